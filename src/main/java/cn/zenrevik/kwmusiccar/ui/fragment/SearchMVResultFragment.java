/*
 * Shows MV search results for the keyword from the "key" argument as a grid, with pull-to-refresh
 * and load-more paging. Each loadData call asks VideoListPresenter for one page of pageSize videos
 * with the fixed sortType. onDataLoaded appends the page to the videos list and gives the adapter
 * the whole list; onStateChanged reports failures. The videos list survives view rebuilds:
 * onDestroyView clears statusView, so initViews builds the next view and fills it again from the
 * list. Tapping a video, unless a login prompt is shown, opens MvFragment with the full list and
 * the tapped position.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.VideoListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.VideoListPresenter;
import cn.zenrevik.open.OpenLogApi;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;
import mvpview.AdAwareView;
import mvpview.MvResultView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import report.ArgumentsReporter;
import stats.StatsReporter;

public class SearchMVResultFragment extends BaseOnlineListFragment<MvResultView, VideoListPresenter, Video>
        implements MvResultView, StatusView.RetryListener, AdAwareView {

    private static final String TAG = "SearchMVResultFragment";

    private VideoListAdapter adapter;

    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private StatusView statusView;

    private RecyclerView recyclerView;

    /**
     * Every page loaded since the last forced reload; it is kept across view rebuilds and is
     * passed whole to the adapter, and to MvFragment on a tap.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Videos per page; with a total of 70 the pages bring 30, 30 and 10, and load-more turns off
     * once the list reaches 70.
     */
    private int pageSize = 30;
    /**
     * Sort type passed to the presenter on every request; nothing in this class changes it.
     */
    private int sortType = -1;

    /**
     * Search keyword read in onCreate; it stays null when there are no arguments and is passed to
     * the presenter as is.
     */
    private String keyword;
    public SearchMVResultFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }

    /**
     * Resets the refresh layout and binds the scroll bar. Pull-to-refresh becomes a forced reload;
     * load-more fetches the next page into the existing list.
     */
    private void initRefreshLayout() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }

        });


    }

    private void initViews(View rootView) {
        KwLogger.info(TAG, "initView----------" + (statusView == null));
        // statusView is the guard: it is null on first creation and again after onDestroyView, so
        // the views are built once per view.
        if (statusView != null)
            return;
        statusView = new StatusView(rootView, this);
        statusView.showLoading();

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        adapter = new VideoListAdapter(this);

        // Two columns in portrait layout, three otherwise, then forced to two when the x720
        // dimension resolves to fewer than 540 pixels; a landscape screen where it resolves to 480
        // px gets two columns. The spacing decoration takes the same count.
        int col = ScreenUtils.shouldUsePortraitLayout() ? 2 : 3;

        int widPx = getResources().getDimensionPixelOffset(R.dimen.x720);
        if (widPx < 540)
            col = 2;

        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), col, OrientationHelper.VERTICAL, false);
        //dp->px
        int sp34 = (int) getResources().getDimension(R.dimen.x15);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(col, sp34, true);

        recyclerView.setLayoutManager(kwGridLayoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(adapter);

        // Logs each scroll state change of this list under "MV_LIST".
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "MV_LIST", newState);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // When StrongLoginUtil shows a login prompt instead, nothing is navigated.
                if (StrongLoginUtil.showLoginIfNeeded())
                    return;

                // MvFragment is handed the whole loaded list plus the tapped index, marked with
                // type 3, under the "kwmusic" argument.
                KwMusic kwMusic = new KwMusic();
                kwMusic.setType(3);
                kwMusic.setVideos(videos);
                kwMusic.setIndex(position);
                Bundle arguments = NavArguments.newBuilder().
                        put("kwmusic", kwMusic).getBundle();
                NavigationManager.navigateWithArgs(MvFragment.class, arguments);
            }
        });

        initRefreshLayout();
        // A view built again for this instance shows the videos already loaded.
        if (!videos.isEmpty()) {
            statusView.hideStateAndLoading();
            showVideos(videos);
        }
    }

    /**
     * Replaces the adapter's data with the given list; it relies on initViews having created the
     * adapter.
     */
    private void showVideos(List<Video> videos) {
        adapter.setData(videos);
    }

    @Override
    public String getPageType() {
        return "SearchResultMV";
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void updateFreeModeState(boolean isClosed) {
        super.updateFreeModeState(isClosed);
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData(boolean forceUpdate) {
        super.loadData(forceUpdate);

        if (forceUpdate) {
            videos.clear();
            if (refreshLayout != null) {
                refreshLayout.setLoadMoreEnabled(true);
            }
        }

        OpenLogApi.logError(getPageType());
        ArgumentsReporter.report(getArguments());
        int page = getPage();
        presenter.loadVideoList(sortType, keyword, page, pageSize);

    }

    @Override
    public void onDataLoaded(KwList<Video> videos) {
        super.onDataLoaded(videos);

        statusView.hideStateAndLoading();

        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        List<Video> videoList = videos.getItems();
        this.videos.addAll(videoList);

        if (this.videos.size() == videos.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        showVideos(this.videos);
    }

    @Override
    public void onStateChanged(int errorType) {
        if (getPage() == 0) {
            refreshLayout.finishRefresh(false);

            if (errorType == BasePresenter.STATE_NO_NETWORK) {
                statusView.showNetworkError();
            } else if (errorType == BasePresenter.STATE_EMPTY) {
                statusView.showEmptyState();
            } else {
                statusView.showServerError();
            }

        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public VideoListPresenter createPresenter() {
        return new VideoListPresenter();
    }

    @Override
    public void onRetry() {
        statusView.showLoading();
        loadData(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwLogger.info(TAG, "onViewCreated----------");
        initViews(view);
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("key");
        }

        KwLogger.info(TAG, "onCreate----------");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KwLogger.info(TAG,"onDestroy----------");
    }

    @Override
    public void onDestroyView() {

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (refreshLayout != null) {
            refreshLayout.release();
        }

        if (adapter != null) {
            adapter.clearFragment();
        }
        statusView = null;

        super.onDestroyView();
        KwLogger.info(TAG, "onDestroyView----------");
    }

    @Override
    public void showLoading() {

    }

}
