/*
 * Shows a paged grid of song lists that it loads through SongListPresenter. Pull-to-refresh and
 * load-more both call loadData, which asks the presenter for the page at pageIndex. Results arrive
 * in onSongListLoaded and failures in onStateChanged, and both update the refresh layout and the
 * status view. songList is the one list shared by paging and by favorite add and remove events,
 * and refreshState pushes it to the adapter and chooses between the empty state and the content.
 * Tapping a song list opens its detail page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListResultAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SongListPresenter;
import cn.zenrevik.statistics.SourceType;
import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.AdAwareView;
import mvpview.SongListView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalSongListResultFragment extends BaseMvpFragment<SongListView, SongListPresenter>
        implements SongListView, StatusView.RetryListener, AdAwareView {

    private RecyclerView recyclerView;
    private SongListResultAdapter adapter;
    private StatusView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Holds every page loaded so far; it is cleared only by a refreshing loadData, and favorite
     * events also add to it and remove from it.
     */
    private List<SongListInfo> songList = new ArrayList<>();

    /**
     * Stays -1 unless the arguments supply "key_musiclist_type"; the value 16 turns on favorite
     * tracking and the cloud sync call in onViewCreated.
     */
    private int listType = -1;
    private String keyword;
    /**
     * Index of the next page to request; while it is 0, a failure is treated as a first-page
     * failure in onStateChanged.
     */
    private int pageIndex = 0;
    private int pageSize = 30;


    public LocalSongListResultFragment() {
        setContentLayoutId(R.layout.local_only_recycleview);
    }

    private void initViews(View rootView) {
        stateView = new StatusView(rootView, this);
        stateView.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);

        adapter = new SongListResultAdapter(this);
        // 竖屏布局3列，其他6列
        boolean shouldUsePortraitLayout = ScreenUtils.shouldUsePortraitLayout();
        int column = shouldUsePortraitLayout ? 3 : 6;

        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(column, (int) getResources().getDimension(R.dimen.x9), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                // Reports each scroll state change under the "SONGLIST" label, whether or not a
                // page listener is set.
                StatsReporter.StatisticsLogger.logScrollState(2, "SONGLIST", newState);
            }
        });
        // Only SongListInfo items navigate; the name is made non-empty so it can serve both as the
        // page title and as the child segment appended to this page's source path.
        adapter.setOnItemClickListener((adapter, position) -> {
            if (adapter.getItem(position) instanceof SongListInfo) {
                final BaseQukuItemList item = (SongListInfo) adapter.getItem(position);
                final String title = SourceType.makeNoEmptyStr(item.getName());
                final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
                NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                        .setPageName(title)
                        .setPagePath(sourceType)
                        .put("songlist", item)
                        .getBundle());
            }

        });
        initRefresh();
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it receives quku messages only while the
     * fragment exists.
     */
    private MessageObserver messageListener = new LocalSongListResultQukuListener(this);


    /**
     * Static entry point that lets code holding a fragment reference reach the private
     * onFavoriteChange.
     */
    public static void dispatchFavoriteChange(LocalSongListResultFragment fragment, BaseQukuItem item, boolean isAddFavorite) {
        fragment.onFavoriteChange(item, isAddFavorite);
    }

    /**
     * Ignores items that are not song lists and every list type except 16, so search results are
     * never changed by favorite events.
     */
    private void onFavoriteChange(BaseQukuItem item, boolean isAddFavorite) {
        if (!(item instanceof SongListInfo)) return;
        if (listType != 16) return;
        if (isAddFavorite) {
            addItem(item);
        } else {
            removeItem(item);
        }
    }

    /**
     * Deduplicates by id before inserting at the front. For example, with ids [5, 9], adding 7
     * gives [7, 5, 9], while adding 9 changes nothing and skips refreshState.
     */
    private void addItem(BaseQukuItem item) {
        boolean isExist = false;
        for (SongListInfo playlist : songList) {
            if (playlist.getId() == item.getId()) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            songList.add(0, (SongListInfo) item);
            refreshState();
        }
    }

    /**
     * Removes every entry whose id matches, not just the first, and refreshes even when nothing
     * matched.
     */
    private void removeItem(BaseQukuItem item) {
        Iterator<SongListInfo> iterator = songList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == item.getId()) {
                iterator.remove();
            }
        }
        refreshState();
    }

    private void initRefresh() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * A refresh resets to page 0 and drops the collected items before the request, so the response
     * from the presenter starts a fresh list; load-more keeps both and asks for the current
     * pageIndex.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            songList.clear();
        }
        presenter.loadSongLists(listType,keyword,pageIndex,pageSize);
    }

    /**
     * Skipped until initViews has created the adapter, because favorite events can arrive before
     * the view exists.
     */
    private void refreshState() {
        if (adapter == null) return;
        adapter.setData(songList);
        if (songList.size() <= 0) {
            stateView.showEmptyState();
        } else {
            stateView.hideStateAndLoading();
        }
    }

    @Override
    public void hideStatusView() {

    }

    @Override
    public void onStateChanged(int state) {
        // While pageIndex is 0 nothing is shown yet, so the error replaces the page and load-more
        // is turned off. A not-logged-in state only shows a toast and leaves the status view as it
        // was.
        if (pageIndex == 0) {
            refreshLayout.setLoadMoreEnabled(false);
            if (state == BasePresenter.STATE_NO_NETWORK) {
                stateView.showNetworkError();
            } else if (state == BasePresenter.STATE_EMPTY) {
                stateView.showEmptyState();
            } else if (state == BasePresenter.STATE_NOT_LOGGED_IN) {
                ToastUtil.showOnMain(getString(R.string.logout));
            } else {
                stateView.showServerError();
            }
        } else {
            // Later pages already have content on screen, so the failure only stops the refresh
            // indicator and shows a toast.
            refreshLayout.setRefreshing(false);
            showErrorToast(state);
        }
    }

    /**
     * The new page is appended, not swapped in, and load-more is enabled again after any earlier
     * first-page failure disabled it.
     */
    @Override
    public void onSongListLoaded(KwList<SongListInfo> list) {
        stateView.hideStateAndLoading();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadMoreEnabled(true);

        List<SongListInfo> result = list.getItems();
        songList.addAll(result);

        // Paging ends when the collected count reaches the total. For example, with a total of 70:
        // after 30 items the next index is 1, after 60 it is 2, and at 70 there is no more.
        if (songList.size() >= list.getTotal()) {
            refreshLayout.setNoMoreData(true);
        } else {
            pageIndex++;
            refreshLayout.setNoMoreData(false);
        }
        refreshState();


        // The page-load tag depends on listType: -1 gives the search tag and any other value the
        // favorite tag.
        String tag = listType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST";
        startPageLoad(tag);
    }

    /**
     * Ends the current page-load tracking before reloading from page 0; onSongListLoaded starts it
     * again.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        finishPageLoad();
        loadData(true);
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        if(stateView!=null){
            stateView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public SongListPresenter createPresenter() {
        return new SongListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onViewCreated keeps the observer alive across view
        // recreation until onDestroy.
        MessageManager.getInstance().addTypedObserver(MessageIds.QUKU_OBSERVER, messageListener);

        // 传入参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before onViewCreated runs, so the type 16 check there and in onFavoriteChange
            // sees the argument value.
            listType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeTypedObserver(MessageIds.QUKU_OBSERVER, messageListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For list type 16 only, asks for a cloud list sync before the views are built.
        if (listType == 16) {
            MusicActionUtils.syncCloudListIfDue();
        }
        initViews(view);
    }


    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // When restoring from saved state it returns before attaching the presenter and loading,
        // so the first load happens only on a fresh first visibility.
        if (savedInstanceState != null) {
            return;
        }
        presenter.attachView(this);

        loadData(true);
    }

}
