/*
 * Shows album search results in a paged grid with pull-to-refresh and load-more, backed by an
 * AlbumListPresenter. loadData asks the presenter for a page by keyword and sourceId, and the
 * results come back through onDataLoaded, which appends them to albums and pushes the list to the
 * adapter through refreshAdapter. Failures come back through onStateChanged. A QUKU_ITEM_CHANGED
 * observer, added in onCreate and removed in onDestroy, adds or removes single albums when
 * sourceId is 16. The firstRowFullSpan flag widens the first cell and makes loadData also request
 * a banner ad.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SongRecord;
import report.ArgumentsReporter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.AlbumListPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.AdAwareView;
import mvpview.AlbumListView;
import mvpview.ViewHelper;
import app.navigation.NavigationManager;
import stats.StatsReporter;

/**
 * Acts as the presenter's view, as the retry target of its own StatusView and as the receiver of
 * ad results.
 */
public class SearchAlbumResultFragment extends BaseOnlineListFragment<AlbumListView, AlbumListPresenter, AlbumInfo> implements AlbumListView, StatusView.RetryListener, AdAwareView {
    public SearchAlbumResultFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }

    private RecyclerView recyclerView;
    private AlbumAdAdapter adapter;
    private StatusView stateHelper;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    /**
     * Holds every page loaded so far; the adapter is always handed this same list, and a refresh
     * clears it before the new first page arrives.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private String keyword;
    /**
     * Passed to every search request and checked against 16 before selection messages may change
     * the list.
     */
    private int sourceId = -1;
    /**
     * Number of albums requested per page.
     */
    private int pageSize = 24;
    private boolean firstRowFullSpan = false;
    /**
     * Created once per instance so the same observer object is both added in onCreate and removed
     * in onDestroy.
     */
    private MessageObserver messageListener = new SearchAlbumResultQukuListener(this);

    // Entry points used by the message observer and the ad-bound listener.
    public static void dispatchAlbumSelection(SearchAlbumResultFragment fragment, BaseQukuItem item, boolean selected) {
        fragment.updateAlbumSelection(item, selected);
    }

    /**
     * Only the deepest flag is used; the adapter and index arguments are ignored.
     */
    public static void dispatchFirstRowFullSpan(SearchAlbumResultFragment fragment, BaseRecyclerAdapter adapter, int index, boolean deepest) {
        fragment.setFirstRowFullSpan(adapter, index, deepest);
    }

    /**
     * Skips albums whose item id is already listed, so a repeated selection message for id 7
     * leaves one entry for id 7. The cast holds because updateAlbumSelection only passes AlbumInfo
     * items.
     */
    private void addAlbum(BaseQukuItem item) {
        boolean isExit = false;
        for (AlbumInfo album : albums) {
            if (album.getItemId() == item.getItemId()) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            albums.add((AlbumInfo) item);
            refreshAdapter(albums);
        }
    }

    /**
     * A pull-down restarts the search with loadData(true), while a pull-up at the end asks for the
     * next page with loadData(false).
     */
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
     * Removes every entry with a matching id and redraws even when none matched, so an emptied
     * list switches to the empty state.
     */
    private void removeAlbum(BaseQukuItem item) {
        Iterator<AlbumInfo> iterator = albums.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getItemId() == item.getItemId()) {
                iterator.remove();
            }
        }
        refreshAdapter(albums);
    }

    private void initView(View view) {
        // A non-null stateHelper for this same view means the views were already built, so a
        // repeated call keeps the existing adapter and listeners instead of stacking a second set.
        if (stateHelper != null && recyclerView != null && recyclerView == view.findViewById(R.id.recycle)) {
            return;
        }

        stateHelper = new StatusView(view, this);
        stateHelper.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new AlbumAdAdapter(this);
        // Three columns in portrait or play mode, otherwise four; the same count is given to the
        // spacing decoration so gaps match the grid.
        int columnCount = ScreenUtils.shouldUsePortraitLayout() || ScreenUtils.isPlayModeEnabled() ? 3 : 4;
        GridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration2(columnCount, (int) getResources().getDimension(R.dimen.x15), true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes two spans when the flag is set. In a 4-column grid the first
                // row then holds that item plus items 1 and 2; in a 3-column grid it holds item 1
                // only.
                if (position == 0 && firstRowFullSpan) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "ALBUM_LIST", newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Clicks on positions whose item is not an AlbumInfo do nothing.
                if (adapter.getItem(position) instanceof AlbumInfo) {
                    AlbumInfo item = (AlbumInfo) adapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(item.getName());
                    // The title is made non-empty before it becomes the page title and the last
                    // step of the source path built from this page's source type.
                    Bundle args = BaseKuwoFragment.createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                    args.putSerializable("album", item);
                    NavigationManager.navigateWithArgs(AlbumMusicFragment.class, args);
                }
            }
        });
        // Ad binding in the adapter reports back through this listener, which ends in
        // setFirstRowFullSpan.
        adapter.setOnAdBoundListener(new SearchAlbumResultItemListener(this));
        initRefresh();
        // A view built again for this instance shows the albums already loaded.
        if (!albums.isEmpty()) {
            refreshAdapter(albums);
        }
    }

    /**
     * Redraws only when the flag actually changes, so repeated reports with the same value cost
     * nothing.
     */
    private void setFirstRowFullSpan(BaseRecyclerAdapter adapter, int index, boolean deepest) {
        if (deepest != firstRowFullSpan) {
            firstRowFullSpan = deepest;
            refreshAdapter(albums);
        }
    }

    private void updateAlbumSelection(BaseQukuItem item, boolean selected) {
        if (item instanceof AlbumInfo && sourceId == 16) {
            if (selected) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    }

    /**
     * The adapter is null until initView runs, and messages from the observer can arrive before
     * that, so such calls only update albums.
     */
    private void refreshAdapter(List<AlbumInfo> musicItems) {
        if (adapter == null) {
            return;
        }
        adapter.setAlbums(musicItems, firstRowFullSpan);
        if (musicItems.size() <= 0) {
            stateHelper.showEmptyState();
        } else {
            stateHelper.hideStateAndLoading();
        }
    }

    @Override
    public void loadData(boolean refresh) {
        // getPage is read after the base class has handled this refresh flag.
        super.loadData(refresh);
        int page = getPage();
        if (refresh) {
            // Cleared before the request so the refreshed first page replaces the old results
            // instead of being appended.
            albums.clear();
        }
        OpenLogApi.logError(getPageType());
        ArgumentsReporter.report(getArguments());
        presenter.searchAlbums(sourceId, keyword, page, pageSize);
        // The banner ad is requested only while the first cell is widened to hold it.
        if (firstRowFullSpan) {
            presenter.loadAd(AdType.SEARCH_ALBUM_BANNER);
        }
    }


    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }


    @Override
    public AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    @Override
    public void onRetry() {
        // Returns to the loading screen and restarts from the first page.
        stateHelper.showLoading();
        loadData(true);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDataLoaded(KwList<AlbumInfo> result) {
        super.onDataLoaded(result);
        stateHelper.hideStateAndLoading();
        // Both are finished because either a pull-up or a pull-down may have started this request.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<AlbumInfo> musicItems = result.getItems();
        albums.addAll(musicItems);
        // Load-more stays on until the accumulated count reaches the reported total. With a total
        // of 50 and a page size of 24, it turns off after the third page (24, 48, 50).
        if (albums.size() >= result.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshAdapter(albums);
    }

    @Override
    public void showAds(List<SongRecord> result, AdType type) {
        adapter.setAdData(result, type);
    }

    @Override
    public void onAdLoadFailed(AdType type) {
        adapter.setAdType(type);
    }

    @Override
    public void onStateChanged(int loadState) {
        // A failed first page replaces the screen with a status view chosen by the load state,
        // while a failed later page keeps the list and only shows a toast.
        if (getPage() == 0) {
            refreshLayout.finishRefresh(false);
            if (loadState == BasePresenter.STATE_NO_NETWORK) {
                stateHelper.showNetworkError();
            } else if (loadState == BasePresenter.STATE_EMPTY) {
                stateHelper.showEmptyState();
            } else {
                stateHelper.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public String getPageType() {
        return "SearchResultAlbum";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the list in step with QUKU_ITEM_CHANGED messages. The observer is removed in
        // onDestroy.
        MessageManager.getInstance().addTypedObserver(MessageIds.QUKU_ITEM_CHANGED, messageListener);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is cut loose from this fragment and the refresh layout released before the
        // base class drops the view.
        if (adapter != null) {
            adapter.clearFragment();
        }
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().removeTypedObserver(MessageIds.QUKU_ITEM_CHANGED, messageListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        presenter.attachView(this);
    }

    @Override
    public void updateFreeModeState(boolean enabled) {
        super.updateFreeModeState(enabled);
        if (stateHelper != null) {
            stateHelper.refreshTextColors();
        }
        if (adapter != null) {
            // A full rebind redraws every visible item for the new mode.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        if (adapter != null) {
            // The banner is shown only while the page is reported as visible, and reportPageOut
            // hides it again.
            adapter.setBannerVisible(true);
        }
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        if (adapter != null) {
            adapter.setBannerVisible(false);
        }
    }
}
