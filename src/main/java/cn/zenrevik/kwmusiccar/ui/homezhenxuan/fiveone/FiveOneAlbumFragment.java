/*
 * Fragment screen that shows albums in a paged grid. Tapping an album opens its track page, and
 * the play button starts the album or toggles it. onViewCreated chains a header adapter
 * (landscape) or a vertical icon adapter (portrait) in front of the album adapter in a
 * ConcatAdapter. Refresh, load-more and status-view retry all go through loadAlbums, which sets
 * pageIndex and asks the presenter for that page. The presenter is attached in
 * onFragmentFirstVisible and reaches the fragment through the view interface it implements. Small
 * static nested listeners and static forwarders route adapter and status-view callbacks to private
 * handlers, and onDestroyView cancels requests and drops these references.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanHeaderAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanVerticalAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.core.ServiceLocator;
import decoration.SpacingItemDecoration;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements its own view interface so that the presenter it creates can call back into it once
 * attached.
 */
public class FiveOneAlbumFragment extends BaseMvpFragment<FiveOneAlbumView, FiveOneAlbumPresenter>
        implements FiveOneAlbumView {
    
    private RecyclerView recyclerView;
    private FiveOneAlbumAdapter albumAdapter;
    private BaseRecyclerAdapter.OnItemClickListener selectListener;
    private FiveOneAlbumAdapter.PositionListener itemListener;

    private StatusView emptyStateController;
    private StatusView.RetryListener emptyStateDelegate;

    private CommonRefreshLayout refreshLayout;
    private RefreshListener refreshListener;

    /**
     * Zero-based page most recently requested: reset to 0 by a refresh and incremented before each
     * load-more request.
     */
    private int pageIndex = 0;
    
    /**
     * Gatekeeper consulted before a new album's tracks are fetched for playback; created once in
     * the constructor.
     */
    private PlayPermissionChecker vipCheckDialog;
    private HomeZhenxuanHeaderAdapter headerAdapter;
    private ZhenxuanVerticalAdapter verticalIconAdapter;
    
    public FiveOneAlbumFragment() {
        vipCheckDialog = new PlayPermissionChecker();
        this.selectListener = new FiveOneItemActionListener(this);
        
        setTopLayoutId(R.layout.fragment_title);
        // The layout is chosen at construction, before any view exists, so portrait or landscape
        // is fixed for this instance.
        if (ScreenUtils.shouldUsePortraitLayout()){
            setContentLayoutId(R.layout.fragment_five_one_album_vertical);
        }else{
            setContentLayoutId(R.layout.fragment_five_one_album);
        }
    }
    
    @Override
    @NonNull
    public GridLayoutManager createLayoutManager(boolean orientation) {
        return GridLayoutFactory.createSpanSizeGridLayoutManager(getActivity(), orientation);
    }
    
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean orientation) {
        // True selects the dedicated album spacing dimensions, false the generic x18/y13 ones;
        // getDimension returns a float that the cast truncates to whole pixels.
        if (orientation) {
            return new SpacingItemDecoration(
                    (int) KwApp.getInstance3().getResources().getDimension(R.dimen.five_one_album_item_decoration_vx),
                    (int) KwApp.getInstance3().getResources().getDimension(R.dimen.five_one_album_item_decoration_vy));
        } else {
            return new SpacingItemDecoration(
                    (int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18),
                    (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y13));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());     
        // The small play control exists only in some layouts, hence the null check; it is hidden
        // in portrait, where initPlayControl is also skipped below.
        View smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);
        if (smallPlayControl != null){
            smallPlayControl.setVisibility(ScreenUtils.shouldUsePortraitLayout() ? View.GONE : View.VISIBLE);
        }
        TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText(KwApp.getInstance3().getString(R.string.home_surround_title));
        LinearLayout search = (LinearLayout) view.findViewById(R.id.iv_search);
        search.setVisibility(View.GONE);
        
        refreshLayout = view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);

        recyclerView = super.findRecyclerView(view, R.id.recycle_view);
        albumAdapter = new FiveOneAlbumAdapter(this);
        
        // The album adapter is always added last, so the header or icon items come before the
        // albums in the combined list.
        ConcatAdapter concatAdapter;
        if (ScreenUtils.shouldUsePortraitLayout()) {
            verticalIconAdapter = new ZhenxuanVerticalAdapter(
                R.drawable.icon_fiveone_vertical,
                R.drawable.icon_fiveone_vertical_deep
            );
            concatAdapter = new ConcatAdapter(verticalIconAdapter, albumAdapter);
        } else {
            headerAdapter = new HomeZhenxuanHeaderAdapter(R.drawable.icon_five_one_left,R.drawable.icon_five_one_left_deep);
            concatAdapter = new ConcatAdapter(headerAdapter, albumAdapter);
        }
        
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports each scroll-state change under the list name FIVEONE_LIST.
                StatsReporter.StatisticsLogger.logScrollState(2, "FIVEONE_LIST", newState);
            }
        });
        // Listeners are kept in fields as well as set on the adapter, so onDestroyView can clear
        // both the adapter's and the fragment's references.
        selectListener = new FiveOneItemActionListener(this);
        albumAdapter.setOnItemClickListener(selectListener);
        itemListener = new FiveOnePositionListener(this);
        albumAdapter.setPositionListener(itemListener);

        if (!ScreenUtils.shouldUsePortraitLayout()){
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initRefreshLayout();
        // Applies the current skin mode once, so the background and the adapter highlight match it
        // from the start.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }
    
    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
        View rootView = getRootView();
        if (rootView != null) {
            emptyStateDelegate = new FragmentRefreshListener(this);
            emptyStateController = new StatusView(rootView, emptyStateDelegate);
        }
        presenter.attachView(this);
        loadAlbums(true);
    }
    
    @Override
    public FiveOneAlbumPresenter createPresenter() {
        return new FiveOneAlbumPresenter();
    }
    
    @Override
    public void showLoading() {
        if (emptyStateController != null) {
            emptyStateController.showLoading();
        }
    }
    
    @Override
    public void showAlbums(KwList<AlbumInfo> albums) {
        // albumAdapter is nulled in onDestroyView, so results arriving after the view is gone are
        // dropped here.
        if (albumAdapter == null) return;
        emptyStateController.hideStateAndLoading();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        // A refresh has already cleared the adapter in loadAlbums before fetching, so the same
        // call serves both the first page and later pages.
        albumAdapter.addAlbums(albums);
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }
    
    @Override
    public void showTracks(KwList<Music> list, AlbumInfo album) {
        // Plays the whole list from index 0, then stores the album id under
        // key_pre_play_list_from. A later play click on the same album compares against this id to
        // toggle instead of refetching.
        PlayController.getInstance().replaceAndPlay(list.getItems(), 0);
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + album.getItemId(), true);
        List<Music> tracks = list.getItems();

        // A PLAY click is logged only when the first track exists and has a non-empty song name,
        // which is appended to this page's source path.
        if (tracks != null && list.getItems().size() > 0) {
            Music firstMusic = tracks.get(0);
            if (firstMusic != null && !TextUtils.isEmpty(firstMusic.songName)) {
                SourceType tracksSource = SourceType.makeSourceTypeWithRoot(getSourceType()).
                        appendChild(firstMusic.songName);
                LogReporter.logClickEvent(tracksSource.generatePath(), "PLAY");
            }
        }
    }
    
    
    /**
     * Pull-to-refresh reloads from page 0 and load-more asks for the next page, both through
     * loadAlbums.
     */
    private void initRefreshLayout() {
        refreshLayout.reset();
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbums(true);
            }
            
            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
        if ( refreshLayout!= null) {
            refreshLayout.setLoadMoreEnabled(true);
        }
    }
    
    /**
     * Positions holding anything other than an AlbumInfo are ignored. For an album, it navigates
     * to FiveOneMusicsFragment with the album and a source path of this page plus the album name.
     * It then logs OPEN_PAGE with the album's name and id as extras.
     */
    private void onAlbumItemClick(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof AlbumInfo) {
            BaseQukuItem item = (AlbumInfo) adapter.getItem(position);

            SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType());
            source.appendChild(SourceType.makeNoEmptyStr(item.getName()));
            Bundle arg = NavArguments.newBuilder()
                    .setPageName(item.getName())
                    .setPagePath(source)
                    .put("album", item)
                    .getBundle();
            NavigationManager.navigateWithArgs(FiveOneMusicsFragment.class, arg);
            
            Map<String, String> extras = new HashMap<>();
            extras.put("EVENT_NAME", "click_51Music_Album");
            extras.put("page_id", getPageType());
            extras.put("elem_name", item.getName());
            extras.put("elem_id", Long.toString(item.getItemId()));
            LogReporter.logClickEventWithExtras(source.generatePath(), "OPEN_PAGE", extras);
        }
    }
    
    private void reloadAlbums() {
        loadAlbums(true);
    }
    
    private void onAlbumPlayClick(int position) {
        AlbumInfo album = albumAdapter.getItem(position);
        // The stored id is a string, so "" + album id turns, for example, a long 123 into "123"
        // for the comparison below. The empty default can never match, because an id always
        // renders as at least one digit.
        String preId = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
        SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType());
        source.appendChild(SourceType.makeNoEmptyStr(album.getName()));
        
        // The album is the one last played: toggle play/pause instead of reloading it
        if (preId.equals("" + album.getItemId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            // Both PLAYING and BUFFERING count as active, so a click while buffering pauses rather
            // than resumes.
            if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING &&
                    ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.FIVE_ONE_FRAGMENT);
                LogReporter.logClickEvent(source.generatePath(true), "PLAY");
            } else {
                ServiceLocator.getPlayer().pause();
                LogReporter.logClickEvent(source.generatePath(true), "PAUSE");
            }
        } else {
            // When the check returns false, nothing is fetched and the stored last-played id stays
            // unchanged.
            if (!vipCheckDialog.checkUserCanPlay(getActivity(), true,
                    R.string.dialog_vip_open_listen_quality_tips, false, "vipcontent_fiveonealbum_play")) {
                return;
            }
            presenter.fetchTracks(album, source.generatePath());
        }
    }
    
    /**
     * A refresh resets pageIndex to 0 and empties the list before fetching; load-more
     * increments pageIndex. The page at pageIndex is fetched.
     */
    private void loadAlbums(boolean isRefresh) {
        // Example: after the first load and two load-mores, pageIndex is 2; a pull-to-refresh sets
        // it back to 0 and clears the adapter before page 0 is requested.
        if (isRefresh) {
            pageIndex = 0;
            albumAdapter.clearAlbums();
        } else {
            pageIndex++;
        }
        // The index is changed before the request is sent; onLoadFailed does not roll it back.
        presenter.fetchAlbums(pageIndex);
    }

    @Override
    public void reportPageIn() {
        OpenLogApi.logError(getPageType());
        if (!TextUtils.isEmpty(getPageName())) {
            String pageSource = null;
            SourceType source = getSourceType();
            if (source != null) {
                pageSource = source.generatePath(true);
            }
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, pageSource, getPageType(),
                    "", "", -1, getSchemeLogKey());
            LogReporter.saveCurrentPage(pageSource);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            String pageSource = null;
            SourceType source = getSourceType();
            if (source != null) {
                pageSource = source.generatePath(true);
            }
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, pageSource, getPageType(),
                    "", "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public String getPageType() {
        // Used both as page_id in the album click extras and as the page type in page-in and
        // page-out logs.
        return "5.1Music";
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (presenter != null) {
            presenter.cancelRequests();
        }

        if (emptyStateDelegate != null) {
            emptyStateDelegate = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }

        if (albumAdapter != null) {
            albumAdapter.clearFragment();
            albumAdapter.setOnItemClickListener(null);
            selectListener = null;
            albumAdapter.setPositionListener(null);
            itemListener = null;
            albumAdapter = null;
        }

        ActivityUtils.release(getContext());
    }
    
    /**
     * With an empty list, the failure fills the status view by type: empty, no network, or any
     * other code as a server error. With albums already shown, such as after a failed load-more,
     * only a toast appears and the list stays visible. Either way both indicators finish as
     * unsuccessful.
     */
    public void onLoadFailed(int type) {
        if (emptyStateController == null) return;
        emptyStateController.hideStateAndLoading();
        
        if (albumAdapter != null && albumAdapter.getItemCount() <= 0) {
            if (type == BasePresenter.STATE_EMPTY) {
                emptyStateController.showEmptyState();
            } else if (type == BasePresenter.STATE_NO_NETWORK) {
                emptyStateController.showNetworkError();
            } else {
                emptyStateController.showServerError();
            }
        } else {
            showError(type);
        }
        
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }
    
    @Override
    public void showError(int type) {
        if (type == BasePresenter.STATE_EMPTY) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        } else if (type == BasePresenter.STATE_NO_NETWORK) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        } else {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }
    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        ViewUtils.setBackgroundColor(
            SkinManager.getInstance().getColor(
                freeMode ? R.color.deep_background : R.color.main_background_color
            ), 
            getRootView()
        );
        if (albumAdapter != null) {
            albumAdapter.setHighlighted(freeMode);
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
        if (verticalIconAdapter != null) {
            verticalIconAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Static forwarders that let code outside the fragment's private scope reach its reload, play
     * and item-click handlers.
     */
    static void reloadFromHost(FiveOneAlbumFragment fragment) {
        fragment.reloadAlbums();
    }

    static void playClickFromHost(FiveOneAlbumFragment fragment, int position) {
        fragment.onAlbumPlayClick(position);
    }

    static void itemClickFromHost(FiveOneAlbumFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onAlbumItemClick(adapter, position);
    }

    /**
     * Status-view retry hook: each retry reloads from page 0 through reloadAlbums.
     */
    private static class FragmentRefreshListener implements StatusView.RetryListener {
        private final FiveOneAlbumFragment fragment;
        
        FragmentRefreshListener(FiveOneAlbumFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public void onRetry() {
            fragment.reloadAlbums();
        }
    }
    
    /**
     * Routes the adapter's play-button position to onAlbumPlayClick.
     */
    private static class FiveOnePositionListener implements FiveOneAlbumAdapter.PositionListener {
        private final FiveOneAlbumFragment fragment;
        
        FiveOnePositionListener(FiveOneAlbumFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public void onPositionClick(int position) {
            fragment.onAlbumPlayClick(position);
        }
    }
    
    /**
     * Routes an item click, with its adapter and position, to onAlbumItemClick.
     */
    private static class FiveOneItemActionListener implements BaseRecyclerAdapter.OnItemClickListener {
        private final FiveOneAlbumFragment fragment;
        
        FiveOneItemActionListener(FiveOneAlbumFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, int position) {
            fragment.onAlbumItemClick(adapter, position);
        }
    }
}
