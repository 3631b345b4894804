/*
 * Shows a paged song list for an artist, album, billboard or song list, choosing the presenter in
 * onCreate from the type of item passed in the arguments. onViewCreated builds the views,
 * registers three message observers, attaches the presenter and asks for the first page. The
 * presenter answers through onLoadSuccess or onStateChanged. ScrollListener reads and sets hasMore
 * and loadingMore to fetch later pages. Row taps and the play-all button both end in
 * onPageStateChanged, which hands the loaded list to PlayController.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.VipBadgeHolder;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BaseMusicListPresenter;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import decoration.SpaceItemDecoration2;
import download.DownloadTask;
import listener.MusicDetailListener;
import listener.PlayerListener;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import mvpview.AdAwareView;
import mvpview.MusicListView;
import mvpview.ViewHelper;
import app.navigation.NavArguments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMusicListFragment extends BaseKuwoFragment implements
        StatusView.RetryListener,
        MusicListView,
        AdAwareView {
    /**
     * Stays null when the arguments carry no item of a known type, so each use checks it first. It
     * is package-private, like preferences and adapter, because ScrollListener reads it.
     */
    BaseMusicListPresenter presenter;
    MusicListPreferences preferences;
    MusicListAdapter adapter;
    /**
     * Set from the key_autoS_play argument or preferences.isSelectable(), and used once by
     * onLoadSuccess to start playback at autoPlayIndex.
     */
    private boolean autoPlay;
    private int autoPlayIndex;
    private final PlayPermissionChecker vipDialogHelper = new PlayPermissionChecker();
    private StatusView statusViewHelper;
    private VipBadgeHolder tipBar;
    /**
     * Running count of songs that pass the three Music checks, summed over the pages loaded so far
     * and reset on page 0.
     */
    private int validCount;
    private RecyclerView recyclerView;
    private LinearLayout playLayout;
    private String sourceId;
    /**
     * Stays -1 unless an info item is passed, in which case it holds that item's id; onLoadSuccess
     * hands it to startPageLoadWithTime.
     */
    private long loadStartTime = -1;
    /**
     * Both stay empty when no info item is passed; they fill the list_id and list_class extras of
     * the click events.
     */
    private String listId = "";
    private String listClass = "";

    /**
     * Set at the end of onCreate by resolveTabIndex. It must be set before getPageType,
     * getClickEventName or getPlayAllEventName run, because switching on a null enum throws a
     * NullPointerException.
     */
    public TabIndex tabIndex;

    private TextView operationIcon;
    private TextView operationText;

    private View batchView;

    private TextView playAllText;

    /**
     * Both layouts must contain every view id that initViews looks up, or findViewById returns
     * null and the later calls fail.
     */
    public BaseMusicListFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.fragment_base_music_list_ver);
        } else {
            setLayoutId(R.layout.fragment_base_music_list);
        }
    }

    private static void noOp(View ignoredView) {
    }


    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            preferences = NavArguments.getValue(argsBundle, "KEY_ARGS");
            // 页面重建时重置该标志
            if (savedInstanceState != null && preferences != null) {
                // autoPlay is ORed with isSelectable() in initViews, so clearing the flag here
                // stops a recreated page from starting playback again.
                preferences.setSelectable(false);
            }
            BaseQukuItem info = NavArguments.getValue(argsBundle, "keyInfo");
            if (info != null) {
                loadStartTime = info.getId();
                if (info instanceof ArtistInfo) {
                    presenter = new BaseMusicListPresenter.ArtistMusicPresenter((ArtistInfo) info);
                } else if (info instanceof FiveOneAlbumInfo) {
                    presenter = new BaseMusicListPresenter.AlbumFilterPresenter((AlbumInfo) info);
                } else if (info instanceof AlbumInfo) {
                    presenter = new BaseMusicListPresenter.AlbumMusicPresenter((AlbumInfo) info);
                } else if (info instanceof BillboardInfo) {
                    presenter = new BaseMusicListPresenter.BillboardMusicPresenter((BillboardInfo) info);
                } else if (info instanceof SongListInfo) {
                    // Pinned song lists use the filter presenter; others, and a missing
                    // preferences object, use the plain one.
                    if (preferences != null && preferences.isPinned()) {
                        presenter = new BaseMusicListPresenter.SongListFilterPresenter((SongListInfo) info);
                    } else {
                        presenter = new BaseMusicListPresenter.SongListMusicPresenter((SongListInfo) info);
                    }
                }
                listId = String.valueOf(info.getId());
                info.getName();
                listClass = info.getDigest();
            }
        }
        // A default object lets the rest of the class call preferences without null checks.
        if (preferences == null) {
            preferences = new MusicListPreferences();
        }
        if (presenter != null) {
            // The source type is set here, before initData attaches the view and reloads.
            presenter.setSourceType(getSourceType());
        }
        // Must run after super.onCreate, since it reads getSourceType().
        resolveTabIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in initData, each observer under the same message
        // type.
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    /**
     * true asks the presenter for a reload from the first page; ScrollListener passes false to ask
     * for the next page. Does nothing without a presenter.
     */
    final void requestData(boolean isRefresh) {
        if (presenter != null) {
            presenter.reload(isRefresh);
        }
    }

    private void initData() {
        // Observers are registered before the first request so playback, download and list changes
        // are seen while it loads.
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playStateListener);
        MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, listChangeListener);
        if (presenter != null) {
            presenter.attachView(this);
            // sourceId is whatever setSourceId stored before the view was created, and may be
            // null.
            presenter.fetchSongListIfMissing(sourceId);
        }
        // Marks INFLATE_COST in the page-load report; onLoadSuccess later marks REQUEST_COST and
        // then DATA_RENDER_COST.
        markPageLoadFailed("INFLATE_COST");
        requestData(true);
    }

    private void initViews(View rootView) {
        statusViewHelper = new StatusView(rootView, this);
        // The loading state stays until onLoadSuccess hides it or onStateChanged swaps it for an
        // error or empty state.
        statusViewHelper.showLoading();

        // The tip bar exists only when setSourceId ran with a non-empty id before this point;
        // later tipBar calls check for null.
        if (StringUtils.isNotEmpty(sourceId)) {
            tipBar = new VipBadgeHolder(rootView, sourceId);
        }

        RelativeLayout rootSearchMusic = rootView.findViewById(R.id.root_search_music);
        // A margin of 0 keeps the margin from the layout. The params are edited in place before
        // the first layout pass.
        if (preferences.getMarginLeft() != 0) {
            FrameLayout.LayoutParams mPlayBarParam = (FrameLayout.LayoutParams) rootSearchMusic.getLayoutParams();
            mPlayBarParam.leftMargin = preferences.getMarginLeft();
        }
        rootSearchMusic.setFitsSystemWindows(false);
        playAllText = rootView.findViewById(R.id.text_play_all);
        // This local (layout_play_all) hides the field of the same name (ll_play); the visibility
        // set below applies to the local view, and the click listener to the field.
        View playLayout = rootView.findViewById(R.id.layout_play_all);
        this.playLayout = rootView.findViewById(R.id.ll_play);
        this.playLayout.setOnClickListener(new BaseMusicListClickListener(this));
        ImageView playAsAll = rootView.findViewById(R.id.img_play_all);
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playall);
        playAsAll.setImageDrawable(drawable);


        operationIcon = rootView.findViewById(R.id.iv_operation);
        operationText = rootView.findViewById(R.id.text_operation);
        this.batchView = rootView.findViewById(R.id.ll_batch);
        batchView.setOnClickListener(BaseMusicListEmptyClickListener.INSTANCE);
        playLayout.setVisibility(this.preferences.isVisible() ? View.VISIBLE : View.GONE);
        batchView.setVisibility(this.preferences.isShowDuration() ? View.VISIBLE : View.GONE);
        initRecyclerView(rootView);

        // Colors are applied only now, because the text views, status view and adapter must exist
        // first.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        if (getArguments() != null) {
            this.autoPlay = getArguments().getBoolean("key_autoS_play");
        }

        // Example: the argument is false but preferences.isSelectable() is true, so playback
        // starts after the first page loads.
        this.autoPlay = autoPlay || this.preferences.isSelectable();

        this.autoPlayIndex = this.preferences.getSortType();
    }

    private void initRecyclerView(View rootView) {
        RecyclerView recyclerView = this.recyclerView = rootView.findViewById(R.id.recycle_view);
        // One column, so each row holds one song. ScrollListener casts this manager to
        // GridLayoutManager.
        KwGridLayoutManager layout = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(itemDecoration);
        // Hook called after the layout manager and decoration are set but before the adapter is
        // attached.
        onRecyclerViewReady(recyclerView);
        this.adapter = new MusicListAdapter(this);
        this.adapter.setPreferences(preferences);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener(this));
        this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int index) {
                if (presenter == null) {
                    return;
                }
                List<Music> musics = presenter.getMusicList();
                if (musics == null) {
                    return;
                }
                // Taps outside the loaded list and null entries are ignored before anything is
                // logged.
                if (index >= 0 && index < (musics.size())) {
                    Music music = null;
                    try {
                        music = musics.get(index);
                    } catch (Exception ex) {
                        return;
                    }
                    if (music == null) {
                        return;
                    }
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    String pageId = getPageType();
                    String elemName = music.name;
                    String elemId = String.valueOf(music.rid);

                    Map<String, String> eventExtras = new HashMap<>();
                    String path = sourceType.generatePath(true);
                    // A source path containing VIP歌单 gets 歌单详情页 and the song name appended with ->
                    // separators; any other path gets 专辑详情页 instead.
                    if (path.contains("VIP歌单")) {
                        path = path + "->" + "歌单详情页" + "->" + elemName;
                    } else {
                        path = path + "->" + "专辑详情页" + "->" + elemName;
                    }

                    eventExtras.put("EVENT_NAME", getClickEventName());
                    eventExtras.put("page_id", pageId);
                    eventExtras.put("elem_id", elemId);
                    eventExtras.put("elem_name", SourceType.makeNoEmptyStr(elemName));
                    eventExtras.put("list_id", listId);
                    eventExtras.put("list_class", listClass);
                    LogReporter.logClickEventWithExtras(path, "PLAY", eventExtras);

                    // 播放
                    onPageStateChanged(index);  // index是歌曲的索引
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // A retry starts again from the first page, with the loading state shown and
        // finishPageLoad called first.
        statusViewHelper.showLoading();
        finishPageLoad();
        requestData(true);
    }

    @Override
    public void onPageStateChanged(int index) {
        if (presenter == null) {
            return;
        }
        List<Music> beans = presenter.getMusicList();
        // An index past the loaded songs does nothing. Example: autoPlayIndex 5 with 3 songs
        // loaded plays nothing.
        if (beans.size() <= index) {
            return;
        }

        // Only when isCollapsed() is set, the permission check runs, and playback stops if it
        // returns false.
        if (preferences.isCollapsed()) {
            if (!vipDialogHelper.checkUserCanPlay(getActivity(), true,
                    R.string.dialog_vip_open_listen_quality_tips, false,
                    "vipcontent_vipsong_play")) {
                return;
            }
        }
        // The whole loaded list replaces the play queue, starting at the tapped song, and the
        // presenter then records where the queue came from.
        PlayController.getInstance().replaceAndPlay(beans, index);
        presenter.savePlayListFrom();
    }

    @Override
    public void reportPageIn() {

    }

    @Override
    public void reportPageOut() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * VINYL, VIPSONG and the default give the list-detail event name; FIVEONE and HIRES give the
     * album-detail name.
     */
    public String getClickEventName() {
        String eventName = "click_MusicListDetail_Music";
        switch (tabIndex) {
            case VINYL:
                eventName = "click_MusicListDetail_Music";
                break;
            case FIVEONE:
            case HIRES:
                eventName = "click_AlbumDetail_Music";
        }
        return eventName;
    }

    public String getPlayAllEventName() {
        String eventName = "click_MusicListDetail_PlayAll";
        switch (tabIndex) {
            case VINYL:
            case VIPSONG:
                eventName = "click_MusicListDetail_PlayAll";
                break;
            case FIVEONE:
            case HIRES:
                eventName = "click_AlbumDetail_PlayAll";
        }
        return eventName;
    }

    /**
     * The first title found in the source path wins, in the order vinyl, surround, hires, song
     * list. Example: a path holding both the vinyl and the hires titles gives VINYL. Any other
     * path also gives VINYL.
     */
    public void resolveTabIndex() {
        String path = getSourceType().generatePath(true);
        if (path.contains(KwApp.getInstance3().getString(R.string.home_vinyl_music_title))) {
            tabIndex = TabIndex.VINYL;
        } else if (path.contains(KwApp.getInstance3().getString(R.string.home_surround_title))) {
            tabIndex = TabIndex.FIVEONE;
        } else if (path.contains(KwApp.getInstance3().getString(R.string.home_hires_title))) {
            tabIndex = TabIndex.HIRES;
        } else if (path.contains(KwApp.getInstance3().getString(R.string.home_songlist_title))) {
            tabIndex = TabIndex.VIPSONG;
        } else {
            //默认黑胶
            tabIndex = TabIndex.VINYL;
        }
    }

    /**
     * FIVEONE and HIRES pages report AlbumDetail; every other tab reports MusicListDetail.
     */
    @Override
    public String getPageType() {
        String pageId = "MusicListDetail";
        switch (tabIndex) {
            case FIVEONE:
            case HIRES:
                pageId = "AlbumDetail";
                break;
            default:
                break;
        }
        return pageId;
    }


    /**
     * Must be called before onViewCreated to have any effect on the tip bar or on
     * fetchSongListIfMissing.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void onStateChanged(int response) {
        KwLogger.error("kuwolog", "测试弱网：fail");

        // A failure on page 0 replaces the whole screen with a network, empty or server error
        // state.
        if (presenter != null && presenter.getPageIndex() == 0) {
            if (response == BasePresenter.STATE_NO_NETWORK) {
                statusViewHelper.showNetworkError();
            } else if (response == BasePresenter.STATE_EMPTY) {
                statusViewHelper.showEmptyState();
            } else {
                statusViewHelper.showServerError();
            }
        } else {
            // On a later page the list stays visible: loadingMore is cleared so the next scroll
            // can ask again, the footer is removed, and only a network failure shows a toast.
            loadingMore = false;
            if (adapter != null) {
                adapter.removeLoadingFooter();
            }
            if (BasePresenter.STATE_NO_NETWORK == response) {
                ToastUtil.showOnMain("网络异常");
            }
        }

    }

    /**
     * hasMore turns false once the loaded count reaches the server total. loadingMore blocks a
     * second next-page request; ScrollListener sets it, and success or failure clears it.
     */
    boolean hasMore = true;
    boolean loadingMore = false;

    @Override
    public void onLoadSuccess(KwList<Music> result) {
        markPageLoadFailed("REQUEST_COST");
        KwLogger.error("kuwolog", "测试弱网：onSuccess");

        statusViewHelper.hideStateAndLoading();
        // Compares against the presenter's full list. Example: total 120 with 120 songs loaded
        // ends paging.
        if (presenter != null && result.getTotal() == presenter.getMusicList().size()) {
            hasMore = false;
        }
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingFooter();
        }
        // This runs on the first page success only. autoPlay is cleared once it has run, so a
        // later reload does not start playback again.
        if (presenter != null && presenter.getPageIndex() == 0 && autoPlay) {
            autoPlay = false;
            onPageStateChanged(autoPlayIndex);
        }
        List<Music> items = result.getItems();
        if (items != null) {
            // validCount adds up over the pages loaded since the first page. An item passing any
            // of the three checks is left out of the count.
            if (presenter != null && presenter.getPageIndex() == 0) {
                validCount = 0;
            }
            for (int i = 0; i < items.size(); i++) {
                Music item = items.get(i);
                if (item.Y() || item.X() || item.b0()) {
                } else {
                    validCount = validCount + 1;
                }
            }
            // With a running count of 0 the tip bar is hidden; otherwise it shows the count.
            updateTipBar(validCount);
        }

        markPageLoadFailed("DATA_RENDER_COST");
        // Example: on a FIVEONE tab this gives SONGLIST_DETAIL_AlbumDetail.
        String path = "SONGLIST_DETAIL";
        String pageType = getPageType();
        if (!TextUtils.isEmpty(getPageType())) {
            path += "_" + pageType;
        }
        startPageLoadWithTime(path, loadStartTime);

        // The adapter always gets the presenter's whole list, not just this page's items.
        updateAdapterData();
    }

    private void updateAdapterData() {
        if (adapter != null && presenter != null) {
            adapter.setItems(presenter.getMusicList());
        }
    }

    /**
     * Nothing happens without a tip bar.
     */
    private void updateTipBar(int total) {
        if (tipBar != null && total > 0) {
            tipBar.onDimensionChanged(total);
        } else if (tipBar != null) {
            tipBar.hidePayCount();
        }
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        if (freeMode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    playAllText, operationIcon, operationText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    playAllText, operationIcon, operationText);
        }
        if (statusViewHelper != null) {
            statusViewHelper.refreshTextColors();
        }
        if (adapter != null) {
            adapter.setDarkTheme(freeMode);
            // A full rebind is needed so rows already on screen redraw in the new theme.
            adapter.notifyDataSetChanged();
        }
        if (tipBar != null) {
            tipBar.applyVipSkin(freeMode);
        }
    }

    /**
     * Logs a play-all click with the same path rule as a row tap, then plays from the first song
     * through the same permission check.
     */
    private void onPlayAllClick(View view) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());

        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", getPlayAllEventName());
        params.put("page_id", getPageType());
        params.put("elem_name", "全部播放");
        params.put("list_id", listId);
        params.put("list_class", listClass);
        String path = sourceType.generatePath(true);
        if (path.contains("VIP歌单")) {
            path = path + "->" + "歌单详情页" + "->" + "全部播放按钮";
        } else {
            path = path + "->" + "专辑详情页" + "->" + "全部播放按钮";
        }
        LogReporter.logClickEventWithExtras(path, "PLAY", params);

        onPageStateChanged(0);
    }

    /**
     * Static entry points for the click listener classes; the empty click does nothing.
     */
    public static void onEmptyClick(View view) {
        noOp(view);
    }

    public static void playAllClick(BaseMusicListFragment fragment, View view) {
        fragment.onPlayAllClick(view);
    }

    public enum TabIndex {
        VINYL,
        FIVEONE,
        HIRES,
        VIPSONG,
    }

    /**
     * Registered under connectType. Each playback callback redraws the rows and lets the adapter
     * scroll, passing whether the fragment is kept alive.
     */
    private final PlayerListener playStateListener = new MusicChangeListener() {
        @Override
        public void onMusicStart(Music music) {
            if (adapter != null) {
                adapter.refreshAndScroll(recyclerView, isKeepAlive());
            }
        }

        @Override
        public void onPlayBegin() {
            if (adapter != null) {
                adapter.refreshAndScroll(recyclerView, isKeepAlive());
            }
        }

        @Override
        public void onMusicPlayed(Music music) {
            if (adapter != null) {
                adapter.refreshAndScroll(recyclerView, isKeepAlive());
            }
        }

        @Override
        public void onPlayResume() {
            if (adapter != null) {
                adapter.refreshAndScroll(recyclerView, isKeepAlive());
            }
        }

        @Override
        public void onError(PlayDelegate.ErrorCode errorCode) {
            if (adapter != null) {
                adapter.refreshAndScroll(recyclerView, isKeepAlive());
            }
        }
    };

    /**
     * With isHideEmpty() set, any list change reloads from the first page. Otherwise only a change
     * to the 我喜欢听 list redraws the rows, for example to update their state.
     */
    private ListChangeListener listChangeListener = new ListChangeListener() {
        @Override
        public void onListChanged(String listId, List<Music> prev, List<Music> current) {
            if (preferences.isHideEmpty()) {
                requestData(true);
            } else if (listId.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Rows are redrawn only when a task reaches Finished; other states are just logged.
     */
    private MusicDetailListener downloadObserver = new EmptyPlayerListener() {
        @Override
        public void onLyricsSaved(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                // 更新列表状态
                adapter.notifyDataSetChanged();
            }
        }
    };
}
