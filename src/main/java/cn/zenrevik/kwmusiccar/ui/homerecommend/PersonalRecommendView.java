package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestListener;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RadiusBitmapTransformation;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerClickListener;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.dailyrec.DailyRecChangeListener;
import cn.zenrevik.mod.dailyrec.DailyRecInfo;
import cn.zenrevik.mod.dailyrec.DailyRecListener;
import cn.zenrevik.mod.limitfreeplay.ZenraTroConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.userinfo.login.QrLoginViewMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.bumptech.glide.load.DataSource;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import adevent.AdEventBuilder;
import app.ads.SongRecord;
import app.hooks.AppHooks;
import app.hooks.CustomizerHolder;
import zenratro.ZenraTroStats;
import listener.ErrorListener;
import listener.MusicListener;
import listener.PlayStateListener;
import listener.SearchResultListener;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import app.navigation.NavigationManager;
import listener.AppNetworkObserver;
import login.LoginObserver;

/**
 * Serves as the click handler for the recommend, favorite, recently, guess-hobby and daily play
 * views, dispatching on the clicked view's id in onClick.
 */
public class PersonalRecommendView implements View.OnClickListener {

    private Context context;
    private HomeRecommendPresenter callback;
    private SourceType sourceType;
    /**
     * Chosen once in the constructor; it picks the layout and the drawables and image options in
     * applyTheme, and while it is true showLoginQrCodeIfNeeded returns without showing a QR code.
     */
    private boolean vertical;
    /**
     * True only between onFragmentResume and onFragmentPause; showLoginQrCodeIfNeeded shows
     * nothing while it is false. It starts false, so no QR code appears before the first resume.
     */
    private boolean resumed;
    /**
     * Favorites size cached by refreshCounts; updateCountText shows it only to a logged-in user.
     * If the favorites list comes back null, the previous count is kept.
     */
    private int songCount = 0;
    /**
     * URL of the last daily cover that loaded successfully. It is written only in the load's
     * success callback, so a failed URL is tried again on the next call. Starting empty means the
     * first non-empty URL always loads.
     */
    private String lastCoverUrl = "";
    /**
     * Built once in the constructor and reused for every load; applyTheme picks among them by
     * orientation, and each one disables caching.
     */
    private KwRequestOptions circleOptions, recommendOptions, lyricOptions,
            lyricRoundOptions, guessOptions;

    private final View rootView;
    private final View dailyBg;
    private final View recommendEntry;
    private final View favoriteEntry;
    private final View recentlyEntry;
    private final TextView titleView;
    /**
     * Shares its slot with favoriteEntry: onAdLoaded shows the banner and hides the favorite
     * entry, and onAdLoadFailed does the reverse.
     */
    private BannerRecyclerView banner;

    private TextView favoriteTitle, recentlyTitle;
    private TextView dateView, topMusicName, favoriteCount;
    private TextView recentlyCount, limitDesc, dayLimitDesc;
    private TextView hobbyTitle;

    /**
     * Created on the first onFragmentStart and reused, so the same instance is set on the
     * daily-rec manager at each start; onFragmentStop sets the manager's listener back to null.
     */
    private DailyRecChangeListener dailyRecChangeListener;

    private ImageView dailyCover, dailyPlay, recommendCover, loginQr;
    private ImageView qrLoading, qrState;
    private ImageView favoriteCover, recentlyCover, guessHobbyCover;
    private ImageView guessHobbyPlay;

    /**
     * Set by unregisterMessageListeners; both daily-rec callbacks check it, so a response that
     * arrives after teardown does not touch the views.
     */
    private boolean detached;

