/*
 * Shows a grid of albums in a RecyclerView and loads it page by page through an
 * AlbumListPresenter, using the list type taken from the fragment arguments. The first load starts
 * when the fragment first becomes visible. Pull-to-refresh and load-more both go through
 * loadAlbums. The presenter answers through onDataLoaded or onStateChanged, and these share the
 * albums list and pageIndex with loadAlbums. A registered quku message observer reports collect
 * changes through notifyCollectChanged, and those changes edit the same list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalAlbumResultAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mvp.presenter.AlbumListPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.statistics.SourceType;

import app.ads.SongRecord;
import app.navigation.NavigationManager;
import stats.StatsReporter;
import cn.zenrevik.base.messagemgr.MessageIds;
import decoration.SpaceItemDecoration2;
import mvpview.AdAwareView;
import mvpview.AlbumListView;
import mvpview.ViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalAlbumResultFragment extends BaseMvpFragment<AlbumListView, AlbumListPresenter> implements AlbumListView, StatusView.RetryListener, AdAwareView {

    /**
     * Built with this fragment; it is registered for the quku observer type in onCreate and
     * removed in onDestroy.
     */
    private MessageObserver messageListener = new LocalAlbumResultQukuListener(this);

    private StatusView statusView;

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private LocalAlbumResultAdapter albumAdapter;
    private String keyword;
    
    /**
     * Albums accumulated across all pages loaded so far; cleared on refresh, appended in
     * onDataLoaded, edited by collect changes, and the list the adapter is given.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Stays -1 unless the arguments carry "key_musiclist_type"; only the value 16 turns on collect
     * syncing and the cloud sync in onCreate.
     */
    private int listType = -1;

    /**
     * Zero-based page for the next request; onStateChanged also reads it to tell a first-page
     * failure from a load-more failure.
     */
    private int pageIndex = 0;
    private int pageSize = 24;

    public LocalAlbumResultFragment() {
        setContentLayoutId(R.layout.local_only_recycleview);
    }

    private void initViews(View view) {
        statusView = new StatusView(view, this);
        statusView.showLoading();
        
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);

        albumAdapter = new LocalAlbumResultAdapter(this);

        // The decoration gets the same count as the layout manager, so spacing is computed per
        // column: 3 in portrait, 6 otherwise.
        int columnCount = ScreenUtils.shouldUsePortraitLayout() ? 3 : 6;

        final KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, RecyclerView.VERTICAL, false);
        final RecyclerView.ItemDecoration decoration = new SpaceItemDecoration2(
                columnCount,
                (int)getResources().getDimension(R.dimen.x9),
                true
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(albumAdapter);
        // Forwards every scroll state change to statistics and, when one is set, to
        // pageChangeListener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //添加统计
                StatsReporter.StatisticsLogger.logScrollState(2, "ALBUM_LIST", newState);
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(newState);
                }
            }
        });

        // Called only after the layout manager, decoration and adapter are attached.
        onRecyclerViewReady(recyclerView);
        
        albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter recyclerAdapter, int position) {
                // Items that are not AlbumInfo are ignored, so clicking them does nothing.
                if (recyclerAdapter.getItem(position) instanceof AlbumInfo) {
                    AlbumInfo album = (AlbumInfo) recyclerAdapter.getItem(position);
                    // The album name becomes a child source type under this fragment's source
                    // type, and the album itself travels to AlbumMusicFragment under the "album"
                    // key.
                    String albumSourceType = SourceType.makeNoEmptyStr(album.getName());
                    Bundle bundle = BaseKuwoFragment.createArguments(albumSourceType,
                            SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumSourceType));
                    bundle.putSerializable("album",album);
                    NavigationManager.navigateWithArgs(AlbumMusicFragment.class, bundle);
                }
            }
        });

        // Must run after findViewById, because setupRefresh uses refreshLayout and scrollBar.
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.reset();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }

            @Override
            public void onRefresh() {
                loadAlbums(true);
            }
        });
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * update true adds the item and false removes it; other item types, or any list type other
     * than 16, leave the list unchanged.
     */
    private void updateCollection(BaseQukuItem item, boolean update) {
        // only the cloud favourite list (type 16) follows collect changes
        if (item instanceof AlbumInfo && listType == 16) {
            if (update) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    }

    /**
     * Matches by id, so an album already present is not added twice and no redraw happens; a new
     * one goes to index 0 and appears first.
     */
    private void addAlbum(BaseQukuItem item) {
        boolean exist = false;
        for (AlbumInfo album : albums) {
            if (album.getId() == item.getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            albums.add(0, (AlbumInfo) item);
            showAlbums(albums);
        }
    }

    /**
     * Removes every entry with the matching id, then redraws whether or not anything matched.
     */
    private void removeAlbum(BaseQukuItem item) {
        for (Iterator<AlbumInfo> iterator = albums.iterator(); iterator.hasNext();) {
            AlbumInfo album = iterator.next();
            if (album.getId() == item.getId()) {
                iterator.remove();
            }
        }
        showAlbums(albums);
    }

    private void loadAlbums(boolean isRefresh) {
        // A refresh must reset the page index and clear the list before requesting, because
        // onDataLoaded always appends to the current list.
        if (isRefresh) {
            pageIndex = 0;
            albums.clear();
        }

        // The result comes back asynchronously through onDataLoaded on success or onStateChanged
        // on failure.
        presenter.searchAlbums(listType, keyword, pageIndex, pageSize);
    }

    private void showAlbums(List<AlbumInfo> albums) {
        // A collect change that arrives before onViewCreated still edits the list but is not
        // displayed until the next showAlbums.
        if (albumAdapter == null) {
            return;
        }
        
        albumAdapter.setAlbums(albums);
        // An empty list, such as after the last collected album is removed, shows the empty state
        // instead of a blank grid.
        if (albums.size() <= 0) {
            statusView.showEmptyState();
        } else {
            statusView.hideStateAndLoading();
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state again, then reloads from page 0 with a cleared list.
        statusView.showLoading();
        loadAlbums(true);
    }

    @Override
    public void onStateChanged(int errorType) {
        // pageIndex only advances after a successful page, so 0 means the first page failed and a
        // full-screen state replaces the grid; a later failure keeps the shown albums and only
        // shows a toast.
        if (pageIndex == 0) {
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
            showErrorToast(errorType);
        }
    }

    @Override
    public void onDataLoaded(KwList<AlbumInfo> albums) {
        // The same callback answers both refresh and load-more, so both indicators are finished.
        statusView.hideStateAndLoading();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<AlbumInfo> items = albums.getItems();
        this.albums.addAll(items);
        // Paging stops once the accumulated count reaches the server total; otherwise the next
        // request uses the following page. With a total of 50 and 24 per page, the counts go 24,
        // 48, 50, so three requests are made and the index ends at 2.
        if (this.albums.size() >= albums.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            pageIndex++;
            refreshLayout.setLoadMoreEnabled(true);
        }

        showAlbums(this.albums);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void showAds(List<SongRecord> list, AdType type) {

    }

    @Override
    public void onAdLoadFailed(AdType type) {

    }

    /**
     * Redraws status texts and items for the new mode; the null checks cover calls that arrive
     * before onViewCreated has built the views.
     */
    @Override
    public void updateFreeModeState(boolean freeModeEnable) {
        super.updateFreeModeState(freeModeEnable);
        if (statusView != null) {
            statusView.refreshTextColors();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_QUKU, messageListener);

        Bundle args = getArguments();
        if (args != null) {
            // Must be read here, before onFragmentFirstVisible issues the first request with it.
            listType = args.getInt("key_musiclist_type", -1);
        }

        if (listType == 16) {
            MusicActionUtils.syncCloudListIfDue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Is null if the view was never created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_QUKU, messageListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Entry point used from outside the fragment to report a collect change; fragment must not be
     * null.
     */
    public static void notifyCollectChanged(LocalAlbumResultFragment fragment, BaseQukuItem item, boolean update) {
        fragment.updateCollection(item, update);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached before the first load so the presenter's callbacks reach this
        // fragment; loading waits until first visibility.
        presenter.attachView(this);
        loadAlbums(true);
    }

}
