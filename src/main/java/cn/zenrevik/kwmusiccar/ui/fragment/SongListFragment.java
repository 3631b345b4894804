/*
 * Shows a grid of song-list categories passed in through the arguments and opens a song sheet page
 * for the one tapped. onCreate reads the category list, and onViewCreated then builds the grid,
 * adapter, scroll logging and click handling and binds the scroll bar to the refresh layout. A tap
 * builds a source path from this page's source type plus the category name, navigates to
 * SongSheetFragment with that category, and logs the click. Page-in reporting waits for first
 * visibility and only fires for the fragment at index 0.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.CategoryAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;

import stats.StatsReporter;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import decoration.SpaceItemDecoration2;

public class SongListFragment extends LazyLoadFragment implements AdAwareView {

    private CommonScrollBar scrollBar;
    private RecyclerView recycleView;
    private CommonRefreshLayout refreshLayout;
    private KwList<CategoryListInfo> categoryList;

    private CategoryAdapter adapter;

    /**
     * The content is the single recycler layout, which holds the list, its refresh layout and the
     * scroll bar.
     */
    public SongListFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }

    private void bindScrollBar() {
        refreshLayout.bindScrollBar(scrollBar);
    }

    /**
     * spanCount drives both the grid and the spacing decoration, so the gaps match the columns: 3
     * in portrait and 4 in landscape.
     */
    private void initViews(View view) {
        scrollBar = view.findViewById(R.id.scrollBar);
        recycleView = view.findViewById(R.id.recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        int spanCount;
        if (ScreenUtils.shouldUsePortraitLayout()) {
            spanCount = 3;
        } else {
            spanCount = 4;
        }
        KwGridLayoutManager layoutManager =
                new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        // The spacing is the x35 dimension truncated to whole pixels, so for example 35.7 becomes
        // 35.
        SpaceItemDecoration2 itemDecoration =
                new SpaceItemDecoration2(
                        spanCount, (int) (getResources().getDimension(R.dimen.x35)), true);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(itemDecoration);
        // The adapter receives the categoryList read in onCreate, so onCreate must have run before
        // this point.
        adapter = new CategoryAdapter(this, categoryList);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Each scroll state change is logged under SONGLIST_CATEGORY together with
                        // the new state.
                        StatsReporter.StatisticsLogger.logScrollState(2,
                                "SONGLIST_CATEGORY", newState);
                    }
                });
        adapter.setOnItemClickListener(
                new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                        // Items that are not CategoryListInfo are ignored, so taps on other kinds
                        // of item do nothing.
                        Object item = adapter.getItem(position);
                        if (item instanceof CategoryListInfo) {
                            CategoryListInfo categoryListInfo =
                                    (CategoryListInfo) adapter.getItem(position);
                            // The name passes through makeNoEmptyStr and is then used both as the
                            // page title and as the child segment of the source path.
                            String title =
                                    SourceType.makeNoEmptyStr(categoryListInfo.getName());
                            SourceType sourceType =
                                    SourceType.makeSourceTypeWithRoot(getSourceType())
                                            .appendChild(title);
                            // The category itself travels under "categoryListInfo", alongside the
                            // title and source type that createArguments packs.
                            Bundle bundle = createArguments(title, sourceType);
                            bundle.putSerializable("categoryListInfo", categoryListInfo);
                            NavigationManager.navigateWithArgs(SongSheetFragment.class, bundle);
                            // The click is logged after navigation, using the path built from the
                            // root source type plus the title.
                            LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                        }
                    }
                });
        // Hands the fully configured list to the base class before the scroll bar is bound.
        onRecyclerViewReady(recycleView);
        bindScrollBar();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onFragmentPause() {
        KwLogger.debug(
                "kuwolog",
                this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        KwLogger.debug(
                "kuwolog",
                this.getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that it is ready before onViewCreated builds the adapter with it.
        categoryList = (KwList<CategoryListInfo>) NavArguments.getValue(getArguments(), "list");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is only assigned in initViews, so it stays null if no view was ever
        // created, and release is then skipped.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // A missing "index" reads as -1, so only a fragment explicitly at index 0 reports the page
        // on first visibility.
        if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
            reportPageIn();
        }
    }
}
