/*
 * Shows a paged grid of artists for the local list type passed in the fragment arguments, fetching
 * pages through ArtistListPresenter. The first load runs when the fragment first becomes visible,
 * after the presenter is attached. Pull-to-refresh, retry, item-change messages, matching
 * search-result messages and share completion reload from page 0, while load-more requests the
 * next page. Results come back through onDataLoaded, which replaces or extends the shared artist
 * list and advances the page counter; failures come back through onStateChanged. Observers are
 * added in onViewCreated and removed in onDestroyView, and tapping an artist navigates to a detail
 * fragment chosen by list type.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.ArtistListPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.statistics.SourceType;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;
import listener.ListChangeListener;
import listener.QukuItemListener;
import listener.ShareListener;
import mvpview.AdAwareView;
import mvpview.ArtistResultView;
import mvpview.ViewHelper;
import cn.zenrevik.base.messagemgr.MessageIds;
import decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistResultFragment extends BaseMvpFragment<ArtistResultView, ArtistListPresenter> implements ArtistResultView, StatusView.RetryListener, AdAwareView {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StatusView stateHelper;
    private ArtistAdapter2 artistAdapter;
    private RecyclerView recyclerView;
    /**
     * Artists accumulated across all loaded pages; the adapter is handed this same list, which is
     * cleared only when a refresh result arrives or the empty state is reported.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Stays -1 when the arguments carry no type, which matches no case in the search-result switch
     * and takes the non-16 branch on item click.
     */
    private int listType = -1;
    /**
     * Index of the next page to request: reset to 0 by a refresh and incremented only after a page
     * that leaves the total unreached.
     */
    private int page = 0;
    private int pageSize = 30;
    /**
     * Records whether the pending request was a refresh, so onDataLoaded knows to drop the old
     * items before appending.
     */
    private boolean refreshing;
    private String keyword;
    /**
     * Any change to a library item triggers a reload from page 0.
     */
    private MessageObserver itemListener = new QukuItemListener() {
        @Override
        public void onItemChanged(BaseQukuItem item, boolean favored) {
            loadArtists(true);
        }
    };

    private final ListChangeListener musicListListener = new ListChangeListener() {
        @Override
        public void onSearchResult(String filter, List<Music> list, List<Music> fidList) {
            // Each list type reloads only on its own signal: type 16 on one specific filter
            // string, type 19 when both result lists are null, type 12 on the download-finish
            // filter; other types ignore the message.
            switch (listType) {
                case 16:
                    if (filter.equals("我喜欢听")) {
                        loadArtists(true);
                    }
                    break;
                case 19:
                    if (list == null && fidList == null) {
                        loadArtists(true);
                    }
                    break;
                case 12:
                    if (filter.equals("download.finish")) {
                        loadArtists(true);
                    }
                    break;
                default:
            }
        }
    };

    private final ShareListener refreshListener = new ShareListener() {
        @Override
        public void onShareComplete() {
            loadArtists(true);
        }
    };

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public ArtistListPresenter createPresenter() {
        return new ArtistListPresenter();
    }

    public LocalArtistResultFragment() {
        setContentLayoutId(R.layout.local_only_recycleview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the default -1.
            listType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        // The three observers are removed under the same keys they were added with in
        // onViewCreated, so messages stop reaching this fragment once its views are gone.
        MessageManager.getInstance().removeTypedObserver(MessageIds.QUKU_ITEM, itemListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, musicListListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.SHARE, refreshListener);

    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Only list type 16 starts a cloud list sync before the views are set up.
        if (listType == 16) {
            MusicActionUtils.syncCloudListIfDue();
        }
        initViews(rootView);
        MessageManager.getInstance().addTypedObserver(MessageIds.QUKU_ITEM, itemListener);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, musicListListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.SHARE, refreshListener);

    }

    private void initViews(View rootView) {
        stateHelper = new StatusView(rootView, this);
        stateHelper.showLoading();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        // Logs each scroll state change and forwards it to the page change listener when one is
        // set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "ARTIST_LIST", newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
            }
        });
        artistAdapter = new ArtistAdapter2(this);
        int span;
        // Three columns in portrait layout, six otherwise; the same span is given to the spacing
        // decoration so gaps line up with the columns.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            span = 3;
        } else {
            span = 6;
        }
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), span, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(span, (int) getResources().getDimension(R.dimen.x10), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(artistAdapter);
        onRecyclerViewReady(recyclerView);

        artistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int rvPos) {
                // Items that are not ArtistInfo are ignored.
                if (adapter.getItem(rvPos) instanceof ArtistInfo) {
                    ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(rvPos);
                    String strName = SourceType.makeNoEmptyStr(artistInfo.getName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(strName);
                    // This bundle is used only for list type 16; the other branch builds its own
                    // arguments.
                    Bundle bundle = BaseKuwoFragment.createArguments(strName, sourceType);
                    bundle.putSerializable("artistInfo", artistInfo);
                    if (listType == 16) {
                        NavigationManager.navigateWithArgs(ArtistMusicFragment.class, bundle);
                    } else {
                        // Overwrites the inherited page name before building the navigation path,
                        // passing the tapped position and list type on to the next fragment.
                        pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                        SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                        NavigationManager.navigateWithArgs(LocalMusicListFragment.class, NavArguments.newBuilder()
                                .setPageName(pageName)
                                .setPagePath(source)
                                .put("type", listType)
                                .put("pos", rvPos)
                                .put("title", pageName)
                                .put("clearMusicTag", true)
                                .getBundle());
                    }
                }
            }
        });
        // Must run after refreshLayout and scrollBar are looked up above, since it binds them
        // together.
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadArtists(true);
            }

            @Override
            public void onLoadMore() {
                loadArtists(false);
            }
        });

    }

    /**
     * Sends the request and returns; the result arrives later in onDataLoaded or onStateChanged.
     * With three pages of 30 loaded, page is 3, so load-more asks for page 3 while a refresh
     * resets page to 0 and asks for page 0.
     */
    private void loadArtists(boolean refresh) {
        refreshing = refresh;
        if (refresh) {
            page = 0;
        }
        presenter.searchArtists(listType, keyword, page, pageSize);
    }

    @Override
    public void onDataLoaded(KwList<ArtistInfo> list) {
        // Success turns refresh and load-more back on after onStateChanged disabled one of them.
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);
        stateHelper.hideStateAndLoading();
        // Holds the page of artists just returned.
        List<ArtistInfo> newAlbums = list.getItems();
        if (refreshing) {
            artists.clear();
        }
        artists.addAll(newAlbums);
        // With a total of 75 and pages of 30: after page 0 the list holds 30 and page becomes 1,
        // after page 1 it holds 60 and page becomes 2, after page 2 it holds 75, equal to the
        // total, so no-more-data is set and page stays 2.
        if (artists.size() == list.getTotal()) {
            refreshLayout.setNoMoreData(true);
        } else {
            page++;
            refreshLayout.setNoMoreData(false);
        }
        updateArtistList(artists);

    }

    /**
     * Pushes the list to the adapter, then shows the empty state for zero items or hides any
     * status overlay otherwise.
     */
    private void updateArtistList(List<ArtistInfo> artistList) {
        if (artistAdapter != null) {
            artistAdapter.setArtists(artistList);
        }
        if (artistList.size() <= 0) {
            stateHelper.showEmptyState();
        } else {
            stateHelper.hideStateAndLoading();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onStateChanged(int error) {
        // Page 0 means no page has loaded since the last refresh, so the whole screen reports the
        // state and load-more is disabled; an empty result clears the list to show the empty
        // state. On a later page the shown items are kept, refresh is disabled and only a toast
        // appears.
        if (page == 0) {
            refreshLayout.setLoadMoreEnabled(false);
            if (error == BasePresenter.STATE_NO_NETWORK) {
                stateHelper.showNetworkError();
            } else if (error == BasePresenter.STATE_EMPTY) {
                artists.clear();
                updateArtistList(artists);
            } else {
                stateHelper.showServerError();
            }
        } else {
            refreshLayout.setRefreshEnabled(false);
            showErrorToast(error);
        }
    }

    @Override
    public void onRetry() {
        // Puts the loading overlay back before reloading from page 0.
        stateHelper.showLoading();
        loadArtists(true);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        // The view is attached before the first load so the presenter has somewhere to deliver
        // results.
        presenter.attachView(this);
        loadArtists(true);
    }

    @Override
    public String getPageType() {
        return "LocalArtistTab";
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        // Both checks guard against a call before initViews has created these objects.
        if (stateHelper != null) {
            stateHelper.refreshTextColors();
        }
        if (artistAdapter != null) {
            artistAdapter.notifyDataSetChanged();
        }
    }
}
