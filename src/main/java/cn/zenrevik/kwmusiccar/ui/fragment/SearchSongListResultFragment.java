/*
 * Shows the song-list search results as a paged, pull-to-refresh grid and opens a list's detail
 * page when a cell is tapped. loadData asks SongListPresenter for a page by keyword. onDataLoaded
 * appends the page to songLists, and onStateChanged reports failures either as a full-screen state
 * or as a toast. songLists is the single store: the adapter and the status view are re-rendered
 * from it by refreshListView. A message observer is registered in onFragmentFirstVisible and
 * removed in onDestroy; it can add or remove lists through handleItemChanged.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListResultAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SongListPresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.SongListView;
import mvpview.ViewHelper;
import mvpview.AdAwareView;
import report.ArgumentsReporter;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 搜索结果--歌单
 * */
public class SearchSongListResultFragment extends BaseOnlineListFragment<SongListView,SongListPresenter,SongListInfo> implements SongListView, StatusView.RetryListener, AdAwareView {

    private StatusView stateView;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    /**
     * Accumulates every loaded page; it is cleared only by a clearing load. It lives with the
     * instance, so it survives view recreation.
     */
    private List<SongListInfo> songLists;
    private CommonRefreshLayout refreshLayout;
    private SongListResultAdapter adapter;
    private String keyword;
    /**
     * -1 selects the search label in startPageLoad; add/remove events are applied only when this
     * is 16.
     */
    private int listType = -1;
    private int pageSize = 30;
    private MessageObserver messageObserver = new SearchSongListResultQukuListener(this);

    public SearchSongListResultFragment(){
        songLists = new ArrayList<>();
        setContentLayoutId(R.layout.only_recycleview);
    }

    /**
     * Static entry used by the message observer so it can update the list without access to
     * private members.
     */
    public static void handleItemChanged(SearchSongListResultFragment fragment, BaseQukuItem item, boolean isAction) {
        fragment.setItemSelected(item, isAction);
    }
    private void addItem(BaseQukuItem item){
        boolean hasItem = false;
        for(SongListInfo dest : songLists){
            // Skips a list whose quku id is already present, so repeated add events never show the
            // same list twice.
            if(dest.getQukuId() == item.getQukuId()){
                hasItem = true;
                break;
            }
        }
        if(!hasItem){
            songLists.add((SongListInfo) item);
            // Renders only when something was added; before the view exists this just logs, and
            // initViews renders the kept items later.
            refreshListView();
        }
    }

