/*
 * Shows the chart-list page as a grid of billboard entries from BillboardListPresenter, with an
 * optional ad item placed in front. onViewCreated attaches the presenter, asks for banners and
 * billboards, then builds the adapter and the grid layout. Results come back through showList and
 * showAds, which may arrive in either order, and both keep ads at the head of billboardList.
 * Tapping a billboard opens BillBoardDetailFragment with a source path for logging. onStateChanged
 * turns load failures into StatusView states, and updateFreeModeState repaints for the deep or
 * normal skin.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.SongRecord;
import decoration.SpaceItemDecoration2;
import app.navigation.NavigationManager;
import stats.StatsReporter;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.BillboardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.BillboardListPresenter;
import cn.zenrevik.statistics.SourceType;
import mvpview.BillboardView;

import java.util.ArrayList;
import java.util.List;

public class BillBoardFragment
        extends BaseMvpFragment<BillboardView, BillboardListPresenter>
        implements
        BillboardView,
        StatusView.RetryListener {

    /**
     * Picks the content layout once, at construction: the vertical resource when ScreenUtils asks
     * for a portrait layout, otherwise the horizontal one; onViewCreated repeats the same check to
     * pick the grid shape.
     */
    public BillBoardFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(
                ScreenUtils.shouldUsePortraitLayout()
                        ? R.layout.fragment_bill_board_vertical
                        : R.layout.fragment_bill_board
        );
    }

    private RecyclerView recyclerView;
    private HorizontalScrollView scrollView;
    private View contentView;

    private BillboardAdapter adapter;
    private View playControlView;

    private StatusView statusView;

    /**
     * Gates the banner request in onViewCreated; it starts true and showAds sets it true again, so
     * in this class every view creation asks for banners.
     */
    private boolean needsBannerLoad = true;
    /**
     * Current adapter contents, ads first and then billboards; showAds reads it to strip old ad
     * items before rebuilding.
     */
    private List<BaseQukuItemList> billboardList;
    /**
     * Holds the single AdQukuItem built by showAds and stays null until ads arrive, which decides
     * whether showList and updateItems prepend anything.
     */
    private List<AdQukuItem> adList;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        statusView = new StatusView(view, this);
        recyclerView = view.findViewById(R.id.recycle_view);
        RelativeLayout scrollViewParent = view.findViewById(R.id.rl_content);
        scrollView = view.findViewById(R.id.scroll_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Initial grid of two spans, vertical in portrait and horizontal otherwise; onViewCreated
        // later replaces this manager.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(
                2,
                ScreenUtils.isPortrait(true, KwApp.getInstance3()) ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL
        );
        recyclerView.setLayoutManager(layoutManager);
        playControlView = view.findViewById(R.id.layout_small_playcontrol);
        ((AutoSplitTextView) view.findViewById(R.id.text_title)).setText("排行榜");

        // findViewById returns null when the chosen layout has no scroll_view, so the listener is
        // only attached when the view exists.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Shows the small play control once the horizontal scroll offset passes 375
                    // pixels and hides it at or below that.
                    if (scrollX > 375) {
                        playControlView.setVisibility(View.VISIBLE);
                    } else {
                        playControlView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Applies the current skin right away; adapter is still null here, so only the background
        // and status texts are recoloured.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Rebuilds the list from billboard items only; with ads present the ads go first, e.g. ads [A]
     * and items [b1, b2] give [A, b1, b2], and without ads the items are shown as given.
     */
    private void updateItems(List<BaseQukuItemList> items) {
        billboardList = items;
        if (null != adList) {
            // ads go in front of the billboards
            List<BaseQukuItemList> adTempList = new ArrayList<BaseQukuItemList>();
            adTempList.addAll(adList);
            adTempList.addAll(billboardList);
            billboardList = adTempList;
        }

        adapter.setItems(billboardList);
    }

    @Override
    public BillboardListPresenter createPresenter() {
        return new BillboardListPresenter();
    }

    @Override
    public void onRetry() {
        // Retry shows the spinner and reloads billboards only, not banners.
        statusView.showLoading();
        presenter.loadBillboards();
    }

    @Override
    public void onEmpty() {
        statusView.showLoading();
    }

    @Override
    public void showList(List<BillboardInfoV2> boards) {
        statusView.hideStateAndLoading();
        if (boards != null && boards.size() > 0) {
            billboardList = new ArrayList<BaseQukuItemList>();
            if (null != adList && adList.size() > 0){
                billboardList.addAll(adList);
            }

            for (int i = 0; i < boards.size(); i++){
                billboardList.addAll(boards.get(i).getBillboardList());
            }
            adapter.setItems(billboardList);
        }
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public void updateFreeModeState(boolean isDeep) {
        super.updateFreeModeState(isDeep);

        // 更新背景颜色
        if (isDeep) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        if (statusView != null) {
            statusView.refreshTextColors();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        contentView = getRootView();
        initViews(contentView);
        // Banners are requested before billboards, but the two replies are independent: showList
        // and showAds each cope with the other having arrived first or not at all.
        if (needsBannerLoad){
            presenter.loadBanners();
        }
        presenter.loadBillboards();

        // Created after initViews and after the loads start, so the skin update inside initViews
        // skips the adapter.
        adapter = new BillboardAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BillboardInfo rows navigate, so taps on the ad row do nothing. The source
                // path is the fragment root plus the board name, or "unknown" for a null item, and
                // the same path goes into the arguments and into the OPEN_PAGE click log.
                if (adapter.getItem(position) instanceof BillboardInfo) {
                    BaseQukuItemList billboard = (BillboardInfo) adapter.getItem(position);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    String name = billboard != null ? SourceType.makeNoEmptyStr(billboard.getName()) : "unknown";
                    sourceType.appendChild(name);
                    Bundle bundle = BaseKuwoFragment.createArguments(name, sourceType);
                    bundle.putSerializable("billboardInfo", billboard);
                    NavigationManager.navigateWithArgs(BillBoardDetailFragment.class, bundle);
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });

        // Replaces the initial layout manager: three vertical columns in portrait; otherwise two
        // horizontal rows with the play control, its source type, and spacing decorations based on
        // R.dimen.x15.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(2, (int) getResources().getDimension(R.dimen.x15), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(ItemDecorations.createDimenDecoration(R.dimen.x15, R.dimen.x1));
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports each scroll-state change under the BILLBOARD_LIST tag for statistics.
                StatsReporter.StatisticsLogger.logScrollState(2, "BILLBOARD_LIST", newState);
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        // 2: network error, 3: empty data
        if (state == BasePresenter.STATE_NO_NETWORK) {
            statusView.showNetworkError();
        } else if (state == BasePresenter.STATE_EMPTY) {
            statusView.showEmptyState();
        } else {
            statusView.showServerError();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }


    @Override
    public void onAdsEmpty() {
    }

    @Override
    public void showAds(List<SongRecord> records) {
        // Wraps all records into one AdQukuItem; null or empty records leave earlier ads and the
        // shown list untouched.
        if (null != records && records.size() > 0) {
            adList = new ArrayList<AdQukuItem>();
            AdQukuItem adItem = new AdQukuItem();
            adItem.setAdItems(records);
            adList.add(adItem);
            // When billboards are already shown, drops previous ad items and re-adds the new one
            // through updateItems, e.g. [oldAd, b1, b2] becomes [newAd, b1, b2]; otherwise
            // showList prepends the ad when boards arrive.
            if (null != billboardList && billboardList.size() > 0){
                List<BaseQukuItemList> boardsOnly = new ArrayList<BaseQukuItemList>();
                for (BaseQukuItemList item : billboardList) {
                    if (!(item instanceof AdQukuItem)) {
                        boardsOnly.add(item);
                    }
                }
                updateItems(boardsOnly);
            }

            needsBannerLoad = true;
        }
    }
}
