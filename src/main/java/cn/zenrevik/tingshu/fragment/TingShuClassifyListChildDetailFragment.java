/*
 * Shows a paged grid of books for one sub-category, chosen by a parent and a child index into the
 * classify list that ClassifyViewModel shares across the activity. onViewCreated reads the indices
 * from the arguments and finds the views, and onActivityCreated subscribes to the shared list. The
 * first list change picks the SubClassifyBean and runs setupContent once, which wires the grid,
 * item clicks and the refresh listener and attaches the presenter. Pull-to-refresh and load-more
 * both go through loadData, which asks BookListPresenter for a page. Pages come back in
 * onDataLoaded and failures in onStateChanged, and bookList collects the pages until the next
 * refresh clears it.
 */
package cn.zenrevik.tingshu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.BookListPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.kwmusiccar.ui.adapter.BookAlbumAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import viewmodel.ClassifyViewModel;

import decoration.SpaceItemDecoration2;

import mvpview.BookListView;
import mvpview.ViewHelper;
import mvpview.AdAwareView;

import app.navigation.NavigationManager;

public class TingShuClassifyListChildDetailFragment extends BaseOnlineListFragment<BookListView, BookListPresenter, BookBean> implements BookListView, StatusView.RetryListener, AdAwareView {
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private BookAlbumAdapter adapter;
    private StatusView stateView;
    /**
     * Both indices stay at -1 when there are no arguments. -1 fails the range checks in
     * classifyObserver, so subClassifyBean then keeps whatever newInstance stored.
     */
    private int childIndex = -1;
    private int parentIndex = -1;
    /**
     * Holds every page loaded since the last refresh. The adapter is given this whole list each
     * time, not just the newest page.
     */
    private List<BookBean> bookList = new ArrayList<>();
    /**
     * Sent to the presenter as the page size and also used as the end test: a page with fewer than
     * 24 items turns load-more off.
     */
    private int pageSize = 24;
    /**
     * Set by newInstance and possibly replaced by classifyObserver. While it is null, loadData
     * only logs an error and requests nothing.
     */
    private SubClassifyBean subClassifyBean;
    private ClassifyViewModel viewModel;
    /**
     * Keeps setupContent to a single run, because the observer calls it on every change of the
     * classify list.
     */
    boolean initialized = false;