    /**
     * Views must be looked up before updateZenraTroTags, refreshCounts and applyTheme run, because
     * those methods write straight into the view fields; moving them earlier would act on null
     * views.
     */
    public PersonalRecommendView(Activity activity, boolean isVertical,
                                 HomeRecommendPresenter presenter) {
        this.context = activity;
        this.vertical = isVertical;
        this.callback = presenter;
        // Each dimension resource is turned into whole pixels once here, and those pixel values
        // size the image requests built below.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.x32);
        int darkSize = context.getResources().getDimensionPixelOffset(
                R.dimen.layout_personal_left_view_size);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.x151);
        int recommendLeftWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.x314);
        int recommendLeftHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.x289);
        int guessWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.x148);
        int guessHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.x158);
        int guessRecommendLeftWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.x240);
        int guessRecommendLeftHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.x287);
        AppHooks hooks = CustomizerHolder.customizer;
        // Sized darkSize wide by darkSize / 2 high with integer division, so a darkSize of 201
        // pixels yields 201 by 100. It shows the small loading icon as placeholder and fallback
        // and uses the theme provider's transformation with the x32 radius.
        circleOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(darkSize, darkSize / 2)
                .setCompressQuality(80)
                .setFallbackId(R.drawable.my_icon_skin_loading_small)
                .setPlaceholderId(R.drawable.my_icon_skin_loading_small)
                .disableCache()
                .setTransformation(hooks.getThemeProvider().createGlideLoader(radius));
        recommendOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(width, width)
                .setCompressQuality(80)
                .disableCache()
                .setTransformation(hooks.getThemeProvider().createGlideLoader(radius));
        // The value built here is the one recommendOptions holds after construction, sized
        // recommendLeftWidth by recommendLeftHeight; applyTheme uses it for the recommend cover in
        // vertical mode.
        recommendOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(recommendLeftWidth, recommendLeftHeight)
                .setCompressQuality(80)
                .disableCache()
                .setTransformation(hooks.getThemeProvider().createGlideLoader(radius));
        // Used for the daily cover in updateDailyCover. It sets no override size, so the image is
        // requested at the target view's size, with corners rounded by the x20 dimension.
        lyricOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableCache()
                .setTransformation(new RatioRoundCornerTransformation(context,
                        context.getResources().getDimensionPixelOffset(R.dimen.x20), false));
        // Used for the favorite and recently covers in vertical mode, at guessWidth by guessHeight
        // with the x32 corner radius.
        lyricRoundOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(guessWidth, guessHeight)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableCache()
                .setTransformation(new RadiusBitmapTransformation(context, radius));

        // Used for the recommend and guess-hobby covers in horizontal mode, at
        // guessRecommendLeftWidth by guessRecommendLeftHeight.
        guessOptions = ImageManager.getDefaultRequestOptions()
                .setOverrideDimensions(guessRecommendLeftWidth, guessRecommendLeftHeight)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableCache()
                .setTransformation(new RadiusBitmapTransformation(context, radius));

        // Inflated with no parent, so nothing is attached here; the caller gets the tree through
        // getRootView and adds it to its own container.
        rootView = LayoutInflater.from(context)
                .inflate(isVertical ? R.layout.layout_personal_recommend_vertical_control : R.layout.layout_personal_recommend_control, null);
        recommendEntry = rootView.findViewById(R.id.rl_recommend);
        recommendEntry.setOnClickListener(this);
        final View favoriteLayout = rootView.findViewById(R.id.ll_favorite);
        favoriteEntry = rootView.findViewById(R.id.rl_favorite);
        favoriteEntry.setOnClickListener(this);
        recentlyEntry = rootView.findViewById(R.id.rl_recently);
        recentlyEntry.setOnClickListener(this);
        // Kept only as a local; its click goes to this class through ViewUtils.setOnClickListener
        // further down and arrives in onClick as rl_guess_hobby.
        View guessHobbyLayout = rootView.findViewById(R.id.rl_guess_hobby);
        dailyBg = rootView.findViewById(R.id.tv_daily_bg);
        recommendCover = (ImageView) rootView.findViewById(R.id.iv_personal_recommend);
        favoriteCover = (ImageView) rootView.findViewById(R.id.iv_favorite);
        recentlyCover = (ImageView) rootView.findViewById(R.id.iv_recently);
        favoriteTitle = (TextView) rootView.findViewById(R.id.tv_favorite_title);
        recentlyTitle = (TextView) rootView.findViewById(R.id.tv_recently_title);
        favoriteCount = (TextView) rootView.findViewById(R.id.tv_favorite_count);
        recentlyCount = (TextView) rootView.findViewById(R.id.tv_recently_count);
        dailyCover = (ImageView) rootView.findViewById(R.id.iv_daily_cover);
        dailyPlay = (ImageView) rootView.findViewById(R.id.iv_daily_play);
        loginQr = (ImageView) rootView.findViewById(R.id.iv_login_qr);
        qrLoading = (ImageView) rootView.findViewById(R.id.iv_qr_loading);
        qrState = (ImageView) rootView.findViewById(R.id.iv_qr_state);
        guessHobbyCover = (ImageView) rootView.findViewById(R.id.iv_guess_hobby);
        topMusicName = (TextView) rootView.findViewById(R.id.tv_top_music_name);
        dayLimitDesc = (TextView) rootView.findViewById(R.id.text_day_limit_des);
        limitDesc = (TextView) rootView.findViewById(R.id.text_limit_des);
        // Runs as soon as both limit badges are found, so the badges are right on first display;
        // onAlbumChanged in songChangeListener runs it again later.
        updateZenraTroTags();
        ViewUtils.setOnClickListener(this, dailyPlay);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        banner = (BannerRecyclerView) rootView.findViewById(R.id.home_banner);
        hobbyTitle = (TextView) rootView.findViewById(R.id.tv_hobby_title);
        guessHobbyPlay = (ImageView) rootView.findViewById(R.id.iv_guess_hobby_play);
        ViewUtils.setOnClickListener(this, guessHobbyLayout);
        // The hobby title gets its text from a resource in code; applyTheme later sets its color
        // together with the other titles.
        ViewUtils.setText(rootView.getResources().getText(R.string.text_guess_hobby), hobbyTitle);
        // Fills the recently count and caches the favorites size; it needs favoriteCount and
        // recentlyCount, which were found above.
        refreshCounts();
        // Paired with setListener(null) in unregisterMessageListeners, which is the only place the
        // like-radio listener is cleared.
        ModuleRegistry.getLikeRadioMgr().setListener(new LikeRadioListener(this));
        // Besides colors and backgrounds, applyTheme ends by redrawing both play buttons, so the
        // panel's first state matches the current skin mode and player.
        applyTheme(SkinManager.getInstance().isDeepMode());
        // Every Throwable from registration is swallowed so construction always completes; if one
        // call fails, the observers after it are left unregistered.
        try {
            MessageManager.getInstance().addTypedObserver(MessageType.syncType, songChangeListener);
            MessageManager.getInstance().addTypedObserver(MessageType.errorType, listChangeListener);
            MessageManager.getInstance().addTypedObserver(MessageType.localType, favoriteMessageListener);
            // The ads flag decides which of the two play-state listeners is registered.
            // unregisterMessageListeners reads the same flag, so the removal matches the
            // registration only while the flag keeps its value.
            if (AppConfig.isAdsEnabled()) {
                MessageManager.getInstance().addTypedObserver(MessageType.loadType, radioPlayListener);
            } else {
                MessageManager.getInstance().addTypedObserver(MessageType.readyType, playingListener);
            }
            MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginListener);
        } catch (Throwable ignored) {
        }
        // The public onAdLoaded and onAdLoadFailed methods are where banner results are applied to
        // the view.
        callback.fetchAdByType(AdType.HOME_BANNER);
        // Posting defers RefreshTask until the view's message queue runs it, after the constructor
        // has returned; the task gets the same orientation flag.
        rootView.post(new RefreshTask(this, isVertical));
        // Runs once more after every observer is registered, so the favorites text reflects the
        // login state at the end of construction.
        updateCountText();
    }

    /**
     * 换肤
     */
    private void refreshSkin() {
        // When the switch array exists and the tested bit is set, SwordProxy gets the call first;
        // if it reports isSupported, the proxy has handled it and the rest of the method is
        // skipped. Every gate below follows this pattern with its own bit and number.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[506] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4056).isSupported) {
            return;
        }
        updateDailyPlayState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Registered only when ads are enabled. Each pause or resume of playback re-reads both song
     * lists through refreshCounts; the start callback does nothing.
     */
    private final PlayStateListener radioPlayListener = new PlayStateListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPauseChanged(boolean isPause) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[451] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(isPause, this, 3611).isSupported) {
                return;
            }
            refreshCounts();
        }
    };

    /**
     * Registered instead of radioPlayListener when ads are disabled, under a different message
     * type, and it reacts the same way.
     */
    private PlayStateListener playingListener = new PlayStateListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPauseChanged(boolean isPause) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[452] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(isPause, this, 3617).isSupported) {
                return;
            }
            refreshCounts();
        }
    };

    /**
     * 重新刷新界面
     */
    private final ErrorListener loginListener = new LoginObserver() {

        @Override
        public void onRequestResult(boolean isSuccess, String reason, int code) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[452] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{isSuccess, reason, code}, this, 3624).isSupported) {
                return;
            }
            // The QR code is handled before the count text; when the user is logged in, both calls
            // hide the QR views, so the order does not change the outcome.
            showLoginQrCodeIfNeeded();
            updateCountText();
        }

        @Override
        public void onResult(boolean isRefresh, String sid, String info) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[452] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{isRefresh, sid, info}, this, 3621).isSupported) {
                return;
            }
            // The QR code is hidden only when the result is flagged as a refresh; otherwise it
            // keeps its current state and only the count text is recomputed.
            if (isRefresh) {
                hideLoginQrCode();
            }
            updateCountText();
        }
    };

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[501] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4009).isSupported) {
            return;
        }
        qrLoading.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoading.getDrawable()).stop();
        qrState.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[501] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4013).isSupported) {
            return;
        }
        qrLoading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) qrLoading.getDrawable()).start();
        qrState.setVisibility(View.INVISIBLE);
    }

    /**
     * 展示扫码成功，等待确认登录的提示
     */
    private void showQrSuccessState() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[502] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4017).isSupported) {
            return;
        }
        qrLoading.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoading.getDrawable()).stop();
        qrState.setVisibility(View.VISIBLE);
    }

    /**
     * 显示限免标志
     */
    private void updateZenraTroTags() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[475] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3807).isSupported) {
            return;
        }
        if (ZenraTroPlay.isEnabled()) {
            ZenraTroConfig subText = ZenraTroPlay
                    .getConfig("gxh_mc");
            // A missing or invalid config hides the badge; a valid one shows it, using the
            // config's icon string as its text, or the default limit_icon_text resource when that
            // string is empty.
            if (subText == null || subText.isInvalid()) {
                ViewUtils.setVisibility(View.GONE, dayLimitDesc);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, dayLimitDesc);
                if (TextUtils.isEmpty(subText.getIcon())) {
                    ViewUtils.setTextResource(R.string.limit_icon_text,
                            dayLimitDesc);
                } else {
                    ViewUtils.setText(subText.getIcon(), dayLimitDesc);
                }
            }
        } else {
            ViewUtils.setVisibility(View.GONE, dayLimitDesc);
        }
        // Checked separately from the first badge, so either badge can show without the other.
        if (ZenraTroPlay.isFreePlayActive()) {
            ZenraTroConfig subText = ZenraTroPlay
                    .getConfig("guess_like");
            if (subText == null || subText.isInvalid()) {
                ViewUtils.setVisibility(View.GONE, limitDesc);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, limitDesc);
                if (TextUtils.isEmpty(subText.getIcon())) {
                    ViewUtils.setTextResource(R.string.limit_icon_text,
                            limitDesc);
                } else {
                    ViewUtils.setText(subText.getIcon(), limitDesc);
                }
            }
        } else {
            ViewUtils.setVisibility(View.GONE, limitDesc);
        }
    }

    /**
     * 刷新收藏和最近播放的数字
     */
    public void refreshCounts() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[494] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3956).isSupported) {
            return;
        }
        //查询曲库
        final MusicList musicsFavorite = ServiceLocator.getSeldaTia().getListByType(ListType.LIST_MY_FAVORITE);
        final MusicList musicsRecently = ServiceLocator.getSeldaTia().getListByType(ListType.LIST_RECENTLY_PLAY);
        // The favorites size is only stored here and not shown directly, because updateCountText
        // decides between the count and the login prompt depending on login state.
        if (musicsFavorite != null) {
            songCount = musicsFavorite.size();
        }
        if (musicsRecently != null) {
            // Written straight into the view, since the recently count is shown whether or not the
            // user is logged in. For example, 12 recent songs fill the text_song_count format with
            // 12.
            recentlyCount.setText(StringUtils.formatSafe(context.getString(R.string.text_song_count), musicsRecently.size()));
        }
        // Called even when both lists are null, so the favorites text still follows the current
        // login state.
        updateCountText();
    }

    /**
     * 更改播放按钮状态
     *
     * @param isDeepMode 是否深色模式
     */
    private void updateDailyPlayState(boolean isDeepMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[482] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(isDeepMode, this, 3858).isSupported) {
            return;
        }
        boolean isPlaySong = false;
        Music playMusic = PlayerStateManager.getInstance().getCurrentMusic();
        boolean deleteLike = false;
        // Without a presenter both flags stay false, so the play icon and the placeholder cover
        // are used.
        if (callback != null) {
            deleteLike = callback.isHomeRecommendPlaying();
            isPlaySong = ModuleRegistry.getDailyRecMgr().isDailyRecMusic(playMusic);
        }
        // The deep and light skins use separate night and light drawables for both the play and
        // the pause icon.
        if (isDeepMode) {
            ViewUtils.setImageResource(isPlaySong && deleteLike ? R.drawable.daily_pause_night
                    : R.drawable.daily_play_night, dailyPlay);
        } else {
            ViewUtils.setImageResource(isPlaySong && deleteLike ? R.drawable.daily_pause_light
                    : R.drawable.daily_play_light, dailyPlay);
        }
        // Receives the same flags, so the cover and text follow the same song test that chose the
        // icon.
        updateDailyCover(isPlaySong, playMusic, isDeepMode);
    }

    /**
     * 刷新收藏数量
     */
    private void updateCountText() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[493] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3948).isSupported) {
            return;
        }
        // Returns early in a layout that has no favorite count view, so no text is written there.
        if (favoriteCount == null) {
            return;
        }
        //登录了直接展示数量
        if (UserInfoHelper.isLogin()) {
            favoriteCount.setText(StringUtils.formatSafe(context.getString(R.string.text_song_count), songCount));
            // Hiding the QR views here keeps them from staying on screen after login, whichever
            // path triggered the update.
            hideQrViews();
        } else {
            favoriteCount.setText("扫码登录查看");
        }
    }

    /**
     * Writes the radio's display name first, then picks the guess-hobby icon. Pause is shown only
     * when the like radio is the active source and the player is PLAYING or BUFFERING; a paused or
     * stopped radio, or no radio at all, gets the play icon.
     */
    private void updateLikeRadioPlayState() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[490] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3926).isSupported) {
            return;
        }
        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        ViewUtils.setText(ModuleRegistry.getLikeRadioMgr().getDisplayName(), topMusicName);
        if (ModuleRegistry.getLikeRadioMgr().isRadioPlaying()) {
            if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING
                    || ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                KwLogger.error("TAg", "updateLikeRadioPlayState1");
                // Light mode uses the icon_like drawables while deep mode reuses the daily night
                // drawables, so a change to one card's night icons also changes the other's.
                if (isDeepMode) {
                    ViewUtils.setImageResource(R.drawable.daily_pause_night, guessHobbyPlay);
                } else {
                    ViewUtils.setImageResource(R.drawable.icon_like_pause, guessHobbyPlay);
                }
            } else {
                KwLogger.error("TAg", "updateLikeRadioPlayState2");
                if (isDeepMode) {
                    ViewUtils.setImageResource(R.drawable.daily_play_night, guessHobbyPlay);
                } else {
                    ViewUtils.setImageResource(R.drawable.icon_like_play, guessHobbyPlay);
                }
            }
        } else {
            KwLogger.error("TAg", "updateLikeRadioPlayState3");
            if (isDeepMode) {
                ViewUtils.setImageResource(R.drawable.daily_play_night, guessHobbyPlay);
            } else {
                ViewUtils.setImageResource(R.drawable.icon_like_play, guessHobbyPlay);
            }
        }
    }

    /**
     * Only list keys for favorites or recently played trigger a count refresh; keys for other
     * lists are ignored.
     */
    private final MessageObserver listChangeListener = new SearchResultListener() {

        @Override
        public void onSearchStart(String searchKey) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[453] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(searchKey, this, 3630).isSupported) {
                return;
            }
            // The known key is the receiver of equals, so a null searchKey just fails the
            // comparison.
            if (ListType.LIST_MY_FAVORITE.getKey().equals(searchKey) || ListType.LIST_RECENTLY_PLAY.getKey().equals(searchKey)) {
                refreshCounts();
            }
        }

        @Override
        public void onSearchResult(String listKey, List<Music> newMusicList, List<Music> allMusicList) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[454] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{listKey, newMusicList, allMusicList}, this, 3638).isSupported) {
                return;
            }
            if (ListType.LIST_MY_FAVORITE.getKey().equals(listKey) || ListType.LIST_RECENTLY_PLAY.getKey().equals(listKey)) {
                refreshCounts();
            }
            // The radio-list key is compared with a fixed literal rather than a ListType key; a
            // match redraws the guess-hobby card.
            if (listKey.equals("电台")) {
                updateLikeRadioPlayState();
            }
        }

        @Override
        public void onSearchError(String listKey) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[454] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(listKey, this, 3634).isSupported) {
                return;
            }
            if (ListType.LIST_MY_FAVORITE.getKey().equals(listKey) || ListType.LIST_RECENTLY_PLAY.getKey().equals(listKey)) {
                refreshCounts();
            }
        }

        @Override
        public void onSearchEmpty() {

        }

        @Override
        public void onKeywordChanged(String keyword) {

        }

        @Override
        public void onRefresh() {

        }

        // Refreshes counts for every load-more message, whatever list it concerns.
        @Override
        public void onLoadMore() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[453] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 3626).isSupported) {
                return;
            }
            refreshCounts();
        }

        @Override
        public void onSuggestion(String searchKey, String suggestion) {

        }
    };

    /**
     * Of the music events, only an album change does anything: it re-evaluates both limit badges.
     */
    private final MusicListener songChangeListener = new MusicListener() {

        @Override
        public void onMusicAdded(Music music) {

        }

        @Override
        public void onAlbumChanged(String newAlbum) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[455] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(newAlbum, this, 3641).isSupported) {
                return;
            }
            updateZenraTroTags();
        }

        @Override
        public void onArtistChanged(@Nullable String newArtist) {

        }
    };

    private void onThemeApplied(boolean deepMode) {

    }

    /**
     * Guards are checked in order: vertical layout, missing QR view, not resumed, already logged
     * in. Only the logged-in case hides the code; the others return and leave the QR views as they
     * are.
     */
    private void showLoginQrCodeIfNeeded() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[499] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3997).isSupported) {
            return;
        }
        KwLogger.info("PersonalView", "showLoginQrCodeIfNeeded");
        if (vertical) {
            KwLogger.info("PersonalView", "showLoginQrCodeIfNeeded-return-isVertical");
            return;
        }
        if (loginQr == null) {
            KwLogger.info("PersonalView", "showLoginQrCodeIfNeeded-return-ivQrCode==null");
            return;
        }
        if (!resumed) {
            KwLogger.info("PersonalView", "showLoginQrCodeIfNeeded-return-pause");
            return;
        }
        if (UserInfoHelper.isLogin()) {
            KwLogger.info("PersonalView", "showLoginQrCodeIfNeeded-return-logined");
            hideLoginQrCode();
            return;
        }
        // The view is made visible before QrLoginViewMgr draws into it, and a QrLoginListener
        // wrapping this panel is passed along with it.
        loginQr.setVisibility(View.VISIBLE);
        QrLoginViewMgr.showQrCode(loginQr, new QrLoginListener(PersonalRecommendView.this));
        // The click listener goes on the state icon, which showQrSuccessState shows for the
        // scanned and failed states.
        qrState.setOnClickListener(RecommendClickListener.INSTANCE);
    }

    /**
     * Makes the QR image invisible, stops the spinner animation and tells QrLoginViewMgr to hide
     * the code; the spinner's and state icon's visibility is not changed here.
     */
    private void hideLoginQrCode() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[500] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4004).isSupported) {
            return;
        }
        KwLogger.info("PersonalView", "hideLoginQrCode");
        if (loginQr == null) {
            KwLogger.info("PersonalView", "hideLoginQrCode-return-ivQrCode==null");
            return;
        }
        loginQr.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) qrLoading.getDrawable()).stop();
        QrLoginViewMgr.hideQrCode(loginQr);
    }

    /**
     * Picks the text and cover from one of two sources: the current song when isPlay is true,
     * otherwise the daily-rec placeholder. The text is always written, even when empty, but the
     * image is loaded only for a non-empty URL, so an empty URL leaves the previous cover in
     * place.
     */
    private void updateDailyCover(boolean isPlay, Music playMusic, boolean isDeepMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[484] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isPlay, playMusic, isDeepMode}, this, 3874).isSupported) {
            return;
        }
        String mDesc = "";
        String mCoverUrl = "";
        if (isPlay) {
            //日推播放时，使用当前歌曲信息
            mDesc = buildMusicDesc(playMusic);
            // The player state's subtitle is taken as the cover URL; when it is null the URL stays
            // empty and no load starts.
            String currentCoverUrl = PlayerStateManager.getInstance().getPlayerState().getSubtitle();
            if (currentCoverUrl != null) {
                mCoverUrl = currentCoverUrl;
            }
        } else {
            //非播放使用占位信息
            DailyRecInfo recInfo = ModuleRegistry.getDailyRecMgr().getDefaultInfo();
            if (recInfo != null) {
                mDesc = recInfo.getPlaceHolderName();
                mCoverUrl = recInfo.getPlaceHolderPic();
            }
        }
        ViewUtils.setText(mDesc, dateView);
        if (!TextUtils.isEmpty(mCoverUrl)) {
            // Skips a URL that has already loaded. For example, after a successful load of URL A,
            // a second call with A returns here, while a call with URL B hides dailyBg and starts
            // a new load.
            if (!TextUtils.isEmpty(lastCoverUrl) && lastCoverUrl.equals(mCoverUrl)) {
                return;
            }
            // The background frame stays hidden until the new image is ready and comes back only
            // in the success callback, so after a failed load it stays hidden.
            ViewUtils.setVisibility(View.GONE, dailyBg);
            final String finalCoverUrl = mCoverUrl;
            getGlideManager().loadString(mCoverUrl).apply(lyricOptions).listener(new KwRequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable Exception e, Object model,
                                            QualityViewHolder target, boolean isFirst) {
                    // Returning false lets the image library handle the failure itself, including
                    // showing the fallback set in lyricOptions.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, QualityViewHolder target,
                                               DataSource dataSource, boolean isFirst) {
                    // When the proxy handles this callback, its result is returned as the Boolean
                    // that tells the library whether the load was handled.
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[453] >> 0 & 1) > 0) {
                        SwordProxyResult result = SwordProxy.proxyMoreArgs(
                                new Object[]{resource, model, target, dataSource, isFirst}, this, 3625);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                    }
                    // The URL is captured in a final local above, so this callback records the URL
                    // this load was for even if a later call starts a different one.
                    lastCoverUrl = finalCoverUrl;
                    ViewUtils.setVisibility(View.VISIBLE, dailyBg);
                    return false;
                }

            }).into(dailyCover);
        }
    }

    /**
     * Static entry points that forward to private instance methods, so code holding a panel, or
     * only a view for the QR click, can trigger those updates.
     */
    public static void notifySkinChanged(PersonalRecommendView view) {
        view.refreshSkin();
    }

    public static void notifyQrState(PersonalRecommendView view, int state) {
        view.updateQrState(state);
    }

    public static void notifyRefreshTask(PersonalRecommendView view, boolean isVertical) {
        view.runRefreshTask(isVertical);
    }

    public static void notifyQrStateClick(View view) {
        onQrStateClick(view);
    }

    public static void notifyLikeRadioChanged(PersonalRecommendView view) {
        view.refreshLikeRadioPlayState();
    }

    /**
     * Joins name and artist with a hyphen, so a song named "Rain" by "Lee" gives "Rain-Lee".
     * Unlike most gated methods, here the proxy's result replaces the return value.
     */
    @NonNull
    private static String buildMusicDesc(Music music) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[492] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 3944);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return music.name + "-" + music.artist;
    }

    /**
     * Although it is named for favorites, it reacts to network changes: once the network is
     * connected and no daily-rec default info is held yet, it asks for it again.
     */
    private final MessageObserver favoriteMessageListener = new AppNetworkObserver() {

        @Override
        public void onConnectionChanged(boolean isNetworkConnected, boolean isWifiConnected) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[452] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{isNetworkConnected, isWifiConnected}, this, 3622).isSupported) {
                return;
            }
            if (isNetworkConnected) {
                if (ModuleRegistry.getDailyRecMgr().getDefaultInfo() == null) {
                    requestDailyRec();
                }
            }
        }
    };

    /**
     * 清空二维码状态
     */
    private void hideQrViews() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[502] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4019).isSupported) {
            return;
        }
        qrLoading.setVisibility(ImageView.INVISIBLE);
        ((AnimationDrawable) qrLoading.getDrawable()).stop();
        qrState.setVisibility(ImageView.INVISIBLE);
        loginQr.setVisibility(ImageView.INVISIBLE);
    }

    /**
     * Falls back to the application instance when context is null, so an image request always has
     * a context.
     */
    @NonNull
    private KwRequestManager getGlideManager() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[487] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3902);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        return ImageManager.requestManagerForContext(context == null ? KwApp.getInstance3() : context);
    }

    /**
     * Maps QR manager states to overlays: SHOWN hides the overlays so the code is visible, SCANNED
     * or FAILED shows the state icon, LOGGED_IN changes nothing, and any other state shows the
     * spinner.
     */
    private void updateQrState(int state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[506] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(state, this, 4050).isSupported) {
            return;
        }
        if (state == QrLoginViewMgr.STATE_SHOWN) {
            hideLoading();
        } else if (state == QrLoginViewMgr.STATE_SCANNED || state == QrLoginViewMgr.STATE_FAILED) {
            showQrSuccessState();
        } else if (state != QrLoginViewMgr.STATE_LOGGED_IN) {
            showLoading();
        }
    }

    /**
     * Asks QrLoginViewMgr for a fresh QR code; reached through notifyQrStateClick.
     */
    private static void onQrStateClick(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[505] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(view, null, 4048).isSupported) {
            return;
        }
        QrLoginViewMgr.refreshQrCode();
    }

    private void refreshLikeRadioPlayState() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[507] >> 7 & 1) > 0) {
            int mask = 2 | 0;
            if (SwordProxy.proxyOneArg(null, this, 4064).isSupported) {
                return;
            }
        }
        updateLikeRadioPlayState();
    }

    /**
     * Passes the orientation flag on to onThemeApplied.
     */
    private void runRefreshTask(boolean isVertical) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[507] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(isVertical, this, 4061).isSupported) {
            return;
        }
        onThemeApplied(isVertical);
    }

    /**
     * Public, and also called by the network observer when a connection returns and no default
     * info is held. Success and error both redraw the daily play state, which re-reads the default
     * info in updateDailyCover.
     */
    public void requestDailyRec() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[505] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4041).isSupported) {
            return;
        }
        ModuleRegistry.getDailyRecMgr().fetchDailyRecDefault(new DailyRecListener() {
            @Override
            public void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> songs) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[451] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, songs}, this, 3614).isSupported) {
                    return;
                }
                if (detached) {
                    return;
                }
                updateDailyPlayState(SkinManager.getInstance().isDeepMode());
            }

            @Override
            public void onError(int errorNo) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[451] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(errorNo, this, 3616).isSupported) {
                    return;
                }
                //界面已解绑时不再刷新
                if (detached) {
                    return;
                }
                updateDailyPlayState(SkinManager.getInstance().isDeepMode());
            }
        });
    }

    /**
     * Clearing resumed before hiding means a login message arriving while paused cannot show the
     * code again through showLoginQrCodeIfNeeded.
     */
    public void onFragmentPause() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[498] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3988).isSupported) {
            return;
        }
        KwLogger.debug("PersonalView", "PersonalView-[onFragmentPause]");
        resumed = false;
        hideLoginQrCode();
    }

    /**
     * Setting resumed first is required, because showLoginQrCodeIfNeeded returns early while it is
     * false.
     */
    public void onFragmentResume() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[499] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3995).isSupported) {
            return;
        }
        KwLogger.debug("PersonalView", "PersonalView-[onFragmentResume]");
        resumed = true;
        showLoginQrCodeIfNeeded();
    }

    /**
     * Brings back the favorite entry in the banner's slot.
     */
    public void onAdLoadFailed() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[504] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4037).isSupported) {
            return;
        }
        KwLogger.debug("PersonalView", "onLoadAdInfoFailed:");
        favoriteEntry.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
    }

    /**
     * Calls size on adInfoList, so the list must not be null. The banner gets a holder creator
     * built from the same list it displays, then a click handler, and finally takes the favorite
     * entry's slot.
     */
    public void onAdLoaded(List<SongRecord> adInfoList, AdType adType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[503] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adInfoList, adType}, this, 4032).isSupported) {
            return;
        }
        KwLogger.debug("PersonalView", "onLoadAdInfoSuccess:" + adInfoList.size());
        banner.setData(new BannerRecyclerViewHolderCreator
                        (context, adInfoList, adType),
                adInfoList);
        banner.setItemClickListener(new BannerClickListener() {

            @Override
            public void onBannerClick(int index) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[453] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(index, this, 3631).isSupported) {
                    return;
                }
                // The clicked item is read back from the banner adapter by index, so the index
                // must be within the data set passed to setData.
                Object item = banner.getAdapter().getData().get(index);
                if (item instanceof SongRecord) {
                    final SongRecord adInfo = (SongRecord) item;
                    // Only records with a non-empty album value open a page; that value is passed
                    // as the url extra, and records without one are just logged.
                    if (StringUtils.isNotEmpty(adInfo.album)) {
                        Intent intent = new Intent(KwApp.getInstance3(), AdOpenActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.album);
                        KwApp.getInstance3().startActivity(intent);
                        // The click is reported after the activity is started, with an event built
                        // from the record and the value 1.
                        AdReporter.report(AdEventBuilder.build(adInfo, 1), "");
                    } else {
                        KwLogger.info("PersonalView", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLogger.info("PersonalView", " unknown ad type ");
                }
            }
        });
        favoriteEntry.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Auto-scroll is turned off only when the banner already has an adapter, which exists after ad
     * data has been set. The daily-rec manager's change listener is cleared so no updates arrive
     * while stopped.
     */
    public void onFragmentStop() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[496] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3975).isSupported) {
            return;
        }
        if (banner != null && banner.getAdapter() != null) {
            banner.setAutoScroll(false);
        }
        ModuleRegistry.getDailyRecMgr().setChangeListener(null);
    }

    /**
     * Undoes the constructor's registrations. detached is set as the first step inside the try, so
     * it holds even if a removal throws, and the like-radio listener is cleared outside the try so
     * that step runs either way.
     */
    public void unregisterMessageListeners() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[495] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3965).isSupported) {
            return;
        }
        try {
            detached = true;
            MessageManager.getInstance().removeTypedObserver(MessageType.syncType, songChangeListener);
            MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener);
            MessageManager.getInstance().removeTypedObserver(MessageType.localType, favoriteMessageListener);
            if (AppConfig.isAdsEnabled()) {
                MessageManager.getInstance().removeTypedObserver(MessageType.loadType, radioPlayListener);
            } else {
                MessageManager.getInstance().removeTypedObserver(MessageType.readyType, playingListener);
            }
            MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginListener);
        } catch (Throwable ignored) {
        }
        ModuleRegistry.getLikeRadioMgr().setListener(null);
    }

    /**
     * Mirrors onFragmentStop: banner auto-scroll resumes if an adapter exists, the daily play
     * state is redrawn, and the reused change listener is set on the daily-rec manager.
     */
    public void onFragmentStart() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[497] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3982).isSupported) {
            return;
        }
        if (banner != null && banner.getAdapter() != null) {
            banner.setAutoScroll(true);
        }
        updateDailyPlayState(SkinManager.getInstance().isDeepMode());
        if (dailyRecChangeListener == null) {
            dailyRecChangeListener = new DailyRecommendListener(this);
        }
        ModuleRegistry.getDailyRecMgr().setChangeListener(dailyRecChangeListener);
    }

    /**
     * Used as the root of every SourceType path built in onClick; until it is set, those paths
     * start from a null root.
     */
    public void setSourceType(SourceType type) {
        sourceType = type;
    }

    /**
     * Chooses drawables by skin mode and orientation. Horizontal layouts use guessOptions for the
     * recommend and guess-hobby covers and circleOptions for favorite and recently; vertical
     * layouts use recommendOptions, circleOptions for guess-hobby, and lyricRoundOptions for
     * favorite and recently.
     */
    public void applyTheme(boolean isDeepMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[476] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(isDeepMode, this, 3816).isSupported) {
            return;
        }
        if (isDeepMode) {
            int leftBg = !vertical ? R.drawable.recommend_bg_night :
                    R.drawable.recommend_bg_vertical_night;
            int guessHobbyBg = !vertical ? R.mipmap.guess_hobby_bg_night :
                    R.drawable.guess_hobby_bg_vertical_night;
            int favoriteBg = !vertical ? R.drawable.favorite_bg_night : R.drawable.favorite_bg_vertical_night;
            int recentlyBg = !vertical ? R.drawable.recently_bg_night : R.drawable.recently_bg_vertical_night;
            // In deep mode the count views take their color from the white alpha 80 group set
            // below, together with the limit badges.
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.deep_text), titleView);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.white70), dateView);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.kw_color_white_alpha90),
                    recentlyTitle, favoriteTitle, hobbyTitle);

            ViewUtils.setBackground(rootView.getResources().getDrawable(
                    R.drawable.daily_image_bg_deep), dailyBg);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(leftBg))
                    .apply(!vertical ? guessOptions : recommendOptions)
                    .into(recommendCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(guessHobbyBg))
                    .apply(!vertical ? guessOptions : circleOptions)
                    .into(guessHobbyCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(favoriteBg))
                    .apply(!vertical ? circleOptions : lyricRoundOptions)
                    .into(favoriteCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(recentlyBg))
                    .apply(!vertical ? circleOptions : lyricRoundOptions)
                    .into(recentlyCover);
            ViewUtils.setSkinBackground(R.drawable.limit_icon_bg_deep_daily, dayLimitDesc);
            ViewUtils.setSkinBackground(R.drawable.limit_icon_bg_deep_guss, limitDesc);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_80),
                    dayLimitDesc, limitDesc, favoriteCount, recentlyCount);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_45),
                    topMusicName);
        } else {
            int leftBg = !vertical ? R.drawable.recommend_bg_light :
                    R.drawable.recommend_bg_vertical_light;
            int guessHobbyBg = !vertical ? R.mipmap.guess_hobby_bg_light :
                    R.drawable.guess_hobby_bg_vertical_light;
            int favoriteBg = !vertical ? R.drawable.favorite_bg_light : R.drawable.favorite_bg_vertical_light;
            int recentlyBg = !vertical ? R.drawable.recently_bg_light :
                    R.drawable.recnetly_bg_vertical_light;
            // In light mode the counts get their own black color, while the two badges and the
            // music name are colored separately below.
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.shallow_daily_tab_text), titleView);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.shallow_daily_tab_text_alpha60), dateView);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.kw_color_black1),
                    favoriteCount, recentlyCount);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.kw_color_black_alpha75),
                    recentlyTitle, favoriteTitle, hobbyTitle);
            ViewUtils.setBackground(rootView.getResources().getDrawable(
                    R.drawable.daily_image_bg_shallow), dailyBg);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(leftBg))
                    .apply(!vertical ? guessOptions : recommendOptions)
                    .into(recommendCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(favoriteBg))
                    .apply(!vertical ? circleOptions : lyricRoundOptions)
                    .into(favoriteCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(recentlyBg))
                    .apply(!vertical ? circleOptions : lyricRoundOptions)
                    .into(recentlyCover);
            getGlideManager().loadDrawable(SkinManager.getInstance().getDrawable(guessHobbyBg))
                    .apply(!vertical ? guessOptions : circleOptions)
                    .into(guessHobbyCover);
            ViewUtils.setSkinBackground(R.drawable.limit_icon_bg_light_daily, dayLimitDesc);
            ViewUtils.setSkinBackground(R.drawable.limit_icon_bg_light_guss, limitDesc);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_color_black_alpha50), dayLimitDesc);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_color_black_alpha50), limitDesc);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.limit_radio_musci_name_light), topMusicName);
        }
        // Both play buttons are redrawn last, so their icons use the drawables for the mode just
        // applied.
        updateDailyPlayState(isDeepMode);
        updateLikeRadioPlayState();
    }

    /**
     * Redraws both play buttons with the current skin mode, without touching backgrounds or text
     * colors.
     */
    public void refreshPlayState() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[505] >> 4 & 1) > 0) {
            int mask = 4 & 0;
            if (SwordProxy.proxyOneArg(null, this, 4045).isSupported) {
                return;
            }
        }
        updateDailyPlayState(SkinManager.getInstance().isDeepMode());
        updateLikeRadioPlayState();
    }

    /**
     * Dispatches on the clicked view's id; ids outside these cases do nothing.
     */
    @Override
    public void onClick(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[488] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 3907).isSupported) {
            return;
        }
        SourceType targetSourceType;
        String pagePath;
        switch (view.getId()) {
            case R.id.rl_guess_hobby:
                // While the like radio is the active source, the card acts as play or pause: a
                // playing or buffering player is paused by the user, and any other status
                // continues the current song. Otherwise a path under the guess-hobby page name is
                // built and passed to updateRemoteName.
                if (ModuleRegistry.getLikeRadioMgr().isRadioPlaying()) {
                    if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING
                            || ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().pauseByUser();
                    } else {
                        PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.PERSONAL_VIEW);
                    }
                } else {
                    pagePath = view.getContext().getString(R.string.text_guess_hobby);
                    targetSourceType = SourceType
                            .makeSourceTypeWithRoot(sourceType)
                            .appendChild(pagePath);
                    ModuleRegistry.getLikeRadioMgr().updateRemoteName(targetSourceType.generatePath());
                }
                // Logged for both the play/pause and the path branches.
                ZenraTroStats.INSTANCE.logHomeTabLikeRecClick();
                break;
            case R.id.rl_favorite:
                MyCollectionFragment.openSourceType(sourceType);
                pagePath = view.getContext().getString(R.string.text_favorite);
                targetSourceType = SourceType
                        .makeSourceTypeWithRoot(sourceType)
                        .appendChild(pagePath);
                // generatePath(true) is logged under "OPEN_PAGE" after the collection page has
                // been opened.
                LogReporter.logClickEvent(targetSourceType.generatePath(true), "OPEN_PAGE");
                break;
            case R.id.rl_recently:
                pagePath = view.getContext().getString(R.string.text_recently);
                targetSourceType = SourceType
                        .makeSourceTypeWithRoot(sourceType)
                        .appendChild(pagePath);
                RecentListFragment.refreshRecent();
                break;
            case R.id.iv_daily_play:
                // Runs only when both the presenter and the context exist; the presenter's
                // onViewCreated receives this view's context.
                if (callback != null && context != null) {
                    callback.onViewCreated(context);
                }
                break;
            case R.id.rl_recommend:
                pagePath = view.getContext().getString(R.string.personal_recomm_page_name);
                // The page name and its full SourceType path go into the bundle under
                // "keyPageName" and "keyPagePath" for DailyRecommendFragment.
                Bundle bundle = new Bundle();
                bundle.putString("keyPageName", pagePath);
                targetSourceType = SourceType
                        .makeSourceTypeWithRoot(sourceType)
                        .appendChild(pagePath);
                bundle.putSerializable("keyPagePath", targetSourceType);
                NavigationManager.navigateWithArgs(DailyRecommendFragment.class,
                        bundle);
                LogReporter.logClickEvent(targetSourceType.generatePath(true), "OPEN_PAGE");
                ZenraTroStats.INSTANCE.logHomeTabFreeClick();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the tree inflated without a parent in the constructor, which the caller must attach.
     */
    public View getRootView() {
        return rootView;
    }

}