    private void initRefresh(){
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh()
            {
                loadData(true);
            }

            @Override
            public void onLoadMore()
            {
                loadData(false);
            }
        });
    }
    private void removeItem(BaseQukuItem item){
        for(Iterator<SongListInfo> iter = songLists.iterator(); iter.hasNext();) {
            SongListInfo dest = iter.next();
            // Removes every entry with a matching id, not just the first; the list view is
            // refreshed even when nothing matched.
            if(dest.getQukuId() == item.getQukuId()){
                iter.remove();
            }
        }
        refreshListView();
    }

    /**
     * Runs once per created view. Later calls with the same view return early because its views
     * are already set up.
     */
    private void initViews(View view){
        // The same view returns the same recycler, so a repeat call skips rebuilding the adapter
        // and listeners; a new view fails this check and is set up again.
        if(stateView != null && recyclerView == view.findViewById(R.id.recycle)){
            return;
        }
        stateView = new StatusView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new SongListResultAdapter(this);
        // Uses four columns only when the portrait layout and play mode are both off, otherwise
        // three. For example, landscape without play mode gives 4.
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(),
                !ScreenUtils.shouldUsePortraitLayout() && !ScreenUtils.isPlayModeEnabled() ? 4 : 3, LinearLayout.VERTICAL,false);
        // Written the other way round but gives the same count as the grid, so the spacing matches
        // the column count.
        SpaceItemDecoration2 divider = new SpaceItemDecoration2(ScreenUtils.shouldUsePortraitLayout() || ScreenUtils.isPlayModeEnabled() ? 3 : 4, (int) getResources().getDimension(R.dimen.x13), true);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(divider);
        onRecyclerViewReady(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
                //滑动状态打点
                StatsReporter.StatisticsLogger.logScrollState(2, "SONGLIST", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof SongListInfo) {
                    BaseQukuItemList songListInfo = (SongListInfo) adapter.getItem(position);
                    String fromName = SourceType.makeNoEmptyStr(songListInfo.getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(fromName);
                    try {
                        // 跳转到歌单详情
                        Class cls = (Class) SongListDetailFragment.class;
                        NavigationManager.navigateWithArgs(cls, NavArguments.newBuilder().put("songlist", songListInfo).setPagePath(sourceType).setPageName(fromName).getBundle());
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Wired after the scroll bar and views are looked up, because initRefresh binds the scroll
        // bar to the refresh layout.
        initRefresh();
        // Re-shows items loaded before the view was recreated, instead of leaving the loading
        // state up.
        if (!songLists.isEmpty()) {
            refreshListView();
        }
    }

    private void setItemSelected(BaseQukuItem item, boolean isAction){
        // Only song-list items are handled, and only when listType is 16; any other listType
        // ignores the event.
        if(item instanceof SongListInfo && listType == 16) {
            if (isAction) {
                addItem(item);
            }
            else {
                removeItem(item);
            }
        }
    }

    private void refreshListView(){
        if(adapter != null){
            adapter.setData(songLists);
            // An empty list shows the empty state even after a successful load.
            if (songLists.size() <= 0) {
                stateView.showEmptyState();
            } else {
                stateView.hideStateAndLoading();
            }
        }
        else{
            KwLogger.info("SearchSongListResultFragment", " upDataView adapter is null");
        }
    }

    @Override
    public void loadData(boolean isClear) {
        // The page is read after the base call, which may change it for a clearing load.
        super.loadData(isClear);
        int page = getPage();
        if (isClear) {
            // Cleared before the request, so a refresh never appends to stale rows.
            songLists.clear();
        }
        OpenLogApi.logError(getPageType());
        ArgumentsReporter.report(getArguments());
        presenter.loadSongLists(listType, keyword, page, pageSize);
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public SongListPresenter createPresenter() {
        return new SongListPresenter();
    }

    /**
     * Resets the status view and page-load tracking, then reloads from the first page.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        finishPageLoad();
        loadData(true);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDataLoaded(KwList<SongListInfo> result) {
        super.onDataLoaded(result);
        // Both refresh and load-more indicators are finished as successful, because this callback
        // does not know which one started the request.
        stateView.hideStateAndLoading();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> list = result.getItems();
        songLists.addAll(list);
        // Load more turns off once the accumulated count equals the server total. For example,
        // with a total of 45 and pageSize 30, the first page gives 30 so more is allowed, and the
        // second gives 45 so load more stops.
        if (songLists.size() == result.getTotal())
        {
            refreshLayout.setLoadMoreEnabled(false);
        }else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshListView();
        // The label depends on listType: -1 logs a search page load, any other value logs the
        // favourites label.
        startPageLoad(listType==-1?"SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST");
    }

    @Override
    public String getPageType() {
        return "SearchResultList";
    }

    @Override
    public void updateFreeModeState(boolean freeModeEnabled) {
        super.updateFreeModeState(freeModeEnabled);
        // Both can still be null when free mode changes before the view is built.
        if (stateView != null) {
            stateView.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("key");
        }
    }
    @Override
    public void onDestroyView() {
        // Runs before the base teardown, so the refresh layout and adapter are released while this
        // fragment still holds them.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (adapter != null) {
            adapter.clearFragment();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removed with the instance, as onFragmentFirstVisible adds it once per create.
        MessageManager.getInstance().removeTypedObserver(MessageIds.SONG_LIST_OBSERVER, messageObserver);
        super.onDestroy();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Attached after initViews, so presenter callbacks find stateView and refreshLayout
        // already set.
        presenter.attachView(this);

    }

    @Override
    public void onStateChanged(final int resultCode) {
        // On the first page, a failure replaces the content with a network, empty or server error
        // state that offers retry.
        if(getPage() == 0){
            refreshLayout.finishRefresh(false);
            if (resultCode == BasePresenter.STATE_NO_NETWORK) {
                stateView.showNetworkError();
            } else if (resultCode == BasePresenter.STATE_EMPTY) {
                stateView.showEmptyState();
            } else {
                stateView.showServerError();
            }
        } else {
            // 加载更多失败
            refreshLayout.finishLoadMore(false);
            ToastUtil.showOnMain("网络异常");
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Ends any page-load tracking still running before the observer starts delivering item
        // changes.
        finishPageLoad();
        MessageManager.getInstance().addTypedObserver(MessageIds.SONG_LIST_OBSERVER, messageObserver);
    }
}
