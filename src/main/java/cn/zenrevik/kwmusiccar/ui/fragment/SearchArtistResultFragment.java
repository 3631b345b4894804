/*
 * Shows artist search results as a paged grid with pull-to-refresh, load-more and loading, empty
 * and error states. loadData sends listType, the search key, the page and pageSize to the
 * presenter, which answers through onDataLoaded or onStateChanged. Results build up in the shared
 * artists list, and refreshList pushes that list to the adapter and status view. Two message
 * observers reload the list or add and remove artists while a view exists. onCreate reads the
 * search key, and onViewCreated then builds the views, registers the observers and attaches the
 * presenter, in that order.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.ArtistListPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.AdAwareView;
import mvpview.ArtistResultView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import listener.ListChangeListener;
import stats.StatsReporter;
import report.ArgumentsReporter;

public class SearchArtistResultFragment extends BaseOnlineListFragment<ArtistResultView, ArtistListPresenter, ArtistInfo>
        implements ArtistResultView, StatusView.RetryListener, AdAwareView {

    /**
     * Set in initViews and compared there with the new view's recycler, to tell whether the views
     * belong to an older view.
     */
    private RecyclerView recyclerView;
    private ArtistAdapter2 artistAdapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StatusView statusView;
    private String searchKey;
    /**
     * Holds every page loaded since the last refresh. It outlives the view, so a rebuilt view can
     * show it again at once.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Number of artists asked for per page. With the item total from the server, it decides when
     * load-more is turned off.
     */
    private int pageSize = 24;
    /**
     * Starts at -1. It picks the grid width, where a tapped artist opens, which list changes cause
     * a reload and whether artist updates apply.
     */
    private int listType = -1;
    /**
     * Gets this fragment so it can call dispatchArtistUpdate. It is registered for ARTIST_CHANGED
     * in onViewCreated and removed in onDestroyView.
     */
    private MessageObserver qukuListener = new SearchArtistResultQukuListener(this);
    private ListChangeListener musicEventListener = new ListChangeListener() {
        // Reloads when the list this page was opened for has changed.
        @Override
        public void onListChanged(String listName, List<Music> removed, List<Music> inserted) {
            // The body runs unless the switch array exists, its bit is set and the proxy reports
            // the call as supported. Most methods below use the same guard with their own index
            // and id.
            if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[384] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{listName, removed, inserted}, this, 3076).isSupported) {
                int type = SearchArtistResultFragment.this.listType;
                // Each list type reacts to a different signal: type 12 to the "download.finish"
                // list, type 16 to the "我喜欢听" list, and type 19 to a change with both lists null.
                if (type == 12) {
                    if (listName.equals("download.finish")) {
                        SearchArtistResultFragment.this.loadData(true);
                    }
                } else if (type != 16) {
                    if (type == 19 && removed == null && inserted == null) {
                        SearchArtistResultFragment.this.loadData(true);
                    }
                } else if (listName.equals("我喜欢听")) {
                    SearchArtistResultFragment.this.loadData(true);
                }
            }
        }
    };

    public SearchArtistResultFragment() {
        setContentLayoutId(R.layout.only_recycleview);
    }

    // Lets the artist message observer add or remove an item of this list.
    public static void dispatchArtistUpdate(SearchArtistResultFragment fragment, BaseQukuItem item, boolean isMyLove) {
        fragment.updateArtistItem(item, isMyLove);
    }

    private void addArtist(BaseQukuItem item) {
        // The id check keeps an artist from being added twice. For example, if an artist with that
        // id is already shown, the list stays as it is and is not redrawn.
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[389] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(item, this, 3114).isSupported) {
            boolean needInsert = true;
            Iterator<ArtistInfo> it = this.artists.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getId() == item.getId()) {
                    needInsert = false;
                    break;
                }
            }
            if (needInsert) {
                // The cast holds because updateArtistItem only gets here when the item is an
                // ArtistInfo.
                this.artists.add((ArtistInfo) item);
                refreshList(this.artists);
            }
        }
    }

    private void setupRefresh() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[393] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3150).isSupported) {
            // Reset before binding, so a layout reused across views does not keep old refresh
            // state.
            this.refreshLayout.reset();
            this.refreshLayout.bindScrollBar(this.scrollBar);
            this.refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[382] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3063).isSupported) {
                        // A pull-to-refresh reloads from the start, which clears the artists
                        // already shown.
                        SearchArtistResultFragment.this.loadData(true);
                    }
                }

                @Override
                public void onLoadMore() {
                    if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[383] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3065).isSupported) {
                        // Load-more keeps the current artists, and onDataLoaded adds the next page
                        // to them.
                        SearchArtistResultFragment.this.loadData(false);
                    }
                }
            });
        }
    }

    private void removeArtist(BaseQukuItem item) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[390] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(item, this, 3128).isSupported) {
            Iterator<ArtistInfo> it = this.artists.iterator();
            // The loop does not stop at the first match, so every entry with that id is removed.
            // The list is redrawn even when nothing matched, which can switch it to the empty
            // state.
            while (it.hasNext()) {
                if (it.next().getId() == item.getId()) {
                    it.remove();
                }
            }
            refreshList(this.artists);
        }
    }

    private void initViews(View rootView) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[392] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(rootView, this, 3137).isSupported) {
            // Views are built once per view: while statusView is null or belongs to an older view.
            if (this.statusView == null || this.recyclerView != rootView.findViewById(R.id.recycle)) {
                StatusView statusView = new StatusView(rootView, this);
                this.statusView = statusView;
                statusView.showLoading();
                this.refreshLayout = (CommonRefreshLayout) rootView.findViewById(R.id.refreshLayout);
                this.scrollBar = (CommonScrollBar) rootView.findViewById(R.id.scrollBar);
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle);
                this.recyclerView = recyclerView;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[382] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(newState)}, this, 3059).isSupported) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Also passes the scroll state to any pageChangeListener, so a
                            // surrounding pager can react.
                            StatsReporter.StatisticsLogger.logScrollState(2, "ARTIST_LIST", newState);
                            if (SearchArtistResultFragment.this.pageChangeListener != null) {
                                SearchArtistResultFragment.this.pageChangeListener.onScrollStateChanged(newState);
                            }
                        }
                    }
                });
                this.artistAdapter = new ArtistAdapter2(this);
                int spanCount;
                // Type 19 gets more, smaller cells. Portrait uses 3 columns, or 4 for type 19;
                // landscape uses 4, or 6 for type 19. The decoration uses the same count so
                // spacing matches the grid.
                if (ScreenUtils.isVerticalScreen()) {
                    spanCount = this.listType != 19 ? 3 : 4;
                } else {
                    spanCount = this.listType != 19 ? 4 : 6;
                }
                KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, 1, false);
                SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(spanCount, (int) getResources().getDimension(R.dimen.x35), true);
                this.recyclerView.setLayoutManager(gridLayoutManager);
                this.recyclerView.addItemDecoration(itemDecoration);
                // Called after the layout manager and decoration are set but before the adapter,
                // so the base class sees a configured list.
                onRecyclerViewReady(this.recyclerView);
                this.recyclerView.setAdapter(this.artistAdapter);
                this.artistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter recyclerAdapter, int position) {
                        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[383] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{recyclerAdapter, Integer.valueOf(position)}, this, 3070).isSupported) {
                            // Non-artist items are ignored. The source path is the current page's
                            // path with the artist name added as a child.
                            if (recyclerAdapter.getItem(position) instanceof ArtistInfo) {
                                ArtistInfo artistInfo = (ArtistInfo) recyclerAdapter.getItem(position);
                                Bundle bundle = BaseKuwoFragment.createArguments(SourceType.makeNoEmptyStr(artistInfo.getName()), SourceType.makeSourceTypeWithRoot(SearchArtistResultFragment.this.getSourceType()).appendChild(SourceType.makeNoEmptyStr(artistInfo.getName())));
                                bundle.putSerializable("artistInfo", artistInfo);
                                // Types -1 and 16 open the artist's song page with the ArtistInfo
                                // in the bundle. Any other type opens the local music list with
                                // the type, the tapped position and the artist name as title.
                                if (SearchArtistResultFragment.this.listType == -1) {
                                    NavigationManager.navigateWithArgs(ArtistMusicFragment.class, bundle);
                                } else if (SearchArtistResultFragment.this.listType == 16) {
                                    NavigationManager.navigateWithArgs(ArtistMusicFragment.class, bundle);
                                } else {
                                    // pageName is overwritten with the artist name before it is
                                    // used as the title, page name and child path.
                                    SearchArtistResultFragment.this.pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                                    NavigationManager.navigateWithArgs(LocalMusicListFragment.class, NavArguments.newBuilder().put("type", SearchArtistResultFragment.this.listType).put("pos", position).put("title", SearchArtistResultFragment.this.pageName).setPageName(SearchArtistResultFragment.this.pageName).setPagePath(SourceType.makeSourceTypeWithRoot(SearchArtistResultFragment.this.getSourceType()).appendChild(SearchArtistResultFragment.this.pageName)).put("clearMusicTag", Boolean.FALSE).getBundle());
                                }
                            }
                        }
                    }
                });
                setupRefresh();
                // When the view is rebuilt after data was loaded, the kept artists are shown right
                // away instead of the loading state.
                if (!this.artists.isEmpty()) {
                    refreshList(this.artists);
                }
            }
        }
    }

    private void updateArtistItem(BaseQukuItem item, boolean isMyLove) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[406] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{item, Boolean.valueOf(isMyLove)}, this, 3254).isSupported) {
            if (item instanceof ArtistInfo) {
                // Artist updates only change the list for type 16. Every other type ignores them,
                // so its list is only changed by reloads.
                if (this.listType != 16) {
                    return;
                }
                if (isMyLove) {
                    addArtist(item);
                } else {
                    removeArtist(item);
                }
            }
        }
    }

    private void refreshList(List<ArtistInfo> list) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[403] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(list, this, 3226).isSupported) {
            ArtistAdapter2 artistAdapter2 = this.artistAdapter;
            // The adapter is null until initViews runs. The status view is still updated, so an
            // empty list shows the empty state.
            if (artistAdapter2 != null) {
                artistAdapter2.setArtists(list);
            }
            if (list.size() <= 0) {
                this.statusView.showEmptyState();
            } else {
                this.statusView.hideStateAndLoading();
            }
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[394] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(isRefresh), this, 3156).isSupported) {
            super.loadData(isRefresh);
            // The page is read after the base loadData runs, so this request uses whatever paging
            // state the base class has just set.
            int page = getPage();
            if (isRefresh) {
                // Cleared before the request, so a failed refresh on the first page does not leave
                // old results to be added to.
                this.artists.clear();
            }
            OpenLogApi.logError(getPageType());
            ArgumentsReporter.report(getArguments());
            this.presenter.searchArtists(this.listType, this.searchKey, page, this.pageSize);
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public ArtistListPresenter createPresenter() {
        // When the guard applies and the proxy handles the call, its result is used as the
        // presenter instead of a new one.
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[399] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3199);
            if (proxyResult.isSupported) {
                return (ArtistListPresenter) proxyResult.result;
            }
        }
        return new ArtistListPresenter();
    }

    @Override
    public void onRetry() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[404] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3233).isSupported) {
            // Shows the loading state again before reloading from the first page.
            this.statusView.showLoading();
            loadData(true);
        }
    }

    @Override
    public void onDataLoaded(KwList<ArtistInfo> list) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[402] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(list, this, 3218).isSupported) {
            super.onDataLoaded(list);
            // Both finish calls are made, so it does not matter whether this result came from a
            // refresh or a load-more.
            this.refreshLayout.finishLoadMore(true);
            this.refreshLayout.finishRefresh(true);
            this.statusView.hideStateAndLoading();
            List<ArtistInfo> data = list.getItems();
            this.artists.addAll(data);
            // Load-more stays on until the shown count reaches the server total. For example, with
            // a total of 30 and 24 per page, the first page gives 24 and leaves it on, and the
            // second adds 6 to reach 30 and turns it off.
            if (this.artists.size() == list.getTotal()) {
                this.refreshLayout.setLoadMoreEnabled(false);
            } else {
                this.refreshLayout.setLoadMoreEnabled(true);
            }
            refreshList(this.artists);
        }
    }

    @Override
    public String getPageType() {
        // Also sent to the log call in loadData.
        return "SearchResultAuthor";
    }

    @Override
    public void updateFreeModeState(boolean newState) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[404] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(newState), this, 3240).isSupported) {
            super.updateFreeModeState(newState);
            // Both views can be null here if this runs before initViews, so each is checked.
            if (this.statusView != null) {
                this.statusView.refreshTextColors();
            }
            if (this.artistAdapter != null) {
                this.artistAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[386] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(savedInstanceState, this, 3090).isSupported) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Read before any view exists, so the first loadData already has the search key.
                this.searchKey = bundle.getString("key");
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[387] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3098).isSupported) {
            CommonRefreshLayout commonRefreshLayout = this.refreshLayout;
            if (commonRefreshLayout != null) {
                commonRefreshLayout.release();
            }
            if (this.artistAdapter != null) {
                this.artistAdapter.clearFragment();
            }
            // Removed before the base class tears the view down, so no list change or artist
            // update reaches views that are gone.
            MessageManager.getInstance().removeTypedObserver(MessageType.errorType, this.musicEventListener);
            MessageManager.getInstance().removeTypedObserver(MessageIds.ARTIST_CHANGED, this.qukuListener);
            super.onDestroyView();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[398] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3191).isSupported) {
            super.onViewCreated(view, savedInstanceState);
            initViews(view);
            // Added per view, as onDestroyView removes them.
            MessageManager.getInstance().addTypedObserver(MessageType.errorType, this.musicEventListener);
            MessageManager.getInstance().addTypedObserver(MessageIds.ARTIST_CHANGED, this.qukuListener);
            // Attached after the views and observers are ready, because presenter callbacks use
            // refreshLayout and statusView.
            this.presenter.attachView(this);
        }
    }

    @Override
    public void onStateChanged(int errType) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[401] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(errType), this, 3210).isSupported) {
            // Page 0 means the first request failed, so the whole area shows a state view. A
            // failed load-more only ends the footer and shows a toast, and the loaded artists
            // stay.
            if (getPage() == 0) {
                this.refreshLayout.finishRefresh(false);
                if (errType == BasePresenter.STATE_NO_NETWORK) {
                    this.statusView.showNetworkError();
                } else if (errType == BasePresenter.STATE_EMPTY) {
                    // An empty result is treated as success with no items. Clearing and redrawing
                    // shows the empty state instead of an error.
                    this.artists.clear();
                    refreshList(this.artists);
                } else {
                    this.statusView.showServerError();
                }
            } else {
                this.refreshLayout.finishLoadMore(false);
                ToastUtil.show("网络异常");
            }
        }
    }

    @Override
    public void showLoading() {
    }
}
