/*
 * Binds a play-control card, made of big and small view sets, to the shared playback state and
 * sends touches back to the player. Listeners on PlayerStateManager, MessageManager and
 * ChargeEventCenter are attached in onResume and detached in onPause or release. They push state
 * into onPlayerStateChanged and updateProgress, which redraw titles, covers, buttons, the seek bar
 * and the trial/limit banners. Clicks are told apart by view id and forwarded to the app-wide
 * player singleton. An embedded RecyclerView list is filled from either the PlayModule music list
 * or the TingShuPlayHelper chapter list, depending on the play mode. Skin and holiday colours are
 * reapplied through applyTheme whenever the theme or connection changes.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.commercialization.CommercialConfig;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.PlayingListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.TouchExpandUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.limitfreeplay.ZenraTroConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinTinter;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.ui.view.MarqueeTextView;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.List;

import mvpview.AdAwareView;
import keyevent.KeyEventDispatcher;
import listener.ConnectionListener;
import listener.PlayListObserver;
import listener.PlayModeListener;
import listener.ReadyListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.core.ModuleRegistry;
import modmgr.PlayModule;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import zenratro.ZenraTroStats;
import event.ChargeEventCenter;
import event.EventType;
import tsplay.IPlayControlObserver;
import tsplayimpl.PlayObserver;

/**
 * Implements the click, seek-bar and AdAwareView callbacks itself. The AdAwareView side is
 * installed through KeyEventDispatcher.setPageHandler, so onBack can close the play list.
 */
public class PlayController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdAwareView {

