/*
 * Shows the radio stations of one FM category as a grid and plays the list from the tapped
 * station. On view creation it builds the adapter, the grid and the skin colours. On first
 * visibility it creates the StatusView, attaches the presenter and requests data, and the
 * presenter answers through showLoading, showFmList or onStateChanged. The type set in the
 * constructor picks the presenter load, and StatusView's retry repeats the same request.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * FM分类下的电台列表
 */
public class RadioFmSublistFragment extends BaseMvpFragment<RadioFmSublistView, RadioFmSublistPresenter> implements RadioFmSublistView {

    /**
     * A value of 1 selects the base list request, and any other value selects the page list
     * request.
     */
    private int type;
    private long categoryId;
    private RecyclerView recyclerView;
    private FmSublistAdapter adapter;
    /**
     * Stays null until onFragmentFirstVisible, so loading and state calls made before then are
     * ignored.
     */
    private StatusView statusController;
    private View rootLayout;

    public RadioFmSublistFragment(int type, long categoryId) {
        this.type = type;
        this.categoryId = categoryId;
        setContentLayoutId(R.layout.fragment_radio_fm_category_detail);
    }

    @Override
    public RadioFmSublistPresenter createPresenter() {
        return new RadioFmSublistPresenter();
    }

    @Override
    public void showLoading() {
        if (statusController != null) {
            statusController.showLoading();
        }
    }

    @Override
    public void showFmList(List<FMContent> data) {
        if (statusController != null) {
            statusController.hideStateAndLoading();
        }
        // Hides any loading or error view, then appends the items to what the adapter already
        // holds.
        adapter.appendItems(data);
    }

    private void initAdapter() {
        adapter = new FmSublistAdapter(this);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void onItemClicked(BaseRecyclerAdapter source, int index) {
        LinkedList<FMContent> list = adapter.getItems();
        // Plays the whole list starting at the tapped position. The list passed is the adapter's
        // own instance, not a copy.
        PlayController.getInstance().playFmList(list, index);
    }

    /**
     * 点击重试后重新请求电台列表
     */
    private void retryGetHomeDate() {
        requestData();
    }

    private void requestData() {
        // For example, type 1 calls loadBaseList(categoryId), while type 0 or 2 calls
        // loadPageList(categoryId).
        if (type == 1) {
            presenter.loadBaseList(categoryId);
        } else {
            presenter.loadPageList(categoryId);
        }
    }

    @Override
    public void updateFreeModeState(boolean deepMode) {
        super.updateFreeModeState(deepMode);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_background : R.color.main_background_color), this.rootLayout);
        // The adapter is null until onViewCreated has run initAdapter, so earlier calls skip
        // restyling the rows.
        if (adapter != null) {
            adapter.setDarkMode(deepMode);
        }
    }

    /**
     * The adapter must exist before the RecyclerView is set up, and updateFreeModeState comes last
     * because it uses both rootLayout and the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        rootLayout = view.findViewById(R.id.root_layout);
        recyclerView = findRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onStateChanged(final int state) {
        if (statusController == null) {
            return;
        }
        // Clears any shown state first so only one state view is visible. EMPTY and NO_NETWORK
        // each get their own view, and every other state falls to the server error view.
        statusController.hideStateAndLoading();
        switch (state) {
            case BasePresenter.STATE_EMPTY:// 没有数据
                statusController.showEmptyState();
                break;
            case BasePresenter.STATE_NO_NETWORK:// 网络问题
                statusController.showNetworkError();
                break;
            default:// 服务器异常
                statusController.showServerError();
                break;
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            statusController = new StatusView(rootView, () -> retryGetHomeDate());
        }
        // The view is attached before requestData so the presenter can reach it when the result
        // arrives.
        presenter.attachView(this);
        requestData();
    }

    @Override
    public RecyclerView findRecyclerView(View rootView, int id) {
        RecyclerView recyclerView = rootView.findViewById(id);
        // The same orientation flag drives both the grid layout manager and the item decoration,
        // so the spacing matches the column layout.
        boolean isVertical = ScreenUtils.isVertical(true, KwApp.getInstance3());
        RecyclerView.LayoutManager layoutManager = GridLayoutFactory.createGridLayoutManager(getActivity(), isVertical);
        recyclerView.setLayoutManager(layoutManager);
        // Base-class hook, called once the layout manager is in place and before the decoration is
        // added.
        onRecyclerViewReady(recyclerView);
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.createDefaultGridDecoration(isVertical);
        recyclerView.addItemDecoration(itemDecoration);
        return recyclerView;
    }
}