    /**
     * Picks the sub-category in two steps. For example, parentIndex 1 and childIndex 2 select
     * classifyBeans.get(1).subClassifyBeanList.get(2). Any index out of range leaves the current
     * subClassifyBean unchanged.
     */
    private final Observer<List<ClassifyBean>> classifyObserver=new Observer<List<ClassifyBean>>() {
        @Override
        public void onChanged(List<ClassifyBean> classifyBeans) {
            // When this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
            // supported, the rest of the method is skipped. The same guard opens most methods in
            // this file.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[883] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(classifyBeans, this, 7066).isSupported) {
                return;
            }
            if (parentIndex>=0&&parentIndex<classifyBeans.size()){
                List<SubClassifyBean> subClassifyBeanList=classifyBeans.get(parentIndex).subClassifyBeanList;
                if (childIndex>=0&&childIndex<subClassifyBeanList.size()){
                    subClassifyBean=subClassifyBeanList.get(childIndex);
                }
            }
            if (subClassifyBean!=null){
                KwLogger.info("TingShuClassifyListChildDetailFragment",this+" onChanged "+subClassifyBean.className+subClassifyBean.id);
            }else {
                KwLogger.info("TingShuClassifyListChildDetailFragment",this+" onChanged subClassifyBean is null ");
            }
            // This runs on every change, but only the first call does any work because of the
            // initialized flag.
            setupContent();
        }
    };

    public TingShuClassifyListChildDetailFragment() {
        // The layout id is set in the constructor so the base class has it before it inflates the
        // view.
        setContentLayoutId(R.layout.only_recycleview);
    }

    /**
     * Resets the refresh layout and ties it to the scroll bar. Pulling down reloads from the first
     * page with loadData(true), and pulling up fetches the next page with loadData(false).
     */
    private void initRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7111).isSupported) {
            return;
        }
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[884] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 7073).isSupported) {
                    return;
                }
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[884] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 7077).isSupported) {
                    return;
                }
                loadData(false);
            }
        });
    }

    private void setupContent() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7108).isSupported) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        // The grid uses 3 columns in portrait layout or play mode and 4 otherwise. The decoration
        // below gets the same count so that its spacing matches the columns.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), ScreenUtils.shouldUsePortraitLayout() || ScreenUtils.isPlayModeEnabled() ? 3 : 4, 1, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(ScreenUtils.shouldUsePortraitLayout() || ScreenUtils.isPlayModeEnabled() ? 3 : 4, (int) getResources().getDimension(R.dimen.x29), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Only BookBean items open a detail page. The book name becomes a non-empty tag that is
        // added under this fragment's source type. The book travels in the bundle under
        // "bookBean", and the click is logged with the resulting source path.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[882] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 7057).isSupported) {
                    return;
                }
                if (adapter.getItem(position) instanceof  BookBean){
                    BookBean bean= (BookBean) adapter.getItem(position);
                    String tag = SourceType.makeNoEmptyStr(bean.mName);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tag);
                    Bundle bundle = BaseKuwoFragment.createArguments(tag, sourceType);
                    bundle.putParcelable("bookBean",bean);
                    NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, bundle);
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        // The adapter is set and the refresh listener is bound before the presenter is attached.
        // The presenter comes last, once the grid can show results.
        onRecyclerViewReady(recyclerView);
        initRefresh();
        presenter.attachView(this);
    }

    @Override
    public BookListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7104);
            if (result.isSupported) {
                return (BookListPresenter) result.result;
            }
        }
        return new BookListPresenter();
    }

    /**
     * The indices go into the arguments under "parentIndex" and "index", which onViewCreated reads
     * back. subClassifyBean is stored only in the field, not in the bundle, so the observer is
     * what can set it again from the indices.
     */
    public static TingShuClassifyListChildDetailFragment newInstance(String tag, int parentIndex, int index, SourceType sourceType, SubClassifyBean subClassifyBean) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{tag, parentIndex, index, sourceType, subClassifyBean}, null, 7094);
            if (result.isSupported) {
                return (TingShuClassifyListChildDetailFragment) result.result;
            }
        }
        TingShuClassifyListChildDetailFragment fragment = new TingShuClassifyListChildDetailFragment();
        Bundle bundle = BaseKuwoFragment.createArguments(tag, sourceType);
        bundle.putInt("parentIndex", parentIndex);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        fragment.subClassifyBean = subClassifyBean;
        return fragment;
    }

    @Override
    public void loadData(boolean isRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[889] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(isRefresh, this, 7115).isSupported) {
            return;
        }
        super.loadData(isRefresh);
        int page = this.getPage();
        if (isRefresh) {
            bookList.clear();
        }
        if (subClassifyBean == null) {
            KwLogger.error("TingShuClassifyListChildDetailFragment", "loadData subClassifyBean is null");
        } else {
            presenter.loadBookList(subClassifyBean, page, pageSize);
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7127).isSupported) {
            return;
        }
        super.onFragmentPause();
        KwLogger.info("TingShuClassifyListChildDetailFragment",this.getClass().getSimpleName() + "@" + this.getPageId() + " onFragmentPause");
        // Moves focus to the fragment's root view, if the view still exists, when the fragment
        // pauses.
        if (this.getView()!=null){
            this.getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7126).isSupported) {
            return;
        }
        super.onFragmentResume();
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7122).isSupported) {
            return;
        }
        stateView.showLoading();
        loadData(true);
    }

    /**
     * Left empty on purpose; there is nothing to do on this callback.
     */
    @Override
    public void onPause2() {

    }

    /**
     * Each non-empty page is appended to bookList, and the adapter receives that same list. A null
     * or empty result shows the empty view when nothing is loaded yet. Otherwise it ends load-more.
     */
    @Override
    public void onDataLoaded(KwList<BookBean> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[889] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 7119).isSupported) {
            return;
        }
        super.onDataLoaded(list);
        // A null list falls through to the checks below, the same way an empty page does.
        if (list != null && list.size() > 0) {
            stateView.hideStateAndLoading();
            refreshLayout.finishLoadMore(true);
            refreshLayout.finishRefresh(true);
            List<BookBean> data = list.getItems();
            bookList.addAll(data);
            // With pageSize 24, a page of 10 items turns load-more off. A page of exactly 24 keeps
            // it on. If the next page then comes back empty, the else-if branch below closes
            // load-more.
            if (list.size() < pageSize) {
                refreshLayout.setLoadMoreEnabled(false);
            } else {
                refreshLayout.setLoadMoreEnabled(true);
            }
            // The adapter receives the shared bookList itself, with the earlier pages included.
            adapter.setBooks(bookList);
        } else if (!bookList.isEmpty()) {
            refreshLayout.finishLoadMore(true);
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            stateView.showEmptyState();
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(isFreeMode, this, 7124).isSupported) {
            return;
        }
        super.updateFreeModeState(isFreeMode);
        // adapter is null until onViewCreated has run. When it exists, every item is redrawn so it
        // shows the new free-mode state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[885] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7087).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The MainActivity.M() fallback is used only for the instanceof check, while the ViewModel
        // is always taken from getActivity(). If the activity is not a MainActivity, nothing is
        // observed, so setupContent never runs.
        Activity activity = this.getActivity() != null ? this.getActivity() : MainActivity.M();
        if (activity instanceof MainActivity) {
            viewModel = new ViewModelProvider(getActivity()).get(ClassifyViewModel.class);
            // The observer is bound to the view's lifecycle, so LiveData drops it when the view is
            // destroyed. onDestroy also removes it explicitly.
            viewModel.getClassifyList().observe(getViewLifecycleOwner(), classifyObserver);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[885] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7086).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7097).isSupported) {
            return;
        }
        super.onDestroy();
        // refreshLayout and viewModel are null if the view or the activity setup never happened,
        // hence the checks.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (viewModel!=null){
            viewModel.getClassifyList().removeObserver(classifyObserver);
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7096).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 7100).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 7107).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 for a missing key. So a bundle without these keys selects index
        // 0, while a missing bundle leaves both indices at -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            childIndex = bundle.getInt("index");
            parentIndex = bundle.getInt("parentIndex");
        }
        // The loading state shows until onDataLoaded or onStateChanged replaces it.
        stateView = new StatusView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        // The adapter is created here but attached to the RecyclerView only in setupContent.
        adapter = new BookAlbumAdapter(this);
        recyclerView = view.findViewById(R.id.recycle);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[887] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7101).isSupported) {
            return;
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStateChanged(int selected) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(selected, this, 7121).isSupported) {
            return;
        }
        // Page 0 means the first page failed, so a full-screen state is shown that matches the
        // error code. A failure on a later page keeps the loaded items on screen, ends load-more
        // and shows a short toast.
        if (getPage() == 0) {
            refreshLayout.finishRefresh(false);
            if (selected == BasePresenter.STATE_NO_NETWORK) {
                stateView.showNetworkError();
            } else if (selected == BasePresenter.STATE_EMPTY) {
                stateView.showEmptyState();
            }else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7106).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
    }
}