    /**
     * True from the moment the user grabs the thumb until the player reports onSeekDone, or until
     * a FAILED/INIT state or a list change arrives while the finger is up. While it is true,
     * updateProgress leaves the thumb and position text alone, so the pending seek target is not
     * overwritten by the old position.
     */
    private boolean seeking;
    /**
     * True only while the finger is on the seek bar; it stops the state and list callbacks from
     * clearing seeking in the middle of a drag.
     */
    private boolean touchSeeking = false;
    /**
     * Guards registerObservers and unregisterObservers so each listener is added at most once and
     * removed only when it was added, even though onPause and release can both unregister.
     */
    private boolean observersRegistered = false;
    private Context context;
    private View rootView;
    private ImageView bgSkinView;
    private ImageView fgSkinView;
    private CircleImageView coverView;
    private CircleProgressView coverSmallView;
    private TextView bigGuideText;
    private View bigLimitRoot;
    private View smallLimitRoot;
    private ImageView smallVipIcon;
    private View bigLimitLayout, smallLimitLayout;
    private TextView smallGuideText;
    private ImageView bigVipIcon;
    private ImageView bigLimitVip, smallLimitVip;//外卡限免的入口  大  小
    private ImageView playPauseButton;
    private PlayingListAdapter playListAdapter;
    private ImageView vipImage;
    private ImageView smallVipImage;
    private TextView smallPlayPauseText;
    private LoadView bigLoadView;
    private AnimationDrawable bigLoadAnim;
    private LoadView smallLoadView;
    private AnimationDrawable smallLoadAnim;
    private TextView nextText;
    private TextView nextSmallText;
    private TextView preText;
    private ImageView favoriteButton;
    private MarqueeTextView songNameView;
    private TextView songNameSmall;
    private TextView artistView;
    private TextView artistSmall;
    private SeekBar progressBar;
    private ImageView dbIcon;
    private TextView progressText;
    private TextView durationText;
    private View smallPlayLayout;
    private View progressRow;
    private ImageView playListButton;
    /**
     * When true, applyTheme uses the deep resource set whatever the skin's own mode is.
     */
    private boolean miniStyle;
    /**
     * Used as the rootView background in deep mode only; light mode always uses background_tab.
     */
    private int bgRes = R.drawable.background_playcontroller_deep;
    /**
     * These hold the last loading flag applied to each spinner. setLoading compares against them,
     * so repeated calls with the same value neither restart nor stop the animations.
     */
    private boolean smallLoading;
    private boolean bigLoading;
    private KwRequestOptions coverOptions;
    private Music lastMusic;
    /**
     * Full state listener registered with PlayerStateManager; besides driving the redraw it keeps
     * the seeking flag up to date.
     */
    private final PlayerStateManager.StateListener stateListener = new PlayerStateManager.StateListener() {
        @Override
        public void onSeekDone(int value) {
            // The player has finished the seek, so progress ticks may move the thumb again.
            seeking = false;
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            // A failed or reset player will not deliver onSeekDone, so seeking is cleared here
            // unless the user is still dragging.
            if (playerState.getStatus() == PlayerState.Status.FAILED || playerState.getStatus() == PlayerState.Status.INIT) {
                if (!touchSeeking) {
                    seeking = false;
                }
            }
            onPlayerStateChanged(playerState);
        }

        @Override
        public void onListChanged() {
            // A new list drops any pending seek. The play-list button is recomputed because an
            // empty or radio list hides it.
            if (!touchSeeking) {
                seeking = false;
            }
            updatePlayListButton(PlayerStateManager.getInstance().getPlayerState());
        }
    };
    /**
     * Progress-only observer: on each tick only the seek bar, the time texts, the ad gating and
     * the small cover ring are refreshed, not the whole card.
     */
    private final PlayerStateManager.StateObserver stateObserver = playerState -> updateProgress(playerState);
    private String pageName;
    private View playListLayout;
    private TextView playListTitle, playListBack;
    /**
     * Whether the overlay list layout is open. It is set by the open and back clicks and by
     * onPause, and read by updateBackHandler and the PLAY_MODE observer.
     */
    private boolean playListVisible = false;
    private RecyclerView playListRecycler;
    /**
     * Set by onResume and cleared by onPause. onResume returns early when this is already true, so
     * a second resume does not repeat the full refresh.
     */
    private boolean resumed = false;
    private SourceType sourceType;
    /**
     * Registered under MessageIds.PLAY_MODE. It treats the int it receives as a list position and
     * plays that entry, but only while the list is open, the card is resumed and the adapter has
     * items.
     */
    private final PlayModeListener seekObserver = new PlayModeListener() {
        @Override
        public void onPlayModeChanged(int playerState) {
            if (playListVisible && resumed
                    && playListAdapter != null && playListAdapter.getItemCount() != 0) {
                // Dispatches by the adapter's type rather than the player mode, so the row chosen
                // matches the list actually shown. Type 1 plays from the music list, type 4 from
                // the chapter list, and other types are ignored.
                final int type = playListAdapter.getPlayType();
                if (type == 1) {
                    playMusicAt(playListAdapter, playerState);
                } else if (type == 4) {
                    playTsChapter(playerState);
                }
            }
        }
    };
    /**
     * Registered under MessageType.connectType. When the source list for the current mode is null
     * or empty, it empties the adapter; it does not reload lists that have items. In every case it
     * then refreshes the list button and redraws the rows.
     */
    private final PlayListObserver playListener = new MusicChangeListener() {
        @Override
        public void onPlayListChanged() {
            if (playListAdapter != null) {
                // The player's mode, not the adapter's type, decides which source list is checked
                // here.
                final int playType = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
                if (playType == 1) {
                    MusicList playList = PlayModule.getPlayControl().getNowPlayList();
                    if (playList == null || playList.isEmpty()) {
                        playListAdapter.clear();
                    }
                } else if (playType == 4) {
                    List<ChapterBean> chapterBeans = TingShuPlayHelper.getInstance().getChapterList();
                    if (chapterBeans == null || chapterBeans.isEmpty()) {
                        playListAdapter.clear();
                    }
                }
            }
            updateAdapterState(PlayerStateManager.getInstance().getPlayerState());
        }
    };
    /**
     * Attached to ChargeEventCenter under PLAY_CONTROL for chapter paging. Load-more requests go
     * to loadMoreTsChapters, and results refresh the chapter list.
     */
    private final IPlayControlObserver tsObserver = new PlayObserver() {
        @Override
        public void onRequestLoadMore() {
            PlayController.this.loadMoreTsChapters();//加载更多
        }

        @Override
        public void onRequestMore(boolean ok, List<ChapterBean> list, int errorCode) {
            // A page is applied only with code 200 and a non-empty list, and only while the
            // adapter is showing chapters (type 4).
            if (errorCode == 200
                    && list != null && !list.isEmpty()) {
                if (isTingshuMode()) {
                    /*
                     * 如果是从另外一本图书的章节中加载更多，则不应该更新章节列表
                     * */
                    List<ChapterBean> chapterBeans = TingShuPlayHelper.getInstance().getChapterList();
                    // The adapter is reloaded from TingShuPlayHelper's full chapter list, not from
                    // the page in list. isSameBook compares the first chapter of each, so a page
                    // from another book leaves the list as it is.
                    if (chapterBeans != null && playListAdapter != null && isSameBook(chapterBeans, list)) {
                        playListAdapter.setData(4, chapterBeans);
                    } else {
                        KwLogger.debug("PlayController", "IPlayControlObserver_Request_More ignore update, different book!");
                    }
                }
            }
        }
    };
    /**
     * Registered under MessageType.errorType; any list change rebuilds the adapter from the
     * current mode's source.
     */
    private ListChangeListener chapterObserver = new ListChangeListener() {
        @Override
        public void onListChanged(String type, List<Music> oldList, List<Music> newList) {
            refreshPlayList();
        }
    };
    /**
     * Connection observer; onRetry does nothing.
     */
    private ConnectionListener playStatusObserver = new ConnectionListener() {
        @Override
        public void onRetry() {

        }

        @Override
        public void onNetworkChanged(boolean isConnected) {
            // Passes the connection flag straight in as applyTheme's isDeep argument, so a network
            // change reapplies every colour and drawable.
            applyTheme(isConnected);
        }


    };
    /**
     * KwCarPlay page to restore when the list closes; -10000 means nothing is saved. It is set
     * when the list opens, and again on resume if the list is still open. It goes back to -10000
     * on pause while the app is in the foreground.
     */
    private int savedCarPage = -10000;
    /**
     * On SKIN_READY it redraws the seek bar drawables, the play button and the background for the
     * current deep flag. This is a subset of what applyTheme does.
     */
    private MessageObserver themeObserver = new ReadyListener() {
        @Override
        public void onReady() {
            // The redraw is queued through MessageManager.addSubscriber rather than run inside
            // onReady.
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    boolean deep = SkinManager.getInstance().isDeepMode();
                    if (progressBar != null) {
                        progressBar.setProgressDrawable(createProgressDrawable(deep));
                        progressBar.setThumb(createThumbDrawable(deep));
                    }
                    updatePlayButtonState();
                    updateBackground(deep);
                }
            });
        }
    };
    /**
     * The scroll tasks are fields so refreshPlayList can cancel a pending one with removeCallbacks
     * before posting again. removeCallbacks matches by instance, so a new Runnable each time would
     * not cancel earlier posts.
     */
    private final Runnable scrollToCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToCurrentMusic();
        }
    };
    private final Runnable scrollToTsRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToTsPosition();
        }
    };
    /**
     * Shared by every instance and built once in the static block below.
     */
    private static final KwRequestOptions defaultBigOptions;
    private static final KwRequestOptions defaultSmallOptions;
    private static final KwRequestOptions deepBigOptions;
    private static final KwRequestOptions deepSmallOptions;
    private static final KwRequestOptions playButtonOptions;
    private static final KwRequestManager imageLoader;

    static {
        // Big cover options: a fixed 500x500 decode, PNG, ARGB_8888 and a circle crop.
        // deepBigOptions differs only in its placeholder and fallback images.
        defaultBigOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(500, 500)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setFallbackId(R.drawable.music_default_big)
                .setPlaceholderId(R.drawable.music_default_big)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance()));

        deepBigOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(500, 500)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setFallbackId(R.drawable.music_default_big_deep)
                .setPlaceholderId(R.drawable.music_default_big_deep)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance()));

        // Small cover options start from ImageManager preset 4 and add the circle crop. The
        // default and deep variants differ only in placeholder and fallback.
        defaultSmallOptions = ImageManager.getRequestOptions(4)
                .setFallbackId(R.drawable.music_default_small)
                .setPlaceholderId(R.drawable.music_default_small)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance()));
        deepSmallOptions = ImageManager.getRequestOptions(4)
                .setFallbackId(R.drawable.music_default_small_deep)
                .setPlaceholderId(R.drawable.music_default_small_deep)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance()));
        // Play button images skip the cache. Each use in updatePlayButtonIcon applies setFallback
        // with that call's own drawable.
        playButtonOptions = ImageManager.getRequestOptions(3)
                .setFallbackId(R.drawable.btn_play)
                .disableCache();
        // A single request manager built from the application context, used for every image load
        // in this class.
        imageLoader = ImageManager.requestManagerForContext(KwApp.getInstance());
    }

    /**
     * True when a track is playing, ZenraTroPlay classes it as a ZenraTro track, and it is not
     * paid. The same test drives showLimit in updateTrialLimitViews and the exposure reports. Here
     * it decides whether a limit-banner tap goes to the pay page or to the VIP trial event.
     */
    private static boolean isTrialPlayable() {
        Music music = PlayModule.getPlayControl().getNowPlayMusic();
        if (music == null) {
            return false;
        }
        return ZenraTroPlay.isZenraTroMusic(music) && !music.isPaid();
    }


    /**
     * Defaults to the non-mini style.
     */
    public PlayController(View view) {
        this(view, false);
    }

    /**
     * Defaults the deep-mode background to background_playcontroller_deep.
     */
    public PlayController(View view, boolean miniStyle) {
        this(view, miniStyle, R.drawable.background_playcontroller_deep);
    }

    /**
     * Every view is looked up by id on the given view and is null when the layout lacks it, so
     * later updates null-check the views before touching them.
     */
    public PlayController(View view, boolean miniStyle, int bgRes) {
        // In portrait layout the constructor stops here. context, every view and playListAdapter
        // stay null, and nothing is themed or given listeners.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            return;
        }
        this.bgRes = bgRes;
        this.miniStyle = miniStyle;
        context = KwApp.getInstance();
        rootView = view.findViewById(R.id.fl_play_control);
        bgSkinView = view.findViewById(R.id.iv_holiday_skin_bg);
        fgSkinView = view.findViewById(R.id.iv_holiday_skin_fg);
        coverView = view.findViewById(R.id.iv_song_cover);
        coverSmallView = view.findViewById(R.id.iv_song_cover_small);
        if (coverView != null) {
            // Shrinks the big cover to a square of screenHeight/2.7, but only when that is below
            // the layout's size limit. For example, a 720 px tall screen gives 266.67, set as 266
            // x 266 px when the limit dimen is larger.
            float factor = AppInfo2.screenHeight / 2.7F;
            if (factor < view.getResources().getDimensionPixelOffset(R.dimen.layout_big_play_cover_size_limit_in_code)) {
                ViewGroup.LayoutParams params = coverView.getLayoutParams();
                params.width = (int) (AppInfo2.screenHeight / 2.7F);
                params.height = (int) (AppInfo2.screenHeight / 2.7F);
                ViewUtils.setLayoutParams(params, coverView);
            }
        }

        this.bigLimitLayout = view.findViewById(R.id.layout_limit_playcontrol_big);
        smallLimitLayout = view.findViewById(R.id.layout_limit_control_small);
        // Banner taps are routed through onClick by id, where the trial check picks the
        // destination.
        if (smallLimitLayout != null) smallLimitLayout.setOnClickListener(this);
        if (bigLimitLayout != null) bigLimitLayout.setOnClickListener(this);
        bigGuideText = (TextView) view.findViewById(R.id.text_limit_playcontrol_guide_big);
        smallGuideText = (TextView) view.findViewById(R.id.text_limit_playcontrol_guide_small);
        bigVipIcon = (ImageView) view.findViewById(R.id.iv_vip_open_big);
        smallVipIcon = (ImageView) view.findViewById(R.id.iv_vip_open_small);
        bigLimitRoot = view.findViewById(R.id.rl_playcontrol_limit_big);
        smallLimitRoot = view.findViewById(R.id.rl_playcontrol_limit_small);
        bigLimitVip = (ImageView) view.findViewById(R.id.itv_limit_playcontrol_vip_big);
        smallLimitVip = (ImageView) view.findViewById(R.id.itv_limit_playcontrol_vip_small);
        playPauseButton = (ImageView) view.findViewById(R.id.iv_play_pause);
        vipImage = (ImageView) view.findViewById(R.id.img_vip);
        smallVipImage = (ImageView) view.findViewById(R.id.img_vip_small);
        smallPlayPauseText = (TextView) view.findViewById(R.id.tv_play_pause_small);
        bigLoadView = (LoadView) view.findViewById(R.id.lv_loading);
        // The spinner animation is kept only if the LoadView's drawable is an AnimationDrawable;
        // otherwise setLoading only toggles visibility.
        if (bigLoadView != null && bigLoadView.getDrawable() != null && bigLoadView.getDrawable() instanceof AnimationDrawable) {
            bigLoadAnim = (AnimationDrawable) bigLoadView.getDrawable();
        }

        smallLoadView = (LoadView) view.findViewById(R.id.lv_loading_small);
        if (smallLoadView != null && smallLoadView.getDrawable() != null && smallLoadView.getDrawable() instanceof AnimationDrawable) {
            smallLoadAnim = (AnimationDrawable) smallLoadView.getDrawable();
        }
        nextText = (TextView) view.findViewById(R.id.tv_next);
        nextSmallText = (TextView) view.findViewById(R.id.tv_next_small);
        preText = (TextView) view.findViewById(R.id.tv_pre);
        favoriteButton = (ImageView) view.findViewById(R.id.iv_do_favorite);
        songNameView = (MarqueeTextView) view.findViewById(R.id.tv_song_name);
        if (songNameView != null) {
            Log.e("kuwolog", "tvSongName.requestFocus");
            songNameView.requestFocus();
        }
        songNameSmall = (TextView) view.findViewById(R.id.tv_song_name_small);
        artistView = (TextView) view.findViewById(R.id.tv_artist);
        artistSmall = (TextView) view.findViewById(R.id.tv_artist_small);
        progressBar = (SeekBar) view.findViewById(R.id.seekbar_play_progress);
        dbIcon = (ImageView) view.findViewById(R.id.img_db);
        // The seek bar first gets the skin's style drawable. createProgressDrawable then replaces
        // it, returning that same skin drawable unless a holiday colour is active.
        boolean isDeep = SkinManager.getInstance().isDeepMode();
        if (progressBar != null) {
            progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(isDeep ? R.drawable.player_seekbar_deep_style
                    : R.drawable.player_seekbar_style));
            progressBar.setProgressDrawable(createProgressDrawable(isDeep));
            progressBar.setThumb(createThumbDrawable(isDeep));
            // The controller handles drag start, drag stop and the progress text itself.
            progressBar.setOnSeekBarChangeListener(this);
        }
        progressRow = view.findViewById(R.id.rl_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        smallPlayLayout = view.findViewById(R.id.ll_play_small);
        playListButton = (ImageView) view.findViewById(R.id.iv_player_play_list);
        if (playListButton != null) {
            playListButton.setOnClickListener(this);
        }
        playListLayout = view.findViewById(R.id.layout_big_player_list);
        playListTitle = (TextView) view.findViewById(R.id.big_player_list_title);
        playListBack = (TextView) view.findViewById(R.id.tv_big_playlist_back);
        if (playListBack != null) {
            playListBack.setOnClickListener(this);
        }
        playListRecycler = (RecyclerView) view.findViewById(R.id.rv_big_player_playlist);
        // initRecyclerView creates playListAdapter, so it runs before applyTheme below, which
        // passes the theme to the adapter only when it exists.
        initRecyclerView(view);
        // Sets the initial icon and small label; onPlayerStateChanged replaces both once a state
        // is delivered.
        updatePlayButtonIcon(PLAYBTN_STATE_PAUSE);
        ViewUtils.setTextResource(R.string.home_pause, smallPlayPauseText);
        applyTheme(isDeep);
        // All tap targets share the one onClick, which tells them apart by view id.
        ViewUtils.setOnClickListener(this, coverView, coverSmallView, playPauseButton, smallPlayPauseText,
                nextText, nextSmallText, preText, favoriteButton, songNameSmall, artistSmall, smallPlayLayout,
                progressBar, rootView);
        // The page name is appended to the source path when a cover or title tap is logged.
        pageName = context.getString(R.string.play_controller_card_page_name);
        // Enlarges the seek bar's touch area by the default amount.
        TouchExpandUtil.expandTouchAreaDefault(progressBar);
    }

    /**
     * Returns the skin's seek bar style when the holiday manager reports colour 0. Otherwise it
     * builds a three-layer bar whose played part uses the holiday colour.
     */
    private Drawable createProgressDrawable(boolean isDeep) {
        int holiDayColor = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), isDeep);
        if (holiDayColor == 0) {
            return isDeep ? SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_deep_style)
                    : SkinManager.getInstance().getDrawable(R.drawable.player_seekbar_style);
        }
        // Corners of 3 dp, converted to pixels, are used on every layer.
        int radius = DensityUtils.dp2px(3.0F);
        final GradientDrawable background = new GradientDrawable();
        background.setCornerRadius((float) radius);
        background.setColor(context.getResources().getColor(R.color.seekbar_bg));

        final GradientDrawable secondaryProgress = new GradientDrawable();
        secondaryProgress.setCornerRadius((float) radius);
        secondaryProgress.setColor(context.getResources().getColor(R.color.seekbar_bg));

        // A ClipDrawable with LEFT gravity and HORIZONTAL orientation lets the ProgressBar reveal
        // the layer from the left in proportion to its level.
        final ClipDrawable secondaryProgressClip = new ClipDrawable(secondaryProgress,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);

        final GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius((float) radius);
        progress.setColor(holiDayColor);

        final ClipDrawable progressClip = new ClipDrawable(progress,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] array = new Drawable[3];
        array[0] = background;
        array[1] = secondaryProgressClip;
        array[2] = progressClip;
        final LayerDrawable styles = new LayerDrawable(array);
        // SeekBar finds its layers by these standard ids. Without them the progress levels would
        // not reach the clip layers.
        styles.setId(0, android.R.id.background);
        styles.setId(1, android.R.id.secondaryProgress);
        styles.setId(2, android.R.id.progress);

        return styles;
    }


    /**
     * Uses the same holiday test as the bar: colour 0 gives the skin thumb, otherwise a 10 dp oval
     * filled with the holiday colour.
     */
    private Drawable createThumbDrawable(boolean isDeep) {
        int holiDayColor = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), isDeep);
        if (holiDayColor == 0) {
            return SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new);
        }
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        int thumbSize = DensityUtils.dp2px(10.0F);
        shape.setSize(thumbSize, thumbSize);
        shape.setColor(holiDayColor);
        return shape;
    }


    /**
     * Adapter type 4 is the chapter list. With no adapter (the layout has no recycler) the answer
     * is false.
     */
    private boolean isTingshuMode() {
        return playListAdapter == null ? false : playListAdapter.getPlayType() == 4;
    }

    /**
     * Icon states for updatePlayButtonIcon; any value other than BUFFERING and PLAYING falls into
     * the paused branch.
     */
    private static final int PLAYBTN_STATE_BUFFERING = 0;
    private static final int PLAYBTN_STATE_PLAYING = 1;
    private static final int PLAYBTN_STATE_PAUSE = 2;

    /**
     * 设置播放暂停按钮
     */
    private void updatePlayButtonIcon(int state) {
        // All branches use bufferDrawable as the image fallback. For PLAYING and paused, a
        // non-empty string from getHolidayTheme or getHolidayName is loaded as the image.
        // Otherwise the skin's btn_pause or btn_play is used.
        if (playPauseButton == null) return;
        int orientation = ScreenUtils.getOrientationFlag();
        boolean isDeep = SkinManager.getInstance().isDeepMode();

        int holiDayColor = ModuleRegistry.getHolidayMgr().getHolidayIndex(orientation, isDeep);
        Drawable bufferDrawable;
        // Holiday colour 0 means no holiday colour. The buffering image is then the skin's
        // play_buffer; otherwise it is an oval sized to the button's current width.
        if (holiDayColor == 0) {
            bufferDrawable = SkinManager.getInstance().getDrawable(R.drawable.play_buffer);
        } else {
            final GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            int mSize = playPauseButton.getWidth();
            shape.setSize(mSize, mSize);
            shape.setColor(holiDayColor);
            bufferDrawable = shape;
        }
        switch (state) {
            case PLAYBTN_STATE_BUFFERING:
                if (playPauseButton != null) {
                    imageLoader.loadDrawable(bufferDrawable).apply(playButtonOptions.setFallback(bufferDrawable)).into(playPauseButton);
                }
                // The loading animations are tinted to player_buffer_amin_color each time
                // buffering is shown.
                int color = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
                if (bigLoadAnim != null) {
                    SkinTinter.getInstance().applyTint(bigLoadAnim, color);
                }
                if (smallLoadAnim != null) {
                    SkinTinter.getInstance().applyTint(smallLoadAnim, color);
                }
                break;
            case PLAYBTN_STATE_PLAYING:
                String playUrl = ModuleRegistry.getHolidayMgr().getHolidayTheme(orientation, isDeep);
                if (TextUtils.isEmpty(playUrl)) {
                    Drawable fallback = SkinManager.getInstance().getDrawable(R.drawable.btn_pause);
                    imageLoader.loadDrawable(fallback).apply(playButtonOptions.setFallback(fallback)).into(playPauseButton);
                } else {
                    imageLoader.loadString(playUrl).apply(playButtonOptions.setFallback(bufferDrawable)).into(playPauseButton);

                }
                break;
            default:
                String playPauseUrl = ModuleRegistry.getHolidayMgr().getHolidayName(orientation, isDeep);
                if (TextUtils.isEmpty(playPauseUrl)) {
                    Drawable fallback = SkinManager.getInstance().getDrawable(R.drawable.btn_play);
                    imageLoader.loadDrawable(fallback).apply(playButtonOptions.setFallback(fallback)).into(playPauseButton);
                } else {
                    imageLoader.loadString(playPauseUrl).apply(playButtonOptions.setFallback(bufferDrawable)).into(playPauseButton);
                }
                break;

        }
    }

    /**
     * 更新播放按钮状态
     */
    private void updatePlayButtonState() {
        // Maps the current status to the spinners and icon without touching texts or covers.
        // BUFFERING only starts the spinners, and setLoading(true) itself switches the icon to
        // buffering.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        switch (playerState.getStatus()) {
            case PAUSE:
            case STOP:
            case FAILED:
            case INIT:
                setLoading(false);
                updatePlayButtonIcon(PLAYBTN_STATE_PAUSE);
                break;
            case PLAYING:
                setLoading(false);
                updatePlayButtonIcon(PLAYBTN_STATE_PLAYING);
                break;
            case BUFFERING:
                setLoading(true);
                break;
        }
    }

    /**
     * Each spinner changes only on a real transition of its own flag, so calls with an unchanged
     * value cost nothing and do not restart the animations.
     */
    public void setLoading(boolean isLoading) {
        if (bigLoadView != null && this.bigLoading != isLoading) {
            this.bigLoading = isLoading;
            if (bigLoading) {
                bigLoadView.setVisibility(View.VISIBLE);
                if (bigLoadAnim != null) {
                    // The buffering icon is set only together with the big spinner, and only when
                    // its animation exists.
                    showBufferingButton();
                    bigLoadAnim.start();
                }
            } else {
                bigLoadView.setVisibility(View.GONE);
                if (bigLoadAnim != null) {
                    bigLoadAnim.stop();
                }
            }
        }
        // While loading, the small spinner takes the place of the small play/pause label, and it
        // gives the label back afterwards.
        if (smallLoadView != null && this.smallLoading != isLoading) {
            this.smallLoading = isLoading;
            if (smallLoading) {
                smallLoadView.setVisibility(View.VISIBLE);
                if (smallLoadAnim != null) {
                    smallLoadAnim.start();
                }
                if (smallPlayPauseText != null) {
                    smallPlayPauseText.setVisibility(View.GONE);
                }
            } else {
                smallLoadView.setVisibility(View.GONE);
                if (smallLoadAnim != null) {
                    smallLoadAnim.stop();
                }
                if (smallPlayPauseText != null) {
                    smallPlayPauseText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showBufferingButton() {
        updatePlayButtonIcon(PLAYBTN_STATE_BUFFERING);
    }

    /**
     * Sets the root background, then shows the holiday background and foreground images only when
     * getHolidayBanner returns a non-empty string. Otherwise both skin views are hidden.
     */
    private void updateBackground(boolean isDeep) {
        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(isDeep ? bgRes : R.drawable.background_tab), rootView);
        String holiDayBgLog = ModuleRegistry.getHolidayMgr().getHolidayBanner(ScreenUtils.getOrientationFlag(), isDeep);
        if (!TextUtils.isEmpty(holiDayBgLog)) {

            if (bgSkinView != null) {
                // Built lazily once per instance: width from big_player_width, height 1.6 times
                // that, rounded corners of x32, and no caching. For example, a width of 400 px
                // gives 400 x 640.
                if (coverOptions == null) {
                    int radius = context.getResources().getDimensionPixelOffset(R.dimen.x32);
                    int big_player_width = context.getResources().getDimensionPixelOffset(R.dimen.big_player_width);
                    coverOptions = ImageManager.getDefaultRequestOptions()
                            .setOverrideDimensions(big_player_width, (int) (big_player_width * 1.6))
                            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                            .setTransformation(new RatioRoundCornerTransformation(context, radius))
                            .disableCache();
                }
                if (bgSkinView != null) {
                    String holiDayBg = ModuleRegistry.getHolidayMgr().getHolidayBanner(ScreenUtils.getOrientationFlag(), isDeep);
                    if (!TextUtils.isEmpty(holiDayBg)) {
                        ViewUtils.setVisibility(View.VISIBLE, bgSkinView);
                        imageLoader.loadString(holiDayBg).apply(coverOptions).into(bgSkinView);
                    } else {
                        ViewUtils.setVisibility(View.GONE, bgSkinView);
                    }
                }
                // The foreground uses getHolidayIcon with the same options and hides itself when
                // that string is empty.
                if (fgSkinView != null) {
                    String holiDayFg = ModuleRegistry.getHolidayMgr().getHolidayIcon(ScreenUtils.getOrientationFlag(), isDeep);
                    if (!TextUtils.isEmpty(holiDayFg)) {
                        ViewUtils.setVisibility(View.VISIBLE, fgSkinView);
                        imageLoader.loadString(holiDayFg).apply(coverOptions).into(fgSkinView);
                    } else {
                        ViewUtils.setVisibility(View.GONE, fgSkinView);
                    }
                }
            }
        } else {
            ViewUtils.setVisibility(View.GONE, fgSkinView, bgSkinView);
        }
    }


    @Override
    public void onClick(final View v) {
        // The play mode is read once up front because the cover, favourite and list cases all
        // branch on it.
        int playerMode = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        switch (v.getId()) {
            case R.id.iv_song_cover:
            case R.id.iv_song_cover_small:
            case R.id.ll_play_small:
            case R.id.tv_song_name_small:
            case R.id.tv_artist_small:
                openNowPlaying(playerMode);
                // Builds the click path from the sourceType last given to setSourceType plus this
                // card's page name.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.sourceType);
                sourceType = sourceType.appendChild(pageName);
                LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                break;
            case R.id.iv_play_pause:
            case R.id.tv_play_pause_small:
                //防连点处理
                if (OperationThrottleUtil.allowCall("click_can_excute")) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    cn.zenrevik.kwmusiccar.util.PlayController.getInstance().togglePlayPause();
                }
                break;
            case R.id.iv_do_favorite:
                onFavoriteClick(playerMode);
                break;
            case R.id.tv_next:
            case R.id.tv_next_small:
                //防连点处理
                if (OperationThrottleUtil.allowCall("click_can_excute")) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
                }
                break;
            case R.id.tv_pre:
                //防连点处理
                if (OperationThrottleUtil.allowCall("click_can_excute")) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playPrevious(PlayFrom.TOUCHSCREEN.getValue());
                }
                break;
            case R.id.layout_limit_playcontrol_big:
                // ZenraTro trial tracks go to the pay page and log a click with the banner's text;
                // other tracks report the VIP trial event.
                if (isTrialPlayable()) {
                    trackLimitClick("xianmian_playcontrol");
                } else {
                    openVipTryPage();
                }
                break;
            case R.id.layout_limit_control_small:
                if (isTrialPlayable()) {
                    trackLimitClick("xianmian_minibar");
                } else {
                    openVipTryPage();
                }
                break;
            // Opening the list refreshes it first and installs the back handler. It then remembers
            // the current KwCarPlay page and moves to page 601.
            case R.id.iv_player_play_list:
                final View playList = playListLayout;
                if (playList == null) return;
                refreshPlayList();
                ViewUtils.setVisibility(View.VISIBLE, playListLayout);
                playListVisible = true;
                updateBackHandler();
                savedCarPage = KwCarPlay.currentPage;
                KwCarPlay.notifyPageChanged(601);
                break;
            case R.id.tv_big_playlist_back:
                final View play_list = playListLayout;
                if (play_list == null) return;
                ViewUtils.setVisibility(View.GONE, playListLayout);
                playListVisible = false;
                updateBackHandler();
                // Restores the page only if opening saved one; -10000 means none was saved.
                if (-10000 != savedCarPage) {
                    KwCarPlay.notifyPageChanged(savedCarPage);
                }
                break;
        }
    }

    /**
     * Picks the full-screen page by play mode. Modes 1, 4 and 5 each open their own fragment;
     * other modes open nothing.
     */
    private void openNowPlaying(int type) {
        if (type == 1) {
            NowPlayingFragment.openPlayerPage();
        } else if (type == 4) {
            TSNowPlayingFragment.openNowPlaying();
        } else if (type == 5) {
            NowPlayingFmFragment.openNowPlayingFm();
        }
    }

    /**
     * Reports the VIP trial event through MainActivity when one exists; otherwise nothing happens.
     */
    private void openVipTryPage() {
        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null) {
            mainActivity.reportVipEvent("vipcontent_vipsong_try", false);
        }
    }

    /**
     * The same button acts per mode. Mode 1 toggles the current song's favourite, mode 4 toggles
     * the book subscription, and mode 5 toggles the FM favourite. Modes 4 and 5 show the privilege
     * dialog instead when the user is not logged in.
     */
    private void onFavoriteClick(int type) {
        switch (type) {
            case 1:
                openSongMenu();
                break;
            case 4:
                toggleSubscribe();
                break;
            case 5:
                if (!UserInfoHelper.isLogin()) {
                    MainActivity mainActivity = MainActivity.M();
                    if (mainActivity != null) {
                        DialogUtils.showPrivilegeDialog(mainActivity);
                    }
                    break;
                }
                PlayerStateManager.getInstance().toggleFmFavorite();
                break;
        }
    }

    /**
     * Needs a login and a current book. The callbacks show fixed toast strings: one for failure,
     * and one each for subscribe and unsubscribe success.
     */
    private void toggleSubscribe() {
        if (!UserInfoHelper.isLogin()) {
            MainActivity mainActivity = MainActivity.M();
            if (mainActivity != null) {
                DialogUtils.showPrivilegeDialog(mainActivity);
            }
            return;
        }
        BookBean book = TingShuPlayHelper.getInstance().getCurBook();
        if (book != null) {
            SubscribeMgrImpl.getInstance().toggleSubscribe(book, new SubscribeCallbacks.ActionCallback() {
                @Override
                public void onFailed() {
                    ToastUtil.showOnMain("\u64cd\u4f5c\u5931\u8d25");
                }

                @Override
                public void onSuccess(boolean subscribed) {
                    if (subscribed) {
                        ToastUtil.showOnMain("\u6536\u85cf\u6210\u529f");
                    } else {
                        ToastUtil.showOnMain("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                    }
                }
            });
        }
    }

    /**
     * Looks up the ZenraTro config by the now-playing track's rid. The pay jump needs both
     * MainActivity and that config. The click log below runs regardless and sends the guide text
     * of the banner matching the position.
     */
    private void trackLimitClick(final String position) {
        MainActivity mainActivity = MainActivity.M();
        final Music music = PlayModule.getPlayControl().getNowPlayMusic();
        if (mainActivity != null) {
            final ZenraTroConfig config = ZenraTroPlay.getConfig(String.valueOf(music.getRid()));
            if (config != null) {
                JumpUtils.jumpToCarVipPay(mainActivity, config.getPayUrl(), position, false);
            }
        }
        if ("xianmian_playcontrol".equals(position)) {
            if (bigGuideText != null) {
                ZenraTroStats.INSTANCE.logPlayCardFreeClick(bigGuideText.getText().toString());
            }
        } else if ("xianmian_minibar".equals(position)) {
            if (smallGuideText != null) {
                ZenraTroStats.INSTANCE.logMinibarFreeClick(smallGuideText.getText().toString());
            }
        }
    }


    /**
     * Shows unplay_music_tips when nothing is playing; otherwise it toggles the favourite with
     * source code 15.
     */
    private void openSongMenu() {
        Music curMusic = PlayModule.getPlayControl().getNowPlayMusic();
        if (curMusic == null) {
            ToastUtil.showOnMain(context.getString(R.string.unplay_music_tips));
            return;
        }
        MusicActionUtils.toggleFavoriteChecked(curMusic, 15);
    }

    /**
     * Forces deep to true in mini style, then picks colours, backgrounds and images per deep or
     * light mode for each group of views. The seek bar, list, adapter and favourite button follow.
     * updatePlayButtonState and updateFavoriteButton read SkinManager's own deep flag, not this
     * argument.
     */
    public void applyTheme(boolean isDeep) {
        boolean deep = miniStyle || isDeep;
        updateBackground(deep);

        updatePlayButtonState();
        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(deep ? R.drawable.miniplayer_background_deep : R.drawable.miniplayer_background), smallPlayLayout);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.icon_top_color_deep : R.color.bar_home_name_color),
                songNameView, playListTitle, playListBack);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.kw_color_white6 : R.color.kw_color_black5), progressText, durationText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.text_color_down : R.color.bar_home_artist_color),
                artistView, artistSmall);
        // Unlike the other texts, the small play/pause label always uses icon_top_color_deep.
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), smallPlayPauseText);

        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(deep ? R.drawable.miniplayer_try_background_deep : R.drawable.miniplayer_try_background), smallLimitLayout);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(!deep ? R.color.icon_top_color : R.color.icon_top_color_deep),
                nextText, nextSmallText, preText, songNameSmall);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.try_listen_text_deep : R.color.try_listen_text), bigGuideText, smallGuideText);
        ViewUtils.setImageResource(deep ? R.drawable.icon_vip_open_deep : R.drawable.icon_vip_open, smallVipIcon, bigVipIcon);
        ViewUtils.setImageResource(deep ? R.drawable.icon_limit_playcontroll_more_deep : R.drawable.icon_limit_playcontroll_more, bigLimitVip, smallLimitVip);
        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(deep ? R.drawable.limit_mini_playcontrolbg_deep : R.drawable.limit_mini_playcontrolbg), bigLimitRoot, smallLimitRoot);
        if (progressBar != null) {
            progressBar.setProgressDrawable(createProgressDrawable(deep));
            progressBar.setThumb(createThumbDrawable(deep));
        }
        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(deep ? R.drawable.playlist_background_deep : R.drawable.playlist_background), playListLayout);
        ViewUtils.setImageResource(deep ? R.drawable.iv_playlist_deep : R.drawable.iv_playlist, playListButton);
        if (playListAdapter != null) {
            playListAdapter.setLightTheme(deep);
        }
        updateFavoriteButton();
    }

    /**
     * Shown only when the state's isShuffle is true; otherwise it is INVISIBLE, so the layout
     * keeps its space. The image is iv_like when isLoaded, else the skin's unlike image.
     */
    private void updateFavoriteButton() {
        if (favoriteButton != null) {
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            boolean showFav = playerState.isShuffle();
            favoriteButton.setVisibility(showFav ? View.VISIBLE : View.INVISIBLE);
            if (!showFav) return;
            if (playerState.isLoaded()) {
                favoriteButton.setImageResource(R.drawable.iv_like);
            } else {
                favoriteButton.setImageResource(SkinManager.getInstance().isDeepMode() ? R.drawable.iv_unlike_deep : R.drawable.iv_unlike);
            }
        }
    }

    /**
     * This controller is the key handler only while resumed, with the list open and holding rows.
     * Every other case clears the handler, so back presses stop going to a list that is hidden or
     * empty.
     */
    private void updateBackHandler() {
        if (resumed && playListVisible) {
            if (playListAdapter != null && playListAdapter.getItemCount() > 0) {
                KeyEventDispatcher.setPageHandler(this);
                return;
            }
        }
        KeyEventDispatcher.setPageHandler(null);
    }

    /**
     * Full redraw from one state: quality badges, titles, the play list, button, spinner and
     * marquee by status, then covers and rotation, favourite, progress and trial banners. Called
     * by the state listener and by onResume.
     */
    private void onPlayerStateChanged(PlayerState playerState) {
        final Music music = PlayModule.getPlayControl().getNowPlayMusic();
        if (lastMusic == null || !lastMusic.equals(music)) {
            lastMusic = music;
        }
        // Badges apply only to mode 1 with a track; other modes hide all three badges.
        if (music != null && playerState.getPlayMode() == 1) {
            if (MusicQualityUtils.isAllowedOffline(music)) {
                ViewUtils.setVisibility(View.VISIBLE, vipImage, smallVipImage);
            } else {
                ViewUtils.setVisibility(View.GONE, vipImage, smallVipImage);
            }
            // The first matching effect or quality wins, in this order: effectType 1, effectType
            // 3, zply, zpga501, hires. If none matches, the badge is hidden.
            if (music.effectType == 1) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_vinly_icon, dbIcon);
            } else if (music.effectType == 3) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_51_icon, dbIcon);
            } else if (music.isZplyQuality()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_zply_icon, dbIcon);
            } else if (music.isZpga501Quality()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_zpga501_icon, dbIcon);
            } else if (music.isHiresQuality()) {
                ViewUtils.setVisibility(View.VISIBLE, dbIcon);
                ViewUtils.setImageResource(R.drawable.list_hirs_icon, dbIcon);
            } else {
                ViewUtils.setVisibility(View.GONE, dbIcon);
            }
        } else {
            ViewUtils.setVisibility(View.GONE, dbIcon, vipImage, smallVipImage);
        }
        // The first line comes from getAppName and the second from getTagline.
        ViewUtils.setText(playerState.getAppName(), songNameView, songNameSmall);
        ViewUtils.setText(playerState.getTagline(), artistView, artistSmall);
        if (playListAdapter != null) {
            refreshPlayList();
        }
        Log.e("TAg", "updatePlayerState " + playerState.getStatus());
        // PLAYING and BUFFERING also redraw the list rows through updateAdapterState; the
        // paused-like states do not.
        switch (playerState.getStatus()) {
            case PLAYING:
                if (songNameView != null) {
                    songNameView.setMarquee(true);
                }
                setLoading(false);
                updatePlayButtonIcon(PLAYBTN_STATE_PLAYING);
                ViewUtils.setTextResource(R.string.home_pause, smallPlayPauseText);
                updateAdapterState(playerState);
                break;
            case PAUSE:
            case STOP:
            case FAILED:
            case INIT:
                setLoading(false);
                updatePlayButtonIcon(PLAYBTN_STATE_PAUSE);
                ViewUtils.setTextResource(R.string.home_play, smallPlayPauseText);
                if (songNameView != null) {
                    songNameView.setMarquee(false);
                }
                break;
            case BUFFERING:
                setLoading(true);
                updateAdapterState(playerState);
                if (songNameView != null) {
                    songNameView.setMarquee(false);

                }
                break;
        }
        // A null getSubtitle means there is no cover: the default images load and rotation stops.
        // Otherwise getSubtitle is loaded as the image source into both covers.
        if (playerState.getSubtitle() == null) {
            if (coverView != null) {
                imageLoader.loadResId(R.drawable.music_default_big)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepBigOptions : defaultBigOptions)
                        .into(coverView);
            }
            if (coverSmallView != null) {
                imageLoader.loadResId(R.drawable.music_default_small)
                        .apply(SkinManager.getInstance().isDeepMode() ? deepSmallOptions : defaultSmallOptions)
                        .into(coverSmallView);
            }
            CircleImageUtils.setRotating(false);
        } else {
            // While an ad plays, the cover never rotates. The shared angle is reset to 0 and the
            // view is invalidated so the cover redraws at that angle.
            final boolean adPlaying = TencentAdManager.getInstance().isAdPlaying();
            if (coverView != null) {
                imageLoader.loadString(playerState.getSubtitle())
                        .apply(SkinManager.getInstance().isDeepMode() ? deepBigOptions : defaultBigOptions)
                        .into(coverView);
                if (playerState.getStatus() == PlayerState.Status.PLAYING && !adPlaying) {
                    CircleImageUtils.setRotating(true);
                } else {
                    if (adPlaying) {
                        CircleImageUtils.angle = 0.0F;
                        coverView.postInvalidate();
                    }
                    CircleImageUtils.setRotating(false);
                }
            }
            if (coverSmallView != null) {
                imageLoader.loadString(playerState.getSubtitle())
                        .apply(SkinManager.getInstance().isDeepMode() ? deepSmallOptions : defaultSmallOptions)
                        .into(coverSmallView);
                // The small cover also decides rotation, but only while visible. Since it runs
                // after the big cover, its choice is the one that stays.
                if (coverSmallView.getVisibility() == View.VISIBLE) {
                    if (playerState.getStatus() == PlayerState.Status.PLAYING && !adPlaying) {
                        CircleImageUtils.setRotating(true);
                    } else {
                        if (adPlaying) {
                            CircleImageUtils.angle = 0.0F;
                            coverSmallView.postInvalidate();
                        }
                        CircleImageUtils.setRotating(false);
                    }
                }

            }
        }
        updateFavoriteButton();
        updateProgress(playerState);
        updateTrialLimitViews();
    }

    /**
     * Refreshes the list button and redraws every row against the new state.
     */
    private void updateAdapterState(PlayerState playerState) {
        updatePlayListButton(playerState);
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In mode 1, both the button and the open list are hidden when the list is a radio list, null
     * or empty. Other modes always show the button.
     */
    private void updatePlayListButton(PlayerState playerState) {
        if (playerState == null) return;
        if (playerState.getPlayMode() == 1) {
            MusicList list = PlayModule.getPlayControl().getNowPlayList();
            if (list != null && list.getListType() == ListType.LIST_RADIO) {
                ViewUtils.setVisibility(View.GONE, playListLayout, playListButton);
            } else if (list != null && !list.isEmpty()) {
                ViewUtils.setVisibility(View.VISIBLE, playListButton);
            } else {
                ViewUtils.setVisibility(View.GONE, playListLayout, playListButton);
            }
        } else {
            ViewUtils.setVisibility(View.VISIBLE, playListButton);
        }
    }

    /**
     * For mode 1 with a track there are three outcomes. An unpaid ZenraTro track shows both
     * banners with the prompt text and hides the VIP icons. A try-listen track, for a non-VIP
     * outside the free trial, shows the banners with VIP icons and try_desc. Anything else makes
     * the big banner invisible and hides the small one.
     */
    private void updateTrialLimitViews() {
        Music music = PlayModule.getPlayControl().getNowPlayMusic();
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (music == null || state.getPlayMode() != 1) {
            //不是听歌模式界面，将限免那套页面隐藏
            imageutil.ImageUtils.invisibleView(bigLimitLayout);
            imageutil.ImageUtils.hideView(smallLimitLayout);
        } else {
            // The free trial counts only while vipTrialTime is positive and the listen quality is
            // still the default one.
            boolean inFreeTrial = CommercialConfig.vipTrialTime > 0L
                    && cn.zenrevik.base.util.MusicQualityUtils.getListenQuality() == MusicQualityUtils.getDefaultQuality();
            boolean showLimit = ZenraTroPlay.isZenraTroMusic(music) && !music.isPaid();//满足限免条件
            if (showLimit) {
                imageutil.ImageUtils.showView(bigLimitLayout);  //满足限免条件才将这两套页面显示
                imageutil.ImageUtils.showView(smallLimitLayout);
                ZenraTroConfig config = ZenraTroPlay.getConfig(String.valueOf(music.getRid()));
                //文案
                String limitTips = context.getResources().getString(R.string.limit_desc);
                // A missing config or a blank prompt bar falls back to limit_desc.
                if (config != null && !TextUtils.isEmpty(config.getPromptBar())) {
                    limitTips = config.getPromptBar();
                }
                //VIP标志
                ViewUtils.setVisibility(View.GONE, bigVipIcon, smallVipIcon);
                //文案
                ViewUtils.setText(limitTips, bigGuideText, smallGuideText);
            } else if (music.isTryListenMusic() && !UserInfoHelper.isVip() && !inFreeTrial) {
                ViewUtils.setVisibility(View.VISIBLE, bigVipIcon, smallVipIcon);
                imageutil.ImageUtils.showView(bigLimitLayout);
                imageutil.ImageUtils.showView(smallLimitLayout);
                ViewUtils.setText(context.getResources().getString(R.string.try_desc), bigGuideText, smallGuideText);
            } else {
                imageutil.ImageUtils.invisibleView(bigLimitLayout);
                imageutil.ImageUtils.hideView(smallLimitLayout);
            }

        }

    }


    /**
     * Called on each progress tick and at the end of each full redraw. Mode 5 hides the progress
     * row. Otherwise the bar is updated unless the position exceeds the duration or the duration
     * is negative.
     */
    void updateProgress(final PlayerState playerState) {
        if (progressBar != null) {
            if (playerState.getPlayMode() == 5) {
                ViewUtils.setVisibility(View.GONE, progressRow);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, progressRow);
                int total = playerState.getDuration();
                int current = playerState.getPosition();
                if (total == 0 && current == 0) {
                    total = 100;
                }
                if (total >= 0 && current <= total) {
                    progressBar.setMax(playerState.getDuration());
                    progressBar.setSecondaryProgress(playerState.getPlaylistIndex());
                    durationText.setText(playerState.getTotalTimeText());
                    // While a seek is pending, the thumb and position text keep the user's target;
                    // the duration and max still follow the state.
                    if (!seeking) {
                        progressText.setText(playerState.getPositionText());
                        progressBar.setProgress(playerState.getPosition());
                    }
                }
            }
        }
        // During an ad, getAdDuration is taken as seconds. For example, 15 gives 15000, and a
        // position of 8000 disables the bar and hides previous and next. They come back once the
        // position reaches 15000.
        if (TencentAdManager.getInstance().isAdPlaying()) {
            int adDuration = TencentAdManager.getInstance().getAdDuration() * 1000;
            if (Math.abs(playerState.getPosition()) < adDuration) {
                if (progressBar != null) {
                    progressBar.setEnabled(false);
                }
                ViewUtils.setVisibility(View.INVISIBLE, preText, nextText, nextSmallText);
            } else {
                if (progressBar != null) {
                    progressBar.setEnabled(true);
                }
                ViewUtils.setVisibility(View.VISIBLE, preText, nextText, nextSmallText);
            }
        }
        // The small cover's ring shows position/duration, for example 60000/240000 = 0.25. Mode 5
        // or a zero duration gives 0.
        if (coverSmallView != null && coverSmallView.getVisibility() == View.VISIBLE) {
            if (playerState.getPlayMode() == 5) {
                coverSmallView.setProgress(0.0F);
            } else {
                if (playerState.getDuration() > 0) {
                    coverSmallView.setProgress((float) playerState.getPosition() / playerState.getDuration());
                } else {
                    coverSmallView.setProgress(0.0F);
                }
            }
        }
    }

    /**
     * Root of the source path used when logging cover and title taps.
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * pos is checked against both the adapter and the player's list. A different index plays that
     * song. The current index resumes only when it is neither playing nor buffering. Rows are
     * redrawn for any position the player's list holds.
     */
    public void playMusicAt(BaseRecyclerAdapter adapter, int pos) {
        if (pos < 0 || pos >= adapter.getItemCount()) {
            return;
        }
        int currPlayPos = PlayModule.getPlayControl().getNowPlayIndex();
        MusicList musicList = PlayModule.getPlayControl().getNowPlayList();
        if (musicList != null && pos < musicList.size()) {
            if (currPlayPos != pos) {
                final Music music = musicList.getMusic(pos);
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playSingleMusic(music);
            } else {
                cn.zenrevik.service.PlayProxy.Status playStatus = PlayModule.getPlayControl().getStatus();
                if (playStatus != cn.zenrevik.service.PlayProxy.Status.PLAYING
                        && playStatus != cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                    cn.zenrevik.kwmusiccar.util.PlayController.getInstance().continuePlay(1, ContinuePlayFrom.PLAY_CONTROLLER_MUSIC_CLICK);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chapter counterpart of playMusicAt. When pos differs from getQueueSize(), the book plays
     * from chapter pos at offset 0, provided the list is long enough. Otherwise playback continues
     * unless it is already playing or buffering. A load-more call follows every non-negative pos.
     */
    public void playTsChapter(int pos) {
        if (pos < 0) return;
        List<ChapterBean> chapters = TingShuPlayHelper.getInstance().getChapterList();
        if (TingShuPlayHelper.getInstance().getQueueSize() != pos) {
            if (chapters != null && chapters.size() > pos) {
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playBookFrom(TingShuPlayHelper.getInstance().getCurBook(), chapters, pos, 0);
            }
        } else {
            PlayProxy.Status playStatus = TingShuPlayHelper.getInstance().getStatus();
            if (playStatus != PlayProxy.Status.PLAYING && playStatus != PlayProxy.Status.BUFFERING) {
                cn.zenrevik.kwmusiccar.util.PlayController.getInstance().continuePlay(4, ContinuePlayFrom.PLAY_CONTROLLER_TS_CLICK);
            }
        }
        loadMoreTsChapters();
    }

    /**
     * If the player mode no longer matches the adapter's type, the list is rebuilt first so
     * position refers to what the mode shows. Dispatch then uses the adapter's type.
     */
    void onPlayListItemClick(BaseRecyclerAdapter adapter, int position) {
        int playMode = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        if (playMode != playListAdapter.getPlayType()) {
            refreshPlayList();
        }
        int type = playListAdapter.getPlayType();
        if (type == 1) {
            playMusicAt(adapter, position);
        } else if (type == 4) {
            playTsChapter(position);
        }
    }


    /**
     * Skipped when the current chapter list is the downloaded one; otherwise
     * TingShuPlayHelper.ensurePlaying(true) is called.
     */
    private void loadMoreTsChapters() {
        boolean isPlayDownload = cn.zenrevik.kwmusiccar.util.PlayController.getInstance().isTsListDownload();
        KwLogger.info("PlayController", "tsLoadMore isPlayDownload：" + isPlayDownload);
        if (!isPlayDownload) {
            TingShuPlayHelper.getInstance().ensurePlaying(true);
        }
    }

    /**
     * Rebuilds the adapter from the current mode's source and schedules a scroll to the current
     * item 200 ms later, after the new data is set. An empty source clears the adapter and cancels
     * the pending scroll. Modes other than 1 and 4 leave the list untouched.
     */
    public void refreshPlayList() {
        if (playListRecycler == null || playListAdapter == null) return;
        final int playerMode = PlayerStateManager.getInstance().getPlayerState().getPlayMode();
        if (playerMode == 1) {
            MusicList playList = PlayModule.getPlayControl().getNowPlayList();
            if (playList == null || playList.isEmpty()) {
                playListAdapter.clear();
                // Cancelling here keeps a scroll from an earlier refresh from running on a cleared
                // list.
                playListRecycler.removeCallbacks(scrollToCurrentRunnable);
                return;
            }
            playListAdapter.setData(1, playList.toList());
            // Only one scroll stays pending, however often the list is refreshed.
            playListRecycler.removeCallbacks(scrollToCurrentRunnable);
            playListRecycler.postDelayed(scrollToCurrentRunnable, 200);
        } else if (playerMode == 4) {
            List<ChapterBean> chapterBeans = TingShuPlayHelper.getInstance().getChapterList();
            if (chapterBeans == null || chapterBeans.isEmpty()) {
                playListAdapter.clear();
                playListRecycler.removeCallbacks(scrollToTsRunnable);
                return;
            }
            playListAdapter.setData(4, chapterBeans);
            playListRecycler.removeCallbacks(scrollToTsRunnable);
            playListRecycler.postDelayed(scrollToTsRunnable, 200);
        }
    }


    /**
     * Scrolls only when the current chapter index is below the adapter's row count, then redraws
     * the rows.
     */
    private void scrollToTsPosition() {
        final int pos = TingShuPlayHelper.getInstance().getCurrentIndex();
        if (playListAdapter != null && playListAdapter.getItemCount() > pos) {
            playListRecycler.scrollToPosition(pos);
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the current track's index in the player's list and scrolls there. A track that is not
     * in the list (index below 0) leaves the scroll as it is.
     */
    private void scrollToCurrentMusic() {
        Music cur = PlayModule.getPlayControl().getNowPlayMusic();
        MusicList musicList = PlayModule.getPlayControl().getNowPlayList();
        if (cur == null
                || playListAdapter == null
                || musicList == null) return;
        int index = musicList.indexOfMusic(cur);
        if (index >= 0 && playListRecycler != null) {
            playListRecycler.scrollToPosition(index);
        }

    }

    /**
     * Page turns are only logged, and getPageIndex always reports 0.
     */
    @Override
    public void onTurnPage(boolean next) {
        KwLogger.info("PlayController", " scrollNextPage isNext:" + next);
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    /**
     * Only the position text follows the drag, and progress is treated as milliseconds: 125000
     * gives min 2 and sec 5 for the text_song_time format. Changes made while not seeking are
     * ignored here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seeking) {
            int sec = progress / 1000 % 60;
            final int min = progress / 60000;
            String text = StringUtils.formatSafe(context.getString(R.string.text_song_time), min, sec);
            progressText.setText(text);
        }
    }

    /**
     * Starting a drag freezes progress updates to the thumb and text.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        touchSeeking = true;
    }

    /**
     * The seek goes to TingShuPlayHelper in mode 4 and to the music player otherwise. seeking
     * stays true until onSeekDone reports back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchSeeking = false;
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 4) {
            TingShuPlayHelper.getInstance().seekTo(seekBar.getProgress());
        } else {
            PlayModule.getPlayControl().seek(seekBar.getProgress());
        }
    }

    /**
     * Sets up a vertical list with a new PlayingListAdapter, and taps go to onPlayListItemClick.
     * Does nothing when the layout has no recycler, which leaves playListAdapter null.
     */
    public void initRecyclerView(View rootView) {
        if (playListRecycler != null) {
            playListRecycler.setLayoutManager(new KwLinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false));
            playListAdapter = new PlayingListAdapter(rootView.getContext());
            playListRecycler.setAdapter(playListAdapter);
            onRecyclerViewCreated(playListRecycler);
            playListAdapter.setOnItemClickListener((adapter, position) -> onPlayListItemClick(adapter, position));
            refreshPlayList();
        }

    }

    /**
     * Empty here; it is called once after the adapter is attached, and subclasses may override it.
     */
    public void onRecyclerViewCreated(RecyclerView recyclerView) {

    }

    /**
     * The back key closes the list through the same path as the back button.
     */
    @Override
    public void onBack() {
        if (playListBack != null) {
            playListBack.performClick();
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Compares the book ids of the first chapters. An empty list, or any other exception, counts
     * as a different book.
     */
    private boolean isSameBook(List<ChapterBean> chapters1, List<ChapterBean> chapters2) {
        boolean isSameBook = true;
        try {
            if (chapters1.get(0).mBookId != chapters2.get(0).mBookId) {
                isSameBook = false;
            }
        } catch (Exception e) {
            isSameBook = false;
        }
        return isSameBook;
    }

    /**
     * Unregisters the observers and drops the key handler. The saved page is forgotten and an open
     * list is closed only when the app is in the foreground.
     */
    public void onPause() {
        KwLogger.info("PlayController", "onPause----- isResumed:" + resumed);
        resumed = false;
        if (KwApp.isForeground()) {
            savedCarPage = -10000;
            if (playListLayout != null && playListLayout.getVisibility() == View.VISIBLE) {
                playListLayout.setVisibility(View.GONE);
                playListVisible = false;
                updateBackHandler();
            }
        }
        unregisterObservers();
        updateBackHandler();
    }

    /**
     * Re-registers, then pushes the current state, theme and list button, so the card is up to
     * date without waiting for the next callback. If the list is still open, the car page is set
     * to 601 again through a queued subscriber.
     */
    public void onResume() {
        KwLogger.info("PlayController", "onResume----- isResumed:" + resumed);
        if (resumed) return;
        resumed = true;
        registerObservers();
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        onPlayerStateChanged(state);
        applyTheme(SkinManager.getInstance().isDeepMode());
        updatePlayListButton(PlayerStateManager.getInstance().getPlayerState());
        updateBackHandler();
        KwLogger.info("PlayController", "onResume-----playerState.title:" + (state != null ? state.getAppName() : "null"));
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (playListVisible) {
                    savedCarPage = KwCarPlay.currentPage;
                    KwCarPlay.notifyPageChanged(601);
                }
            }
        });

    }

    /**
     * Detaches the observers and removes both covers from CircleImageUtils' cache.
     */
    public void release() {
        unregisterObservers();
        CircleImageUtils.removeFromCache(coverView);
        CircleImageUtils.removeFromCache(coverSmallView);
    }

    /**
     * Each registration here is paired with a removal in unregisterObservers that uses the same
     * key and object.
     */
    private void registerObservers() {
        if (observersRegistered) return;
        observersRegistered = true;
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
        PlayerStateManager.getInstance().addProgressListener(stateObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_CONNECTION, playStatusObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, chapterObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.PLAY_MODE, seekObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playListener);
        ChargeEventCenter.getInstance().attach(EventType.PLAY_CONTROL, tsObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.SKIN_READY, themeObserver);
    }

    private void unregisterObservers() {
        if (!observersRegistered) return;
        observersRegistered = false;
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
        PlayerStateManager.getInstance().removeProgressListener(stateObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_CONNECTION, playStatusObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, chapterObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.PLAY_MODE, seekObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playListener);
        ChargeEventCenter.getInstance().detach(EventType.PLAY_CONTROL, tsObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.SKIN_READY, themeObserver);
    }

    /**
     * 限免提示埋点 小
     */
    public void reportMinibarLimitShow() {
        // Logs a minibar exposure with the small banner text under the same unpaid-ZenraTro
        // condition that shows the banner. Nothing is logged when nothing is playing.
        Music music = PlayModule.getPlayControl().getNowPlayMusic();
        if (music != null && ZenraTroPlay.isZenraTroMusic(music) && !music.isPaid()) {
            if (smallGuideText != null) {
                ZenraTroStats.INSTANCE.logMinibarExposure(smallGuideText.getText().toString());
            }
        }
    }

    /**
     * 限免提示埋点 大
     */
    public void reportPlayControlLimitShow() {
        // Play-card counterpart of reportMinibarLimitShow, using the big banner text.
        Music music = PlayModule.getPlayControl().getNowPlayMusic();
        if (music != null && ZenraTroPlay.isZenraTroMusic(music) && !music.isPaid()) {
            if (bigGuideText != null) {
                ZenraTroStats.INSTANCE.logPlayCardExposure(bigGuideText.getText().toString());
            }
        }
    }
}
