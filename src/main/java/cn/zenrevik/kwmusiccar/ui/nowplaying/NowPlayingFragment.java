/*
 * Drives the full-screen now-playing page. It binds title, artist, cover or spectrum, lyrics, the
 * progress bar, play controls and a slide-in playlist to the shared player reached through
 * ServiceLocator. onViewCreated finds the views and paints them once from the current song and
 * player state, then registers message observers and player-state listeners. Their callbacks (song
 * change, pause, continue, progress, list change, VIP expiry, effect change) call the same update
 * helpers. onDestroyView removes those listeners and releases animators, blur work and timers. The
 * isProgressLocked and isUserTouching flags keep progress refreshes from fighting a seek-bar drag.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.cgi.VipFeatureRequest;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwPopupWindow;
import cn.zenrevik.base.uilib.KwRangeSeekBar;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.PageTransitionHelper;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SelectSpectrumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.ArtistListHelper;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.MvPlayGuard;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.ZpGuideStore;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinTinter;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.SpectrumController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.enrique.stackblur.NativeBlurProcess;

import decoration.SpaceItemDecoration2;

import imageutil.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import zenratro.ZenraTroViewHolder;

import listener.SuperSoundListener;
import listener.VipMgrObserver;

import cn.zenrevik.base.messagemgr.MessageIds;

import mvpview.AdAwareView;
import mvpview.ViewHelper;

import app.navigation.NavigationManager;

import listener.ListChangeListener;
import listener.LyricDownloadListener;
import listener.MusicChangeListener;

import org.json.JSONObject;

import pay.TryChildInfo;

import popup.PopupHelper;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;

import spectrum.SpectrumItem;

/**
 * One onClick switch handles every tappable view. onAnimationUpdate receives rotation frames from
 * the cover animator, and onResult receives the outcome of the quality dialog opened from the
 * quality row.
 */
public class NowPlayingFragment extends FullScreenFragment implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener, AdAwareView, DialogUtils.QualityCallback {

    /**
     * Toast labels indexed by play mode 0..3, the same values onModeClicked cycles through and
     * updatePlayModeIcon switches on. The array order must stay aligned with that numbering, or
     * the toast will name a different mode than the icon shows.
     */
    private static final String[] PLAY_MODE_NAMES = {"单曲循环", "顺序播放", "循环播放", "随机播放"};
    /**
     * Labels indexed by the value MusicQualityUtils.getCurrentPlayQuality returns.
     * updateQualityText reads an entry only when the index is below the array length, so a larger
     * index leaves the previous text on screen.
     */
    private static final String[] QUALITY_NAMES = {"自动", "流畅", "高品", "超品", "无损",
            "Hi-Res", "5.1音质", "杜比全景声", "至臻全景声", "至臻母带"};
    /**
     * One static options object shared by every play/pause icon load. Each updatePlayIcon branch
     * sets a new fallback on it just before its load, so the fallback seen by a load is whatever
     * the latest call set.
     */
    private static final KwRequestOptions roundCoverOptions = ImageManager.getRequestOptions(3).disableCache();

    /**
     * Built lazily on the first loadCover and reused for every later cover load of this fragment.
     */
    private KwRequestOptions coverOptions;
    /**
     * True from the start of a seek-bar drag until onSeekSuccess, or until playback stops or fails
     * with no finger down. While true, refreshProgressUi leaves the time text and thumb alone and
     * onProgressChanged shows the dragged time instead.
     */
    private boolean isProgressLocked;
    private ImageView blurBackground;
    private ImageView vipIcon;
    /**
     * Latest background blur job. applyCoverBackground cancels it before starting another, so an
     * older cover's blur is not applied after a newer one. onDestroyView cancels it too.
     */
    private CancelableActionJavaHelper.ResultAction<Bitmap> pendingBlurTask;
    private View maskView;
    private RelativeLayout tryListenBanner;
    private TextView backButton;
    private TextView tryNameText;
    private ImageView coverImage;
    private RelativeLayout tryPayLayout;
    /**
     * Whichever of coverImage or vinylCover currently shows the cover, chosen by updateCoverView
     * from the song's playType. Rotation frames, pivot setup and cover bitmaps are all applied to
     * this view.
     */
    private ImageView coverView;
    private TextView tryPayButton;
    private ImageView freeModeCloseIcon;
    private TextView tryPayNameText;
    private TextView songNameText;
    private View doubleClickGuide;
    private TextView artistNameText;
    private View swipeGestureGuide;
    private TextView artistMoreText;
    private View artistLayout;
    /**
     * Set in onViewCreated to a quarter of the screen width when the vertical layout has both
     * cover views; otherwise it stays 0. startCoverRotation uses it for the normal cover's pivot
     * in vertical layout.
     */
    private int coverSize;
    private View freeModeLayout;
    private View freeModeOpenLayout;
    private View effectLayout;
    private SpectrumController spectrumUtils;
    private TextView effectText;
    private View qualityLayout;
    private View spectrumLayout;
    private TextView qualityText;
    private SelectSpectrumAdapter spectrumAdapter;
    private DrawLyricView lyricView;
    private KwLottieAnimationView zpAnimationView;
    private TextView playlistSwitcher;
    /**
     * Created in onSchemeParamsParsed for a fresh launch only; onDestroyView clears its callback
     * so late results do not reach a dead view.
     */
    private NowPlayingSchemeHelper songIdsLoader;
    private View playlistView;
    private View playlistCloseView;
    private NowPlayingAdapter playlistAdapter;
    /**
     * Created per view in onViewCreated; refreshOverlay rebinds it on each real song start and
     * onDestroyView stops its countdown.
     */
    private ZenraTroViewHolder overlayHelper;
    private TextView prevButton;
    private ImageView tryListeningImg;
    private ImageView playPauseButton;
    private KwRequestOptions tryListeningOptions;
    private TextView nextButton;
    private KwRequestOptions holidayOptions;
    private TextView likeButton;
    private ImageView holidayBackground;
    private TextView modeButton;
    private TextView download;
    private TextView spectrumButton;
    private ArtistListHelper artistListHelper;
    private TextView mvButton;
    private KwRangeSeekBar progressBar; //进度条
    private TextView playProgressText;
    private TextView playDuringText;
    private TextView countDownText; //倒计时
    private LoadView loadingView; //缓冲图标
    private AnimationDrawable loadingAnimation; //缓冲动画
    /**
     * Countdown for an open free-mode period. It is replaced on each OPEN event after the old one
     * is cancelled, and cancelled on CLOSE, HIDDEN and in onDestroyView.
     */
    private CountDownTimer freeModeTimer;
    /**
     * Last state applied by setLoading, so repeated calls with the same value do nothing and the
     * animation is not restarted.
     */
    private boolean isLoading;
    private RecyclerView playlistRecycler;
    private View adLabel;
    /**
     * Last blurred bitmap set on blurBackground; it is recycled in onDestroyView.
     */
    private Bitmap lastBlurBitmap;
    private View tryListenControl;
    /**
     * Single infinite rotation animator for the cover. It is created lazily by startCoverRotation,
     * paused and resumed rather than rebuilt, and discarded in onDestroyView.
     */
    private ValueAnimator rotateAnimator;
    /**
     * URL handed to the latest loadCover. onRealPlay starts rotation only when this is a valid
     * URL, so the default artwork stays still.
     */
    private String lastCoverUrl;
    private View playLowerLayout;
    private View vinylCoverLayout;
    private View coverLayout;
    private View scrollView;
    private ImageView vinylCover;
    /**
     * Enabled and disabled icon text colours, read from the skin once when the fragment is
     * constructed.
     */
    private int lyricIconColor = SkinManager.getInstance().getColor(R.color.lyric_icon_color);
    private int disabledIconColor = SkinManager.getInstance().getColor(R.color.disable_icon_color);
    /**
     * Registered with PlayerStateManager in onViewCreated and removed in onDestroyView.
     * PlayerStateListener keeps this fragment and forwards updates through the static bridge
     * methods below.
     */
    private final PlayerStateManager.StateObserver progressListener = new PlayerStateListener(this);
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. onStopped and onPlayFailed
     * check it so they do not clear the progress lock during a drag.
     */
    private boolean isUserTouching = false;
    /**
     * X position recorded at ACTION_DOWN and compared at ACTION_UP by onSwipeTouch.
     */
    private float touchStartX = 0.0F;
    private PlayerStateManager.StateListener playStateListener = new FragmentPlayerEventListener(this);
    /**
     * Latest auto-hide task from showGuideOnce, kept so onDestroyView can cancel it. Only the most
     * recent task is remembered.
     */
    private MessageManager.MessageSubscriber guideTask = null;
    /**
     * Mirrors onResume and onPause. resumeCoverIfNeeded pauses cover motion while this is false,
     * so rotation and spectrum animate only on a resumed page.
     */
    private boolean isResumed = false;
    /**
     * Set in onDestroyView and cleared in onViewCreated. VIP-check callbacks that arrive after the
     * view is gone return early when it is set.
     */
    private boolean isViewDestroyed = false;

    /**
     * Posted on tryListenBanner with the banner's show duration; onDestroyView removes it so it
     * cannot run against a destroyed view.
     */
    private Runnable hideTryListenRunnable = new Runnable() {
        @Override
        public void run() {
            ImageUtils.hideView(tryListenBanner);
        }
    };
    private Bitmap tempBlurBitmap = null;
    /**
     * Posted from the playlist slide-in start, so the list jumps to the playing song once the
     * panel is visible and laid out.
     */
    private Runnable scrollToMusicRunnable = new Runnable() {
        @Override
        public void run() {
            KwLogger.info("NowPlayingFrg", " showOrHidePlayList scrollToMusic ");
            scrollToMusic(ServiceLocator.getPlayer().getNowPlayMusic());
        }
    };

    /**
     * Runs on any list change. It refreshes the controls' enabled state for the current song and
     * reloads the adapter from the player's now-play list, which may be null.
     */
    private ListChangeListener playlistListener = new ListChangeListener() {
        @Override
        public void onListChanged(String listName, List<Music> list, List<Music> changed) {
            Music currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            updateControlsForMusic(currentMusic);
            if (playlistAdapter != null) {
                MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
                playlistAdapter.updateMusicList(musicList);
            }
        }
    };

    //专辑
    private LyricDownloadListener lyricDownloadListener = new LyricDownloadListener() {
        @Override
        public void onHeadPic(LyricsDefine.DownloadStatus state, String path) {
            // Cover results are dropped unless the fragment is at least STARTED. onStart reloads
            // the cover from the lyrics manager's path, so a result missed while stopped is picked
            // up again.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                onCoverDownloaded(state, path);
            }
        }
    };

    //音乐播放
    private MusicChangeListener playerEventListener = new MusicChangeListener() {
        @Override
        public void onPlayModeChanged(int mode) {
            updatePlayModeIcon();
        }

        @Override
        public void onPause() {
            // Shows the play icon and freezes the cover; the row refresh lets the playlist reflect
            // the new status.
            updatePlayButton();
            pauseRotation();
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRealPlay(Music music) {
            //换歌
            updateQualityText(music);
            // When audio actually starts, every per-song element is refreshed: try-pay row, trial
            // banner, cover view choice, titles, trial range, play icon, action buttons, lyrics
            // and overlay.
            updatePlayerTryInfo();
            updateTryListenBanner();
            updateCoverView(music);
            updateSongInfo(music);
            updateTryListenProgress(music);
            updatePlayButton();
            updateActionButtons(music);
            updateLyricVisibility(music);
            refreshOverlay();
            //开始转动
            if (UrlUtils.isValidUrl(lastCoverUrl)) {
                // Rotation starts only when the last cover load used a valid URL.
                startCoverRotation();
            }
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onPreStart(Music music) {
            // Runs before the new song starts playing. It switches the UI to the incoming song
            // early, scrolls an open playlist to it and refreshes the effect label, which depends
            // on the song type.
            updateQualityText(music);
            updateCoverView(music);
            scrollToMusic(music);
            updateSongInfo(music);
            updatePlayButton();
            updateQualityText(music);
            updateControlsForMusic(music);
            updateLyricVisibility(music);
            refreshEffectText();
        }

        @Override
        public void onContinue() {
            // Resuming from pause updates the icon, restarts cover rotation and redraws the
            // playlist rows.
            updatePlayButton();
            startCoverRotation();
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingFinish() {
        }

        @Override
        public void onTypeChanged(int oldType, int newType) {
            // A type change can alter which buttons apply, so updateActionButtons reruns for the
            // song now playing.
            updateActionButtons(ServiceLocator.getPlayer().getNowPlayMusic());
        }

        @Override
        public void onSeekSuccess(int position) {
            // The seek has finished, so refreshProgressUi may move the thumb and time text again.
            isProgressLocked = false;
        }

        @Override
        public void onFftData(double[] fftData, double[] waveData) {
            // FFT frames feed the spectrum only when it exists and the song is not vinyl, the same
            // condition under which the spectrum view is shown.
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                spectrumUtils.onFftData(fftData, waveData);
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode error) {
            // While a finger is still on the bar the lock stays, so a failure does not snap the
            // thumb back mid-drag.
            if (!isUserTouching) {
                isProgressLocked = false;
            }
            refreshProgressUi();
            updatePlayButton();
            pauseRotation();
            Music music = ServiceLocator.getPlayer().getNowPlayMusic();
            if (music != null) {
                updateTryListenProgress(music);
            }
        }

        @Override
        public void onStopped(boolean isEnd) {
            // 手动拖动进度条期间不解除进度锁定
            if (!isUserTouching) {
                isProgressLocked = false;
            }
            updatePlayButton();
            pauseRotation();
        }

        @Override
        public void onListCleared() {
            // Clearing the list leads to a posted reset that checks the player again before wiping
            // the UI.
            stopPlaybackAndReset();
        }
    };

    //音效
    private MessageObserver audioEffectListener = new SuperSoundListener() {
        @Override
        public void onSuperSoundChanged(KwSuperSoundItem item, boolean updateUI) {
            refreshEffectText();
        }

        @Override
        public void onEffectChanged(AudioEffectModule effectModule, boolean isEffectOn) {
            refreshEffectText();
        }
    };
    private EmptyPlayerListener miscListener = new EmptyPlayerListener();
    /**
     * On VIP expiry the refresh is posted through MessageManager rather than run inside the
     * callback. It redraws the play icon, the holiday background and the seek-bar style, the last
     * only once the bar exists.
     */
    private MessageObserver vipStateListener = new VipMgrObserver() {
        @Override
        public void onVipExpired() {
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    updatePlayButton();
                    showHolidayCover();
                    if (progressBar != null) {
                        updateSeekBarStyle();
                    }
                }
            });
        }
    };
    /**
     * Fixed at construction; it selects icon resources, the cover sizing path, the pivot size and
     * the playlist slide axis.
     */
    private boolean isVerticalLayout;

    /**
     * Picks the vertical or landscape layout once, from the screen orientation at construction
     * time.
     */
    public NowPlayingFragment() {
        if (ScreenUtils.isVertical()) {
            isVerticalLayout = true;
            setLayoutId(R.layout.fragment_now_playing_vertical);
        } else {
            isVerticalLayout = false;
            setLayoutId(R.layout.fragment_now_playing);
        }
    }

    private void onDownloadClicked() {
        // Every click handler here passes the same throttle key; when OperationThrottleUtil
        // refuses the call the tap does nothing.
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            ToastUtil.showOnMain("请先播放歌曲");
            return;
        }
        MusicActionUtils.showDownloadDialog(getActivity(), music);
    }

    /**
     * Builds the effect label. Non-standard music hides the row. Otherwise a non-empty configured
     * galaxy-effect name is used when that switch is on and playback is allowed; failing that, the
     * car-effect string is used for car VIPs when that switch is on; else the default label stays.
     */
    private void refreshEffectText() {
        Music currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        if (!MusicActionUtils.isStandardMusic(currentMusic)) {
            ImageUtils.hideView(effectLayout);
            return;
        }
        ImageUtils.showView(effectLayout);
        String effectStr = "音效";
        boolean galaxyEffect = ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        boolean carEffect = ConfMgr.getBoolean("appconfig", "key_car_effect_switcher", false);
        if (galaxyEffect && MusicQualityUtils.isPlaybackAllowed()) {
            if (galaxyEffect) {
                String galaxyEffectName = ConfMgr.getString("appconfig", "key_galaxy_effect_name", null);
                if (!TextUtils.isEmpty(galaxyEffectName)) {
                    effectStr = galaxyEffectName;
                }
            }
        } else if (carEffect && UserInfoHelper.isCarVip() && carEffect) {
            effectStr = getString(R.string.car_sound_effect);
        }
        // Read into a local and null-checked, so a call before the text view is bound is harmless.
        TextView effectTextView = effectText;
        if (effectTextView != null) {
            effectTextView.setText(effectStr);
        }
    }

    /**
     * 音效
     */
    private void onEffectClicked(View v) {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // Records this page's source type for the sound-effect page; this method itself opens no
        // page.
        SoundEffectFragment.saveSourcePath(getSourceType());
    }

    /**
     * 更新播放控制按钮
     */
    private void updateControlsForMusic(Music music) {
        // A null song disables and fades every control and shows placeholder times. A non-null
        // song re-enables them and refreshes the like, download, MV, artist-link, VIP and spectrum
        // elements in turn.
        if (music != null) {
            setViewsEnabled(true, likeButton, download, mvButton, artistLayout, vipIcon, effectLayout,
                    playlistSwitcher, prevButton, nextButton, modeButton, spectrumButton, playProgressText,
                    playDuringText, countDownText);
            refreshLikeButton();
            updateDownloadVisibility(music);
            updateMvButton(music);
            updateLinkVisibility(music);
            updateVipIcon(music);
            updateSpectrumMode();
        } else {
            setViewsEnabled(false, likeButton, download, mvButton, artistLayout, vipIcon, effectLayout,
                    playlistSwitcher, prevButton, nextButton, modeButton, spectrumButton, playProgressText,
                    playDuringText, countDownText);
            // Placeholder text while nothing is loaded, so an old song's time does not linger.
            TextView progressText = this.playProgressText;
            if (progressText != null) {
                progressText.setText("00");
            }
            TextView duringText = this.playDuringText;
            if (duringText != null) {
                duringText.setText("00");
            }
        }
    }

    private void onLikeClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // Toggles the favourite state of the current song; with no song the tap is ignored
        // silently.
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music != null) {
            MusicActionUtils.toggleFavoriteChecked(music, 1);
        }
    }

    /**
     * 更新收藏按钮
     */
    private void refreshLikeButton() {
        if (likeButton == null) {
            return;
        }
        // Visibility and label come from PlayerStateManager's shared state rather than the Music
        // object. isEnabled decides whether the button shows; isLoaded picks the collected label
        // and colour or the plain like label.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        boolean likeVisible = playerState.isEnabled();
        likeButton.setVisibility(likeVisible ? View.VISIBLE : View.GONE);
        if (!likeVisible) {
            return;
        }
        if (playerState.isLoaded()) {
            likeButton.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite));
            likeButton.setText(getText(R.string.collected));
        } else {
            likeButton.setTextColor(SkinManager.getInstance().getColor(R.color.lyric_icon_color));
            likeButton.setText(R.string.lyric_like);
        }
    }

    private void onMvClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // With no song the user is told to play one first; MvPlayGuard can then still veto opening
        // the video page.
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        if (music == null) {
            ToastUtil.showOnMain("请先播放歌曲");
            return;
        }
        if (MvPlayGuard.isBlocked()) {
            return;
        }
        // The song is wrapped in a KwMusic of type 1 under the key "kwmusic" and passed as the
        // navigation argument.
        Bundle bundle = new Bundle();
        KwMusic kwMusic = new KwMusic();
        kwMusic.setType(1);
        kwMusic.setMusic(music);
        bundle.putSerializable("kwmusic", kwMusic);
        // Navigation happens only while the fragment has a view.
        if (getView() != null) {
            NavigationManager.navigateWithArgs(MvFragment.class, bundle);
        }
    }

    private void refreshOverlay() {
        // overlayHelper is created in onViewCreated, so this is meant to run only once the view
        // exists.
        overlayHelper.bindZenraTro();
    }

    private void onModeClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // Cycles mode 0→1→2→3→0. For example, mode 3 gives (3+1)%4 = 0 and the toast shows
        // PLAY_MODE_NAMES[0].
        int playMode = (ServiceLocator.getPlayer().getPlayMode() + 1) % 4;
        ServiceLocator.getPlayer().setPlayMode(playMode);
        ToastUtil.show(getActivity(), PLAY_MODE_NAMES[playMode]);
        updatePlayModeIcon();
    }

    private void updateLyricVisibility(Music music) {
        //版权方不允许播放的时候，歌词不显示
        ViewUtils.setVisibility(MusicActionUtils.isNotLimitedType(music) ? View.VISIBLE : View.GONE, lyricView);
    }

    private void onNextClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // The touchscreen is recorded as the play source globally, and the same source code is
        // passed along to PlayController.
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        PlayController.getInstance().playNext(from.getCode());
    }

    private void updateMvButton(Music music) {
        TextView mvButton = this.mvButton;
        if (mvButton == null) {
            return;
        }
        // Visibility follows isNonSpecialType. The enabled state and colour follow music.hasMv,
        // and a null song ends up disabled in grey.
        mvButton.setVisibility(MusicActionUtils.isNonSpecialType(music) ? View.VISIBLE : View.GONE);
        if (music != null && music.hasMv) {
            this.mvButton.setEnabled(true);
            this.mvButton.setTextColor(lyricIconColor);
        } else {
            this.mvButton.setEnabled(false);
            this.mvButton.setTextColor(disabledIconColor);
        }
    }

    private void onPlayPauseClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // Marks the touchscreen as source, then lets PlayController decide between play and pause
        // from its own state.
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().togglePlayPause();
    }

    private void updatePlayModeIcon() {
        // No list, or a radio list, disables the mode button in grey. A radio list keeps the
        // default random label. Any other list is enabled and labelled from the player's current
        // mode.
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        if (musicList == null) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(disabledIconColor);
            KwLogger.debug("NowPlayingFrg", "updateModeIcon-musicList==null");
            return;
        }
        int resId = R.string.mode_all_random;
        if (musicList.getListType() == ListType.LIST_RADIO) {
            modeButton.setEnabled(false);
            modeButton.setTextColor(disabledIconColor);
            KwLogger.debug("NowPlayingFrg", "updateModeIcon-listRadio");
        } else {
            int modeRes = -1;
            switch (ServiceLocator.getPlayer().getPlayMode()) {
                case 0:
                    modeRes = R.string.mode_single_circle;
                    break;
                case 1:
                    modeRes = R.string.mode_all_order;
                    break;
                case 2:
                    modeRes = R.string.mode_all_circle;
                    break;
                case 3:
                    modeRes = R.string.mode_all_random;
                    break;
                default:
                    break;
            }
            modeButton.setEnabled(true);
            modeButton.setTextColor(lyricIconColor);
            resId = modeRes;
        }
        modeButton.setText(resId);
    }

    private void onPrevClicked() {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        PlayFrom from = PlayFrom.TOUCHSCREEN;
        KwCarPlay.setPlayFrom(from);
        PlayController.getInstance().playPrevious(from.getCode());
    }

    /**
     * 更新音乐品质
     */
    private void updateQualityText(Music music) {
        if (music == null) {
            return;
        }
        // playType 1, the vinyl type that updateCoverView also keys on, and playType 3 show fixed
        // labels and hide the lower play row. With ultimate sound on, the label is overridden and
        // the quality lookup is skipped.
        int playType = music.playType;
        if (playType == 1) {
            qualityText.setText(getResources().getText(R.string.text_item_name_vinyl));
            ImageUtils.hideView(playLowerLayout);
            return;
        }
        if (playType == 3) {
            qualityText.setText(getResources().getText(R.string.text_item_name_51));
            ImageUtils.hideView(playLowerLayout);
            return;
        }
        if (ServiceLocator.getSuperSound().isUltimateSoundOpen()) {
            // The guide animation plays once. Its shown flag is stored in ZpGuideStore right after
            // starting, and the end listener added in onViewCreated hides the view again.
            if (!ZpGuideStore.getInstance().isSuperSoundGuideShown()) {
                zpAnimationView.setVisibility(View.VISIBLE);
                zpAnimationView.setAnimation("lottie/daily/zp/zp_supersound.json");
                zpAnimationView.playAnimation();
                ZpGuideStore.getInstance().setSuperSoundGuideShown(true);
            }
            qualityText.setText("至臻2.0");
            return;
        }
        // Only the regular-quality path shows the lower row that the two early branches hide.
        ImageUtils.showView(playLowerLayout);
        int qualityIndex = MusicQualityUtils.getCurrentPlayQuality(music);
        String[] names = QUALITY_NAMES;
        if (names.length > qualityIndex) {
            qualityText.setText(names[qualityIndex]);
        }
        // The index is compared with MusicQuality ordinals, so getCurrentPlayQuality's values are
        // treated as enum ordinals. Each guide animation appears at most once per stored flag.
        if (qualityIndex == MusicQuality.ZPGA501.ordinal() && !ZpGuideStore.getInstance().isZp501GuideShown()) {
            zpAnimationView.setVisibility(View.VISIBLE);
            zpAnimationView.setAnimation("lottie/daily/zp/zp_501.json");
            zpAnimationView.playAnimation();
            ZpGuideStore.getInstance().setZp501GuideShown(true);
        } else if (qualityIndex == MusicQuality.ZPLY.ordinal() && !ZpGuideStore.getInstance().isZplyGuideShown()) {
            zpAnimationView.setVisibility(View.VISIBLE);
            zpAnimationView.setAnimation("lottie/daily/zp/zp_ly.json");
            zpAnimationView.playAnimation();
            ZpGuideStore.getInstance().setZplyGuideShown(true);
        }
    }

    /**
     * 收费，品质
     */
    private void onQualityClicked(View v) {
        if (!OperationThrottleUtil.allowCall("click_can_excute")) {
            return;
        }
        // The quality dialog opens only for songs that isRestrictedType accepts and when
        // canSwitchQuality allows it. This fragment is the dialog callback and receives onResult.
        if (!MusicActionUtils.isRestrictedType(ServiceLocator.getPlayer().getNowPlayMusic())) {
            return;
        }
        if (MusicQualityUtils.canSwitchQuality()) {
            DialogUtils.showQualityListDialog(v.getContext(), v, this);
        }
    }

    /**
     * 歌名，歌手
     */
    private void updateSongInfo(Music music) {
        // Falls back to placeholder names for a null song or empty fields. While an ad plays, the
        // ad's Music replaces the song passed in.
        String songName = "未知歌曲";
        if (TencentAdManager.getInstance().isAdPlaying()) {
            music = TencentAdManager.getInstance().getAdMusic();
        }
        String artistName = "未知歌手";
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                songName = music.name;
            }
            if (!TextUtils.isEmpty(music.artist)) {
                artistName = music.artist;
            }
        }
        songNameText.setText(songName);
        artistNameText.setText(artistName);
    }

    /**
     * 设置View是否可用
     */
    private void setViewsEnabled(boolean enabled, View... views) {
        // Null entries are skipped. Disabled views are faded to 30% alpha and keep their
        // visibility, so they stay in place.
        if (views == null) {
            return;
        }
        int len = views.length;
        for (int i = 0; i < len; i++) {
            View v = views[i];
            if (v != null) {
                v.setEnabled(enabled);
                if (enabled) {
                    v.setAlpha(1f);
                } else {
                    v.setAlpha(0.3f);
                }
            }
        }
    }

    private void updatePlayButton() {
        // INIT, STOP and PAUSE show the play graphic (PlayIcon.STOP), and PLAYING shows the pause
        // graphic. Other statuses such as BUFFERING leave the icon untouched, since setLoading
        // shows the buffer icon. The cover motion is then synced to the status.
        PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
        if (status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP && status != PlayProxy.Status.PAUSE) {
            if (status == PlayProxy.Status.PLAYING) {
                updatePlayIcon(PlayIcon.PLAY);
            }
        } else {
            updatePlayIcon(PlayIcon.STOP);
        }
        resumeCoverIfNeeded();
    }

    /**
     * 进度条背景色
     */
    private int[] getProgressColors(boolean isDeepTheme) {
        // A holiday colour of 0 means none, and the skin's start and end gradient colours are
        // used. Otherwise both gradient ends take the holiday colour.
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), isDeepTheme);
        if (color == 0) { //没有节日资源，使用默认色值
            return new int[]{SkinManager.getInstance().getColor(R.color.seekbar_start_color),
                    SkinManager.getInstance().getColor(R.color.seekbar_end_color)};
        }
        return new int[]{color, color};
    }

    /**
     * 更新播放按钮
     *
     * @param iconName 0缓冲 1播放中 2暂停中
     */
    private void updatePlayIcon(int iconName) {
        if (playPauseButton == null) {
            return;
        }
        int screenOrientation = ScreenUtils.getOrientationFlag();
        boolean isNightMode = isNightMode();
        // The buffering circle uses the holiday colour when getHolidayIndex is non-zero, sized to
        // the button's current width. It also serves as the fallback image for holiday icon URLs.
        int bufferColor = ModuleRegistry.getHolidayMgr().getHolidayIndex(screenOrientation, isNightMode);
        //设置缓冲背景
        Drawable bufferBack;
        if (bufferColor == 0) {
            bufferBack = SkinManager.getInstance().getDrawable(R.drawable.play_buffer);
        } else {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.OVAL);
            int width = playPauseButton.getWidth();
            shapeDrawable.setSize(width, width);
            shapeDrawable.setColor(bufferColor);
            bufferBack = shapeDrawable;
        }
        // BUFFER draws the circle and tints the frame animation. PLAY shows the pause graphic and
        // the default case shows the play graphic. In both, a non-empty holiday icon URL replaces
        // the orientation-specific skin drawable.
        switch (iconName) {
            case PlayIcon.BUFFER: //缓冲背景
                if (playPauseButton != null) {
                    ImageManager.requestManagerForFragment(this).loadDrawable(bufferBack)
                            .apply(roundCoverOptions.setFallback(bufferBack)).into(playPauseButton);
                }
                int bufferAnimColor = SkinManager.getInstance().getColor(R.color.player_buffer_amin_color);
                if (loadingAnimation != null) {
                    SkinTinter.getInstance().applyTint(loadingAnimation, bufferAnimColor);
                }
                break;
            case PlayIcon.PLAY: //播放中暂停图标
                String iconUrlPause = ModuleRegistry.getHolidayMgr().getHolidayTheme(screenOrientation, isNightMode);
                if (TextUtils.isEmpty(iconUrlPause)) {
                    int res;
                    if (isVerticalLayout) {
                        res = R.drawable.vertical_lyric_btn_suspend;
                    } else {
                        res = R.drawable.lyric_btn_pause;
                    }
                    if (res != 0) {
                        Drawable skinBuffer = SkinManager.getInstance().getDrawable(res);
                        ImageManager.requestManagerForFragment(this).loadDrawable(skinBuffer)
                                .apply(roundCoverOptions.setFallback(skinBuffer)).into(playPauseButton);
                    }
                } else {
                    ImageManager.requestManagerForFragment(this).loadString(iconUrlPause)
                            .apply(roundCoverOptions.setFallback(bufferBack)).into(playPauseButton);
                }
                break;
            default: //暂停中播放图标
                String iconUrlPlaying = ModuleRegistry.getHolidayMgr().getHolidayName(screenOrientation, isNightMode);
                if (TextUtils.isEmpty(iconUrlPlaying)) {
                    int skinImage;
                    if (isVerticalLayout) {
                        skinImage = R.drawable.vertical_lyric_btn_play;
                    } else {
                        skinImage = R.drawable.lyric_btn_play;
                    }
                    if (skinImage != 0) {
                        Drawable skinBuffer = SkinManager.getInstance().getDrawable(skinImage);
                        ImageManager.requestManagerForFragment(this).loadDrawable(skinBuffer)
                                .apply(roundCoverOptions.setFallback(skinBuffer)).into(playPauseButton);
                    }
                } else {
                    ImageManager.requestManagerForFragment(this).loadString(iconUrlPlaying)
                            .apply(roundCoverOptions.setFallback(bufferBack)).into(playPauseButton);
                }
                break;
        }
    }

    /**
     * 进度条前景色
     */
    private int getProgressColor(boolean isDeepTheme) {
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), isDeepTheme);
        // Same zero-means-no-holiday rule as getProgressColors, falling back to the skin's
        // progress colour.
        return color == 0 ? SkinManager.getInstance().getColor(R.color.progressbar_color) : color;
    }

    private void handlePlayerState(PlayerState playerState) {
        // The like button is refreshed on every state update. BUFFERING turns the spinner on, the
        // listed settled statuses turn it off, and any other status leaves it as it is.
        refreshLikeButton();
        switch (playerState.getStatus()) {
            case BUFFERING:
                setLoading(true);
                break;
            case FAILED:
            case STOP:
            case INIT:
            case PAUSE:
            case PLAYING:
                setLoading(false);
                break;
            default:
                break;
        }
    }

    /**
     * 播放时进度条的圆点
     */
    private Drawable createSeekThumb(boolean isDeepTheme) {
        // With a holiday colour the thumb becomes a 10 dp oval of that colour; otherwise it is the
        // skin's thumb drawable.
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), isDeepTheme);
        if (color == 0) {
            return SkinManager.getInstance().getDrawable(R.drawable.seekbar_thumb_new);
        }
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        int size = DensityUtils.dp2px(10.0F);
        shapeDrawable.setSize(size, size);
        shapeDrawable.setColor(color);
        return shapeDrawable;
    }

    private void updateSpectrumMode() {
        // Non-vinyl songs show the spectrum button and layout in place of the plain cover. The
        // SpectrumController is created on first use; later calls sync FFT delivery to whether a
        // spectrum is selected. Vinyl songs hide the spectrum and turn FFT data off. A new adapter
        // is built on each non-vinyl call.
        if (MusicActionUtils.isCurrentMusicNotVinyl()) {
            spectrumAdapter = new SelectSpectrumAdapter(this);
            ViewUtils.setVisibility(View.VISIBLE, spectrumButton);
            ViewUtils.setVisibility(View.VISIBLE, spectrumLayout);
            ViewUtils.setVisibility(View.GONE, coverImage);
            if (spectrumUtils == null) {
                // getRootView may be null here, in which case creation waits for a later call.
                View rootView = getRootView();
                if (rootView != null) {
                    spectrumUtils = new SpectrumController(rootView);
                }
            } else {
                ServiceLocator.getPlayer().setFFTDataEnable(SpectrumController.isSpectrumEnabled());
            }
        } else {
            ViewUtils.setVisibility(View.GONE, spectrumButton);
            ViewUtils.setVisibility(View.GONE, spectrumLayout);
            ViewUtils.setVisibility(View.VISIBLE, coverImage);
            ServiceLocator.getPlayer().setFFTDataEnable(false);
        }
    }

    private void initPlayControls(View rootView) {
        // Runs after onViewCreated has bound spectrumButton, because that button is registered
        // below with the shared click listener.
        prevButton = (TextView) rootView.findViewById(R.id.iv_pre);
        prevButton.setOnClickListener(this);
        playPauseButton = (ImageView) rootView.findViewById(R.id.iv_play_pause);
        playPauseButton.setOnClickListener(this);
        loadingView = (LoadView) rootView.findViewById(R.id.lv_loading);
        // Only an AnimationDrawable on the LoadView is kept. setLoading starts or stops the
        // animation only when one exists.
        if ((loadingView.getDrawable() != null) && (loadingView.getDrawable() instanceof AnimationDrawable)) {
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        }
        nextButton = (TextView) rootView.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        likeButton = (TextView) rootView.findViewById(R.id.iv_like);
        modeButton = (TextView) rootView.findViewById(R.id.iv_mode);
        modeButton.setOnClickListener(this);
        download = (TextView) rootView.findViewById(R.id.iv_download);
        mvButton = (TextView) rootView.findViewById(R.id.iv_mv);
        ViewUtils.setOnClickListener(this, likeButton, download, mvButton, spectrumButton);

        tryListenControl = rootView.findViewById(R.id.layout_try_listen_control);
        tryListeningImg = (ImageView) rootView.findViewById(R.id.iv_try_listening);
        // Built once with the image's size at this moment and reused for later loads.
        if (tryListeningOptions == null) {
            tryListeningOptions = new KwRequestOptions().setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .disableCache().setOverrideDimensions(tryListeningImg.getWidth(), tryListeningImg.getHeight());
        }
        ImageManager.requestManagerForFragment(this).loadResId(R.drawable.lyric_try_listening_deep)
                .apply(tryListeningOptions).into(tryListeningImg);
        tryListeningImg.setOnClickListener(this);

        playProgressText = (TextView) rootView.findViewById(R.id.play_progress_txt);
        playDuringText = (TextView) rootView.findViewById(R.id.play_during_txt);
        progressBar = (KwRangeSeekBar) rootView.findViewById(R.id.seekbar_play_progress);
        // Progress uses a 0..1000 scale for the whole track; onProgressChanged and
        // KwRangeSeekBar's converters work on this scale.
        progressBar.setMax(1000);
        updateSeekBarStyle();
        progressBar.setLineWidth(ResourceDimens.getDimensionPixelOffset(KwApp.getInstance3(), R.dimen.lyric_progress_bar_height));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isProgressLocked) {
                    // Only while locked does the time text follow the thumb. Example: progress 250
                    // on a 240000 ms track gives 250/1000*240000/1000 = 60 s, shown as minute 1,
                    // second 0.
                    double posi = progress / 1000.0 * ServiceLocator.getPlayer().getDuration() / 1000.0;
                    String strPlayPos = StringUtils.formatSafe(NowPlayingFragment.this.getResources().getString(R.string.text_song_time),
                            (int) (posi / 60.0),
                            (int) (posi % 60.0));
                    playProgressText.setText(strPlayPos);
                    KwLogger.info("NowPlayingFrg", StringUtils.formatSafe(" onProgressChanged strPlayPos:%s playPos:%s", strPlayPos, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The lock is set when a drag starts and cleared only by onSeekSuccess, or by stop
                // or failure once no finger is down. Progress ticks between release and seek
                // completion therefore do not snap the thumb back.
                isUserTouching = true;
                isProgressLocked = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isUserTouching = false;
                PlayControl player = ServiceLocator.getPlayer();
                // The thumb position is converted to a millisecond offset from the player's
                // duration before seeking.
                int offset = KwRangeSeekBar.progressToOffset(seekBar.getProgress(), player.getDuration());
                ServiceLocator.getPlayer().seek(offset);
            }
        });
    }

    /**
     * 试听进度
     */
    private void updateTryListenProgress(Music music) {
        // For non-VIP users on online music, the bar shows the trial range from the player's start
        // offset to its total duration within max, and the trial control appears. Otherwise the
        // range is cleared and the control becomes invisible while keeping its space.
        if (MusicQualityUtils.isOnlineMusicAvailable(music) && !UserInfoHelper.isVip()) {
            PlayControl player = ServiceLocator.getPlayer();
            int start = player.getStartOffset();
            int end = player.getTotalDuration();
            int max = player.getDuration();
            progressBar.setRange(start, end, max);
            ImageUtils.showView(tryListenControl);
        } else {
            progressBar.reset();
            ImageUtils.invisibleView(tryListenControl);
        }
    }

    /**
     * vip开通提示
     */
    private void updateVipIcon(Music music) {
        // The VIP prompt shows only for a positive rid, with no ad playing, on a song that is not
        // free, not an audition and not a VIP song. The song must be non-null;
        // updateControlsForMusic calls this only in its non-null branch.
        if (music.rid > 0L && !TencentAdManager.getInstance().isAdPlaying()
                && !music.isPlayFree() && !music.isAudition() && !music.isVipSong()) {
            ImageUtils.showView(vipIcon);
        } else {
            ImageUtils.hideView(vipIcon);
        }
    }

    private static boolean isNightMode() {
        // Returns true, so every holiday colour, icon and banner lookup uses the deep-theme
        // variant.
        return true;
    }

    /**
     * 进入歌词页面
     */
    public static void openPlayerPage() {
        // onBeforeOpen runs even when no song is loaded; the method then shows a toast and returns
        // without navigating.
        PageTransitionHelper.onBeforeOpen();
        if (ServiceLocator.getPlayer().getNowPlayMusic() == null) {
            ToastUtil.showOnMain("请选择歌曲播放");
            return;
        }
        NavigationManager.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFrg"));
    }

    private boolean handleBackPressed() {
        // Back closes the topmost layer first: the swipe guide, then the double-tap guide, then
        // the playlist. It returns false only when none of them is open, so onKeyDown passes the
        // key on.
        View swipeGuide = swipeGestureGuide;
        if (swipeGuide != null && swipeGuide.getVisibility() == View.VISIBLE) {
            swipeGestureGuide.setVisibility(View.GONE);
            return true;
        }
        View doubleGuide = doubleClickGuide;
        if (doubleGuide != null && doubleGuide.getVisibility() == View.VISIBLE) {
            doubleClickGuide.setVisibility(View.GONE);
            return true;
        }
        if (playlistView.getVisibility() == View.VISIBLE) {
            setPlaylistVisible(false);
            return true;
        }
        return false;
    }

    private void confirmDeleteSong(NowPlayingAdapter adapter, int position) {
        // Exactly one row is wrapped in a list for the dialog. On success, titles refresh if songs
        // remain; if the list is now empty or null, the page navigates up.
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        List<Music> data = new ArrayList<>();
        data.add(adapter.getItem(position));
        MusicActionUtils.showDeleteMusicDialog(getActivity(), musicList, data, new MusicActionUtils.DeleteCallback() {
            @Override
            public void onDelete() {
                ToastUtil.showOnMain(getString(R.string.delete_success));
                MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
                if (musicList != null && !musicList.isEmpty()) {
                    Music currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
                    updateSongInfo(currentMusic);
                } else {
                    navigateBack(playlistRecycler);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void onStateUpdated(PlayerState playerState) {
        // Progress ticks recompute the whole time row; see refreshProgressUi.
        refreshProgressUi();
    }

    private void onPlaybackState(PlayerState playerState) {
        handlePlayerState(playerState);
    }

    /**
     * 左右滑动切歌
     */
    private boolean onSwipeTouch(GestureDetector gesture, View v, MotionEvent ev) {
        // A horizontal move of more than 50 px between down and up changes song. For example, down
        // at x=300 and up at 200 gives 100, so the previous song plays; up at 400 gives -100, so
        // the next song plays. The event always reaches the detector so taps and double-taps still
        // work.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dValue = touchStartX - ev.getX();
                touchStartX = dValue;
                if (dValue > 50) {
                    onPrevClicked();
                } else if (dValue < -50) {
                    onNextClicked();
                }
                break;
            default:
                break;
        }
        return gesture.onTouchEvent(ev);
    }

    private static boolean dispatchSwipeTouch(GestureDetector gesture, View v, MotionEvent ev) {
        // Forwards only to the detector, without the swipe check that onSwipeTouch adds.
        return gesture.onTouchEvent(ev);
    }

    /**
     * 打开播放列表
     */
    private void showPlaylist() {
        setPlaylistVisible(true);
    }

    private Bitmap blurBitmap(Bitmap bitmap) throws Exception {
        // Blurs with radius 30 natively, falling back to the Java stack blur when the native call
        // returns null. It returns null if the fallback throws.
        Bitmap burBitmap = NativeBlurProcess.blur(bitmap, 30);
        // 如果jni方式出错，使用java方式
        if (burBitmap == null) {
            com.enrique.stackblur.JavaBlurProcess blurProcess = new com.enrique.stackblur.JavaBlurProcess();
            try {
                burBitmap = blurProcess.blur(bitmap, 30.0F);
            } catch (Throwable throwable) {
                return null;
            }
        }
        KwLogger.info("NowPlayingFrg", "lastBlurBmp:" + lastBlurBitmap + " burBitmap:" + tempBlurBitmap + " bitmap:" + bitmap + " tempBitmap:" + burBitmap);
        return burBitmap;
    }

    private Boolean applyBlurResult(Bitmap blurBitmap, Boolean isCanceled) {
        // Completion step of the blur job. A cancelled job or a null bitmap leaves the background
        // unchanged and returns FALSE; a bitmap is shown and remembered for recycling.
        if (isCanceled) {
            return Boolean.FALSE;
        }
        if (blurBitmap != null) {
            blurBackground.setImageBitmap(blurBitmap);
            lastBlurBitmap = blurBitmap;
            tempBlurBitmap = blurBitmap;
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private void applySpectrum(SpectrumItem item, int position) {
        // Gated by vipType. Type 1 needs car VIP or super VIP, or else a VIP event is reported.
        // Type 2 needs super VIP, or else it jumps to super-VIP payment. Any other type, or a met
        // requirement, stores the id and index, rebuilds the spectrum views, refreshes the list,
        // syncs FFT delivery and shows the toast for that type.
        if (item.getVipType() == 1 && !UserInfoHelper.isCarVip() && !UserInfoHelper.isSuperVip()) {
            MainActivity activity = MainActivity.M();
            if (activity != null) {
                activity.reportVipEvent(item.getPayFrom(), false);
            }
        } else if (item.getVipType() == 2 && !UserInfoHelper.isSuperVip()) {
            JumpUtils.jumpToSuperVipPayWithSource(MainActivity.M(), item.getPayFrom());
        } else {
            SpectrumController.setSpectrumId(item.getId());
            SpectrumController.setSpectrumIndex(position);
            // The selection is stored before this check, but the views update only with a
            // controller and an attached context.
            if (spectrumUtils != null && getContext() != null) {
                spectrumUtils.initViews();
                item.setSelected(true);
                spectrumAdapter.loadItems();
                spectrumAdapter.notifyDataSetChanged();
                ServiceLocator.getPlayer().setFFTDataEnable(SpectrumController.isSpectrumEnabled());
                String tips = getResources().getString(R.string.play_spectrum_set_success_tips);
                if (item.getVipType() == 1) {
                    tips = getResources().getString(R.string.play_spectrum_car_vip_set_success_tips);
                } else if (item.getVipType() == 2) {
                    tips = getResources().getString(R.string.play_spectrum_super_vip_set_success_tips);
                }
                updatePlayButton();
                ToastUtil.showOnMain(tips);
            }
        }
    }

    private void pauseCoverAnimation() {
        // Pauses both kinds of motion: the spectrum (non-vinyl) and the cover rotation.
        if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
            KwLogger.debug("NowPlayingFrg", "pauseCover-spectrumUtils");
            spectrumUtils.onPause();
        }
        pauseRotation();
    }

    private void pauseRotation() {
        // Does nothing while the spectrum occupies the cover area, because no rotation runs then.
        if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
            return;
        }
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.pause();
        }
    }

    private void resumeCoverIfNeeded() {
        KwLogger.debug("NowPlayingFrg", "playCoverIfNeeded-isResume：" + isResumed);
        // The cover moves only when the page is resumed and the player is PLAYING, BUFFERING or
        // INIT. A paused page or any other status pauses both the spectrum and the rotation.
        if (!isResumed) {
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                spectrumUtils.onPause();
            }
            pauseRotation();
            return;
        }
        PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
        if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING
                && status != PlayProxy.Status.INIT) {
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                spectrumUtils.onPause();
            }
            pauseRotation();
        } else {
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                KwLogger.debug("NowPlayingFrg", "playCoverIfNeeded-spectrumUtils-play");
                spectrumUtils.onPlay();
            }
            startCoverRotation();
        }
    }

    private void scrollToMusic(Music music) {
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        // Does nothing unless the playlist panel is visible and the song is found in the current
        // list.
        if (music != null && playlistAdapter != null && musicList != null) {
            if (!isPlaylistShown()) {
                return;
            }
            int index = musicList.indexOfMusic(music);
            if (index >= 0) {
                RecyclerView recycler = this.playlistRecycler;
                if (recycler != null) {
                    recycler.scrollToPosition(index);
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 添加背景
     */
    private void applyCoverBackground(Bitmap cover) {
        // A holiday banner takes priority over the blurred cover.
        if (showHolidayCover()) {
            return;
        }
        //设置背景要加黑色透明层，否则一片亮。
        if (ImageUtils.isBitmapInvalid(cover)) {
            // With no usable bitmap, the mask becomes the solid page colour and no blur starts;
            // the dark mask colour below is used only under a real blur.
            maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bg_now_playing));
            return;
        }
        maskView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.mask_now_playing));
        if (pendingBlurTask != null) {
            KwLogger.info("NowPlayingFrg", "actionResult:cancel");
            pendingBlurTask.cancel();
        }
        // Starts a new cancellable blur job for this cover and attaches its completion step; the
        // previous job has just been cancelled.
        pendingBlurTask = new CancelableActionJavaHelper<Bitmap>().doAction(new BitmapCallable(this, cover));
        pendingBlurTask.setOpt(new FragmentBitmapFunction(this));
    }

    private void onCoverDownloaded(LyricsDefine.DownloadStatus status, String path) {
        KwLogger.info("NowPlayingFrg", "setCover: status :" + status + " bitmap: " + path);
        // Makes sure a cover view is chosen before any image is written into it.
        if (coverView == null) {
            updateCoverView(null);
        }
        // SUCCESS loads the path without starting rotation. FAILED, or BEGIN with a null path,
        // shows default art in the spectrum or cover view. Other statuses are ignored.
        if (status == LyricsDefine.DownloadStatus.SUCCESS) {
            loadCover(path, false);
        } else if (status == LyricsDefine.DownloadStatus.FAILED
                || (status == LyricsDefine.DownloadStatus.BEGIN && path == null)) {
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                spectrumUtils.updateAlbumImage();
            } else {
                ViewUtils.setImageDrawable(getResources().getDrawable(R.drawable.music_loacl_bg), coverView);
            }
        }
    }

    /**
     * 封面的处理
     */
    private void loadCover(String url, final boolean shouldAnimate) {
        // With no current song nothing loads. Otherwise playType 1 selects the vinyl layout and
        // any other type the normal one.
        final Music current = ServiceLocator.getPlayer().getNowPlayMusic();
        if (current == null) {
            return;
        }
        if (current.playType == 1) {
            ViewUtils.setVisibility(View.VISIBLE, vinylCoverLayout);
            ViewUtils.setVisibility(View.GONE, coverLayout);
        } else {
            ViewUtils.setVisibility(View.GONE, vinylCoverLayout);
            ViewUtils.setVisibility(View.VISIBLE, coverLayout);
        }
        if (coverOptions == null) {
            coverOptions = ImageManager.getDefaultRequestOptions().setOverrideSize(-1)
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                    .setFallbackId(R.drawable.music_loacl_bg)
                    .setPlaceholderId(R.drawable.music_loacl_bg);
        }
        // Stored before the load so onRealPlay can tell whether a real cover exists.
        lastCoverUrl = url;
        if (UrlUtils.isValidUrl(url)) {
            // Loads the URL as a bitmap. On success the bitmap goes to the spectrum or cover view,
            // rotation starts if requested and the player is PLAYING, and the background is built
            // from it.
            ImageManager.requestManagerForFragment(this)
                    .asBitmap()
                    .loadUrl(url)
                    .apply(coverOptions)
                    .intoTarget(new QualityViewHolder<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            setTarget(null);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition transition) {
                            setTarget(null);
                            try {
                                // The context check only logs when detached; the code after it
                                // still runs.
                                requireContext();
                            } catch (Throwable throwable) {
                                KwLogger.debug("NowPlayingFrg", "NowPlayingFragment not attached to a context");
                            }
                            if (coverView == null) {
                                updateCoverView(current);
                            }
                            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                                spectrumUtils.applyAlbumBitmap(resource);
                            } else {
                                ViewUtils.setImageBitmap(resource, coverView);
                            }
                            PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
                            if (shouldAnimate && status == PlayProxy.Status.PLAYING) {
                                startCoverRotation();
                            }
                            applyCoverBackground(resource);
                            KwLogger.debug("NowPlayingFrg", "cover-OK");
                        }
                    });
        } else {
            // An invalid URL stops rotation, shows default art and passes a null bitmap so the
            // background gets the plain colour.
            pauseRotation();
            if (coverView == null) {
                updateCoverView(current);
            }
            if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                spectrumUtils.updateAlbumImage();
            } else {
                ViewUtils.setImageResource(R.drawable.music_loacl_bg, coverView);
            }
            applyCoverBackground(null);
        }
    }

    /**
     * 节日背景，有则替代模糊背景
     */
    private boolean showHolidayCover() {
        // Returns true when a holiday banner URL exists and is loaded into holidayBackground,
        // which then stands in for the blur. Returns false, hiding the holiday image, when there
        // is no URL, or returns false untouched when the view is absent.
        if (holidayBackground == null) {
            return false;
        }
        String holidayCoverUrl = ModuleRegistry.getHolidayMgr().getHolidayBanner(ScreenUtils.getOrientationFlag(), isNightMode());
        if (TextUtils.isEmpty(holidayCoverUrl)) {
            //隐藏节日资源，显示背景图
            ViewUtils.setVisibility(View.GONE, holidayBackground);
            return false;
        }
        if (holidayOptions == null) {
            // Sized to blurBackground at first use and reused afterwards.
            holidayOptions = ImageManager.getDefaultRequestOptions().setOverrideSize(-1)
                    .setOverrideDimensions(blurBackground.getWidth(), blurBackground.getHeight())
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        ViewUtils.setVisibility(View.VISIBLE, holidayBackground);
        ImageManager.requestManagerForFragment(this).loadString(holidayCoverUrl).apply(holidayOptions).into(holidayBackground);
        return true;
    }

    private void showBufferIcon() {
        updatePlayIcon(PlayIcon.BUFFER);
    }

    private void updateSeekBarStyle() {
        // Applies the thumb, gradient and accent colour in one pass, so a holiday or theme change
        // needs only this call.
        if (progressBar == null) {
            return;
        }
        boolean isDeepTheme = isNightMode();
        progressBar.setThumb(createSeekThumb(isDeepTheme));
        //背景色
        int[] colors = getProgressColors(isDeepTheme);
        progressBar.setGradientColors(colors[0], colors[1]);
        //前景色
        progressBar.setAccentColor(getProgressColor(isDeepTheme));
    }

    private void showLikeGuide() {
        // Shows the double-tap guide only once, persisted by a config flag, and never while the
        // swipe guide is up. showGuideOnce schedules its automatic hiding.
        View swipeGuide = swipeGestureGuide;
        if (swipeGuide != null && swipeGuide.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!ConfMgr.getBoolean("appconfig", "key_lyric_double_click_guide", false)) {
            View guide = doubleClickGuide;
            if (guide != null) {
                guide.setVisibility(View.VISIBLE);
                ConfMgr.putBoolean("appconfig", "key_lyric_double_click_guide", true, false);
                showGuideOnce(doubleClickGuide);
            }
        }
    }

    private void setLoading(boolean loading) {
        LoadView loadingView = this.loadingView;
        // Acts only on a real change and only once loadingView and playPauseButton exist. Turning
        // on shows the spinner and the buffer icon; turning off hides the spinner and restores the
        // icon from the player status.
        if (loadingView != null && playPauseButton != null && this.isLoading != loading) {
            this.isLoading = loading;
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
                if (this.loadingAnimation != null) {
                    showBufferIcon();
                    this.loadingAnimation.start();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                updatePlayButton();
                AnimationDrawable animation = this.loadingAnimation;
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    }

    public static Boolean handleBlurResult(NowPlayingFragment fragment, Bitmap bitmap, Boolean isCanceled) {
        // Public static entry point to the private applyBlurResult, taking the fragment
        // explicitly.
        return fragment.applyBlurResult(bitmap, isCanceled);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showSpectrumSelector(Activity activity) {
        // Builds a popup with a horizontal list of spectrum styles anchored to the spectrum
        // button. It reuses spectrumAdapter, so updateSpectrumMode must have created one.
        KwPopupWindow popupWindow = new KwPopupWindow(getActivity());
        int animStyle = KwPopupWindow.ANIM_STYLE;
        View contentView = activity.getLayoutInflater().inflate(R.layout.layout_select_spectrum, null);
        popupWindow.setPopupView(contentView);
        int popupWidth = getResources().getDimensionPixelOffset(R.dimen.y800);
        int maxWidth;
        if (ScreenUtils.isVertical()) {
            maxWidth = AppInfo2.screenHeight;
        } else {
            maxWidth = AppInfo2.screenWidth;
        }
        // The width is y800 unless that plus 100 px exceeds the screen edge, in which case it is
        // the edge minus 100. For example, 800 on an 850 px edge becomes 750. The edge is the
        // screen height in vertical mode and the width otherwise.
        popupWindow.setWidth(popupWidth + 100 > maxWidth ? maxWidth - 100 : popupWidth);
        PopupHelper.INSTANCE.showAtAnchor(popupWindow, spectrumButton, 48, 0.0F, !ScreenUtils.isVertical() ? 1 : 0);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_select_spectrum);
        ((ImageView) contentView.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        KwLinearLayoutManager manager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        spectrumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof SpectrumItem) {
                    popupWindow.dismiss();
                    SpectrumItem spectrumItem = (SpectrumItem) item;
                    // The popup closes on any pick. The id "pdfmdx0" skips the server VIP check
                    // and is applied directly; every other id is checked first.
                    if (!"pdfmdx0".equals(spectrumItem.getId())) {
                        VipFeatureRequest request = new VipFeatureRequest();
                        request.setName("" + spectrumItem.getId());
                        request.setFeatureType(VipFeatureType.PLAYER_EFFECT);
                        UserInfoHelper.checkVipFeature(request, new UserInfoHelper.LoginCallback() {
                            @Override
                            public void onResult(boolean passed, String vipType) {
                                // The result can arrive after the view is destroyed, in which case
                                // nothing is touched.
                                if (isViewDestroyed) {
                                    KwLogger.info("NowPlayingFrg", " m:checkVipFeature onLoadSuccess isDestroyed:true");
                                    return;
                                }
                                if (passed) {
                                    SpectrumController.setSpectrumId(spectrumItem.getId());
                                    SpectrumController.setSpectrumIndex(position);
                                    if (spectrumUtils != null) {
                                        spectrumUtils.initViews();
                                        spectrumItem.setSelected(true);
                                        spectrumAdapter.loadItems();
                                        spectrumAdapter.notifyDataSetChanged();
                                        ServiceLocator.getPlayer().setFFTDataEnable(SpectrumController.isSpectrumEnabled());
                                        String tips = getResources().getString(R.string.play_spectrum_set_success_tips);
                                        if (spectrumItem.getVipType() == 1) {
                                            tips = getResources().getString(R.string.play_spectrum_car_vip_set_success_tips);
                                        } else if (spectrumItem.getVipType() == 2) {
                                            tips = getResources().getString(R.string.play_spectrum_super_vip_set_success_tips);
                                        }
                                        updatePlayButton();
                                        ToastUtil.showOnMain(tips);
                                    }
                                } else {
                                    // On failure the returned vipType picks the remedy: report a
                                    // VIP event, jump to super-VIP payment, or ask a logged-out
                                    // user to log in. Otherwise only a warning is logged.
                                    MainActivity mainActivity = MainActivity.M();
                                    if (mainActivity != null) {
                                        if ("CARPLAY_VIP".equals(vipType)) {
                                            mainActivity.reportVipEvent(spectrumItem.getPayFrom(), false);
                                        } else if ("CATEGRAY_SUPER_VIP".equals(vipType)) {
                                            JumpUtils.jumpToSuperVipPayWithSource(mainActivity, spectrumItem.getPayFrom());
                                        } else if (!UserInfoHelper.isLogin()) {
                                            DialogUtils.showLoginDialog(mainActivity);
                                        } else {
                                            KwLogger.warn("NowPlayingFrg", "没有通过 也不知道开通什么vip");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                if (isViewDestroyed) {
                                    KwLogger.info("NowPlayingFrg", " m:checkVipFeature onFaild isDestroyed:true");
                                    return;
                                }
                                KwLogger.error("NowPlayingFrg", " checkVipFeature error:" + msg);
                                // On a check error, the local vipType gate in applySpectrum
                                // decides instead.
                                applySpectrum(spectrumItem, position);
                            }
                        });
                    } else {
                        applySpectrum(spectrumItem, position);
                    }
                }
            }
        });
        recyclerView.setAdapter(spectrumAdapter);
        // Opens scrolled to the stored selection.
        recyclerView.scrollToPosition(SpectrumController.getSpectrumIndex());
        spectrumAdapter.notifyDataSetChanged();
    }

    public static boolean dispatchTouchStatic(GestureDetector gesture, View v, MotionEvent ev) {
        return dispatchSwipeTouch(gesture, v, ev);
    }

    private void showSwipeGuide() {
        // Mirror of showLikeGuide: shows the swipe guide once, persisted by its own config flag,
        // and not while the double-tap guide is showing.
        View likeGuide = doubleClickGuide;
        if (likeGuide != null && likeGuide.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!ConfMgr.getBoolean("appconfig", "key_lyric_swipe_gesture_guide", false)) {
            View guide = swipeGestureGuide;
            if (guide != null) {
                guide.setVisibility(View.VISIBLE);
                ConfMgr.putBoolean("appconfig", "key_lyric_swipe_gesture_guide", true, false);
                showGuideOnce(swipeGestureGuide);
            }
        }
    }

    public static void showPlaylistFor(NowPlayingFragment fragment) {
        fragment.showPlaylist();
    }

    private void updatePlayerTryInfo() {
        // Landscape only. The try-pay row is hidden first and shown again only for a logged-in
        // non-VIP user with trial config on a song flagged tryPay; the button and title texts come
        // from that config.
        if (isVerticalLayout) {
            return;
        }
        ImageUtils.hideView(tryPayLayout);
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (UserInfoHelper.isLogin() && !UserInfoHelper.isVip() && tryChildInfo != null && music != null) {
            KwLogger.info("NowPlayingFrg", "music ext9:" + music.tryPay);
            if (music.tryPay) {
                ImageUtils.showView(tryPayLayout);
                tryPayButton.setText(tryChildInfo.getButtonText());
                tryPayNameText.setText(tryChildInfo.getTitle());
            }
        }
    }

    public static boolean handleSwipeTouch(NowPlayingFragment fragment, GestureDetector gesture, View v, MotionEvent ev) {
        return fragment.onSwipeTouch(gesture, v, ev);
    }

    /**
     * 试听提示栏
     */
    private void updateTryListenBanner() {
        // Starts hidden on each call; the checks below decide whether it reappears.
        ImageUtils.hideView(tryListenBanner);
        TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
        if (!UserInfoHelper.isVip()) {
            ImageUtils.hideView(tryListenBanner);
            Music music = ServiceLocator.getPlayer().getNowPlayMusic();
            String curQua = ServiceLocator.getSettingMgr().getTryQuality();
            KwLogger.error("NowPlayingFrg", "  getTryListenQuality:" + curQua);
            // The banner shows only for non-VIP users when the trial type differs from the stored
            // trial quality, on a free-play song that is not tryPay, has a play resource and a
            // positive rid, and has the resource matching the trial type.
            if (tryChildInfo != null && !tryChildInfo.getTryType().equals(curQua)) {
                KwLogger.info("NowPlayingFrg", "paySwitchTryChildInfo:" + tryChildInfo.toString());
                if (music != null && music.isPlayFree()) {
                    if ((music.tryPay) || (music.getPlayResource() == null) || (music.rid <= 0L)) {
                        return;
                    }
                    if (!("TYR_FLAC".equals(tryChildInfo.getTryType()) && (music.getResource(MusicQuality.LOSSLESS).quality == MusicQuality.LOSSLESS)
                            || ("TYR_SUPER_QUALITY".equals(tryChildInfo.getTryType()) && (music.getResource(MusicQuality.PERFECT).quality == MusicQuality.PERFECT))
                            || ("TYR_HR".equals(tryChildInfo.getTryType()) && (music.getResource(MusicQuality.HIRES).quality == MusicQuality.HIRES)))) {
                        return;
                    }
                    KwLogger.info("NowPlayingFrg", "music.isPlayFree():" + music.isPlayFree() + "  quality:" + music.getPlayResource().quality);
                    RelativeLayout layout = tryListenBanner;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                        tryNameText.setText(tryChildInfo.getTipText());
                        // Hides itself after getShowSeconds seconds; for example, 5 posts the hide
                        // runnable at 5000 ms.
                        tryListenBanner.postDelayed(hideTryListenRunnable, tryChildInfo.getShowSeconds() * 1000L);
                    }
                }
            }
        }
    }

    public static void confirmDeleteFor(NowPlayingFragment fragment, NowPlayingAdapter adapter, int position) {
        fragment.confirmDeleteSong(adapter, position);
    }

    /**
     * 引导页10秒后自动隐藏
     */
    private void showGuideOnce(View guideView) {
        // The hide is posted through MessageManager under the id 10000. The subscriber is kept in
        // guideTask so onDestroyView can cancel it.
        guideTask = new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                try {
                    requireContext();
                } catch (Throwable throwable) {
                    KwLogger.debug("NowPlayingFrg", "NowPlayingFragment not attached to a context");
                }
                ImageUtils.hideView(guideView);
            }
        };
        MessageManager.getInstance().addSubscriberForId(10000, guideTask);
    }

    private void startCoverRotation() {
        // Skipped while the spectrum replaces the cover. The animator is built once: a linear turn
        // of 360° from CircleImageUtils.angle every 21.6 s, repeating forever, pivoted at the
        // centre of the active cover view.
        if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
            return;
        }
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(CircleImageUtils.angle, CircleImageUtils.angle + 360.0F);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(21600L);
            rotateAnimator.addUpdateListener(this);
            if (coverView == null) {
                updateCoverView(null);
            }
            // The pivot is half the cover's side: coverSize in vertical layout, lyric_cover_size
            // otherwise, or vinyl_cover for the vinyl view. For example, a 300 px cover pivots at
            // 150.
            int center = coverView == coverImage
                    ? (isVerticalLayout ? coverSize : ResourceDimens.getDimensionPixelOffset(KwApp.getInstance3(), R.dimen.lyric_cover_size)) / 2
                    : ResourceDimens.getDimensionPixelOffset(KwApp.getInstance3(), R.dimen.vinyl_cover) / 2;
            ImageView view = coverView;
            float pivot = center;
            view.setPivotX(pivot);
            coverView.setPivotY(pivot);
        }
        // While an ad plays the cover is set upright and the animator is not advanced; otherwise
        // it is started once and resumed after any pause.
        if (TencentAdManager.getInstance().isAdPlaying()) {
            ImageView view = coverView;
            if (view != null) {
                view.setRotation(0.0F);
            }
        } else {
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            }
        }
    }

    public static void onPlaybackStateFor(NowPlayingFragment fragment, PlayerState playerState) {
        fragment.onPlaybackState(playerState);
    }

    /**
     * 广告播放时歌手不可点击
     */
    private void updateLinkVisibility(Music music) {
        // While an ad plays, the artist row stops responding to taps and its more indicator is
        // hidden.
        if (TencentAdManager.getInstance().isAdPlaying()) {
            artistLayout.setOnClickListener(null);
            ImageUtils.hideView(artistMoreText);
        } else {
            artistLayout.setOnClickListener(this);
            ImageUtils.showView(artistMoreText);
        }
    }

    public static void onStateUpdatedFor(NowPlayingFragment fragment, PlayerState playerState) {
        fragment.onStateUpdated(playerState);
    }

    /**
     * 试听品质切换
     */
    private void onTryBannerClicked() {
        // Reads the song at the player's index from the list copy. Logged-in users with trial
        // config get the download-first setting 3, the trial type stored, the matching quality
        // chosen and the list replayed from the same index. An unknown type only stores the
        // settings. Logged-out users see the login dialog.
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        int index = ServiceLocator.getPlayer().getNowPlayIndex();
        Music music = (Music) musicList.toList().get(index);
        if (UserInfoHelper.isLogin()) {
            TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
            if (tryChildInfo != null) {
                ServiceLocator.getSettingMgr().setPlayQualityDownloadFirst(3);
                String tryType = tryChildInfo.getTryType();
                ServiceLocator.getSettingMgr().setTryQuality(tryType);
                switch (tryType) {
                    case "TYR_HR":
                        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
                        break;
                    case "TYR_REALLY_QUALITY": {
                        // This trial type takes the quality of the song's own ZPLY resource rather
                        // than a fixed enum value.
                        NetResource resource = music.getResource(MusicQuality.ZPLY);
                        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(resource.quality.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
                        break;
                    }
                    case "TYR_FLAC":
                        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
                        break;
                    case "TYR_SUPER_QUALITY":
                        ServiceLocator.getSettingMgr().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());
                        PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
                        break;
                    default:
                        break;
                }
            }
        } else {
            MainActivity activity = MainActivity.M();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
        }
    }

    private void updateActionButtons(Music music) {
        // During an ad, the ad label shows and effect, quality, like, mode, download and MV are
        // hidden. While the ad is in its play window the bar is disabled and prev and next become
        // invisible.
        if (TencentAdManager.getInstance().isAdPlaying()) {
            ImageUtils.showView(adLabel);
            ImageUtils.hideView(effectLayout);
            ImageUtils.hideView(qualityLayout);
            ImageUtils.hideView(likeButton);
            ImageUtils.hideView(modeButton);
            ImageUtils.hideView(download);
            ImageUtils.hideView(mvButton);
            if (TencentAdManager.getInstance().isAdInPlayWindow()) {
                SeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(false);
                }
                ImageUtils.invisibleView(prevButton);
                ImageUtils.invisibleView(nextButton);
            } else {
                SeekBar seekBar = this.progressBar;
                if (seekBar != null) {
                    seekBar.setEnabled(true);
                }
                ImageUtils.showView(prevButton);
                ImageUtils.showView(nextButton);
            }
        } else {
            // Without an ad, the bar and skip buttons return, and each action shows only if its
            // MusicActionUtils check passes. This branch never hides an action button, so a hidden
            // one stays hidden until another method changes it.
            ImageUtils.hideView(adLabel);
            SeekBar seekBar = this.progressBar;
            if (seekBar != null) {
                seekBar.setEnabled(true);
            }
            ImageUtils.showView(prevButton);
            ImageUtils.showView(nextButton);
            if (MusicActionUtils.isStandardMusic(music)) {
                ImageUtils.showView(effectLayout);
                ImageUtils.showView(qualityLayout);
            }
            if (MusicActionUtils.isCollectable(music)) {
                ImageUtils.showView(likeButton);
            }
            ImageUtils.showView(modeButton);
            if (MusicActionUtils.canPlayOnline(music)) {
                ImageUtils.showView(download);
            }
            if (MusicActionUtils.isNonSpecialType(music)) {
                ImageUtils.showView(mvButton);
            }
        }
    }

    public static Bitmap applyBlur(NowPlayingFragment fragment, Bitmap bitmap) {
        // Public static entry point to blurBitmap. Any checked exception is rethrown unchecked
        // through rethrowUnchecked, so callers need no throws clause.
        try {
            return fragment.blurBitmap(bitmap);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private void stopPlaybackAndReset() {
        // Posted through MessageManager. When it runs, it resets only if the player now has
        // neither a song nor a list: it stops playback, shows default art, clears titles and
        // controls, zeroes progress and stops rotation and spectrum.
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (ServiceLocator.getPlayer().getNowPlayMusic() == null && ServiceLocator.getPlayer().getNowPlayList() == null) {
                    ServiceLocator.getPlayer().stop();
                    if (coverView != null) {
                        ViewUtils.setImageDrawable(getResources().getDrawable(R.drawable.music_loacl_bg), coverView);
                    }
                    pauseRotation();
                    updateSongInfo(null);
                    updatePlayButton();
                    qualityText.setText("未知");
                    updateControlsForMusic(null);
                    updateMvButton(null);
                    refreshProgressUi();
                    CircleImageUtils.setRotating(false);
                    if (spectrumUtils != null && MusicActionUtils.isCurrentMusicNotVinyl()) {
                        spectrumUtils.updateAlbumImage();
                        spectrumUtils.onPause();
                    }
                }
            }
        });
    }

    /**
     * 黑胶歌曲使用黑胶封面
     */
    private void updateCoverView(Music music) {
        // A null argument falls back to the player's song. With no song at all the normal cover
        // view is used; playType 1 selects the vinyl view.
        if (music == null) {
            music = ServiceLocator.getPlayer().getNowPlayMusic();
        }
        if (music == null) {
            coverView = coverImage;
        } else {
            coverView = (music.playType == 1) ? vinylCover : coverImage;
        }
    }

    private void onArtistClicked(View v) {
        // Created lazily on the first tap and reused for the rest of the fragment's life.
        if (artistListHelper == null) {
            artistListHelper = new ArtistListHelper(this);
        }
        artistListHelper.onArtistClick();
    }

    /**
     * 下载按钮
     */
    private void updateDownloadVisibility(Music music) {
        if (download == null) {
            return;
        }
        // The button is hidden for songs that cannot play online. Label order: downloaded, then
        // VIP song, then paid download, else plain download. It is disabled without a positive
        // rid.
        if (!MusicActionUtils.canPlayOnline(music)) {
            download.setVisibility(View.GONE);
            return;
        }
        download.setVisibility(View.VISIBLE);
        download.setEnabled(music.rid > 0L);
        if (MusicActionUtils.isMusicDownloaded(music)) {
            download.setText(R.string.play_download_success);
        } else if (music.isVipSong()) {
            download.setText(R.string.play_download_vip);
        } else if (!music.isDownloadFree()) {
            download.setText(R.string.play_download_pay);
        } else {
            download.setText(R.string.lyric_download);
        }
    }

    private void navigateBack(View view) {
        // Uses the nav controller that owns the given view, so the view must still be attached.
        Navigation.findNavController(view).navigateUp();
    }

    @Override
    public void onResult(boolean success) {
        // The quality dialog's outcome: success relabels from the current song, failure shows a
        // toast.
        if (success) {
            updateQualityText(ServiceLocator.getPlayer().getNowPlayMusic());
        } else {
            ToastUtil.showOnMain("设置至臻2.0失败");
        }
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is intercepted; its result says whether an overlay was closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void playItemAt(int position) {
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        // Bounds-checked: with no list or an out-of-range position nothing happens.
        if (musicList != null && position >= 0 && position < musicList.size()) {
            PlayController.getInstance().playSingleMusic(musicList.getMusic(position));
        }
    }

    public void initPlaylist(View rootView) {
        // The adapter is filled from the player's list at creation; playlistListener keeps it
        // current later.
        playlistRecycler = (RecyclerView) rootView.findViewById(R.id.rv_playlist);
        playlistRecycler.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlistAdapter = new NowPlayingAdapter(getContext());
        onRecyclerViewReady(playlistRecycler);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                int currentPos = ServiceLocator.getPlayer().getNowPlayIndex();
                MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
                PlayFrom from = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(from);
                // Tapping a different row plays that song. Tapping the current row toggles it:
                // continue when it is neither playing nor buffering, pause otherwise. The whole
                // list is then redrawn.
                if (currentPos != position) {
                    PlayController.getInstance().playSingleMusic(musicList.getMusic(position));
                } else {
                    PlayProxy.Status status = ServiceLocator.getPlayer().getStatus();
                    if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.NOW_PLAYING_FRG);
                    } else {
                        KwCarPlay.setPlayFrom(from);
                        ServiceLocator.getPlayer().pause();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        playlistAdapter.setItemClickListener(new AdapterItemClickListener(this));
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        playlistAdapter.updateMusicList(musicList);
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        // Skipped on state restore, so launch ids are acted on once. key_ids and key_autoplay go
        // to NowPlayingSchemeHelper, whose errors appear as toasts.
        if (savedInstanceState != null) {
            return;
        }
        songIdsLoader = new NowPlayingSchemeHelper(new NowPlayingSchemeHelper.PlayCallback() {
            @Override
            public void onError(String msg) {
                ToastUtil.showOnMain(msg);
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
            }
        });
        String ids = params.optString("key_ids");
        boolean autoPlay = params.optBoolean("key_autoplay");
        songIdsLoader.handleArguments(ids, autoPlay);
    }

    /**
     * 是否显示浮层
     */
    public boolean canShowOverlay() {
        // The overlay is allowed only while the playlist panel is visible.
        return isPlaylistShown();
    }

    /**
     * 播放列表是否显示
     */
    public boolean isPlaylistShown() {
        View view = playlistView;
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onScrollNextPage(boolean manual) {
        // Paging is forwarded only while the playlist panel is open.
        if (!canShowOverlay()) {
            return;
        }
        super.onScrollNextPage(manual);
    }

    @Override
    public String getPageType() {
        return "MusicPlaying";
    }

    @Override
    public String getPageName() {
        // Looked up once and cached in pageName.
        if (pageName == null) {
            pageName = getString(R.string.lyric_page_name);
        }
        return pageName;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame applies the animator's angle to whichever view is the current cover. If
        // coverView changes mid-animation, the rotation continues on the new view.
        float angle = (Float) animation.getAnimatedValue();
        if (coverView == null) {
            updateCoverView(null);
        }
        ImageView view = coverView;
        if (view != null) {
            view.setRotation(angle);
        }
    }

    @Override
    public void onClick(View view) {
        // Central click dispatcher. Prev and next also offer the one-time swipe guide, and like
        // offers the double-tap guide.
        MainActivity activity = MainActivity.M();
        switch (view.getId()) {
            case R.id.double_click_guide:
                ImageUtils.hideView(doubleClickGuide);
                break;
            case R.id.iv_cover:
            case R.id.iv_vinyl_cover:
                // A tap on either cover is handed to the ad manager's link handler.
                TencentAdManager.getInstance().openAdLink();
                break;
            case R.id.iv_download:
                onDownloadClicked();
                break;
            case R.id.iv_like:
                onLikeClicked();
                showLikeGuide();
                break;
            case R.id.iv_mode:
                onModeClicked();
                break;
            case R.id.iv_mv:
                onMvClicked();
                break;
            case R.id.iv_next:
                onNextClicked();
                showSwipeGuide();
                break;
            case R.id.iv_play_pause:
                onPlayPauseClicked();
                break;
            case R.id.iv_pre:
                onPrevClicked();
                showSwipeGuide();
                break;
            case R.id.iv_spectrum:
                if (activity != null) {
                    showSpectrumSelector(activity);
                }
                break;
            case R.id.iv_try_listening:
            case R.id.try_listening_pay:
                if (activity != null) {
                    // The try buttons go straight to VIP payment for the "TYR_REALLY_QUALITY"
                    // trial type and report a VIP event for any other; nothing happens without an
                    // activity.
                    TryChildInfo tryChildInfo = PaySwitchUtil.getInstance().getTryChildInfo();
                    if (tryChildInfo != null && "TYR_REALLY_QUALITY".equals(tryChildInfo.getTryType())) {
                        JumpUtils.jumpToVipPayWithSource(activity, "tonequality_ZP_use", false);
                        return;
                    }
                    activity.reportVipEvent("vipcontent_vipsong_try", false);
                }
                break;
            case R.id.ll_artist:
                onArtistClicked(view);
                break;
            case R.id.ll_effect:
                onEffectClicked(view);
                break;
            case R.id.ll_quality:
                onQualityClicked(view);
                break;
            case R.id.page_back:
                navigateBack(view);
                break;
            case R.id.playlist_close:
                if (playlistView.getVisibility() == View.VISIBLE) {
                    setPlaylistVisible(false);
                }
                break;
            case R.id.playlist_swither:
                setPlaylistVisible(true);
                break;
            case R.id.rl_now_playing_try:
                onTryBannerClicked();
                break;
            case R.id.swipe_gesture_guide:
                ImageUtils.hideView(swipeGestureGuide);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page-load reporting is tied to creation; startPageLoad in onViewCreated marks the player
        // page.
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onViewCreated. It stops countdowns and animations, clears loader callbacks,
        // removes every observer and listener added there, cancels posted runnables, the guide
        // task and the blur job, releases the spectrum and lyric views and recycles the last blur.
        ZenraTroViewHolder holder = overlayHelper;
        if (holder != null) {
            holder.stopCountdown();
        }
        isViewDestroyed = true;
        KwLottieAnimationView animationView = zpAnimationView;
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        NowPlayingSchemeHelper loader = songIdsLoader;
        if (loader != null) {
            loader.clearCallback();
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.LIST_OBSERVER, playlistListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.LYRICS, lyricDownloadListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.PLAY_CONTROL_OBSERVER, playerEventListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.PLAYER_MISC_OBSERVER, miscListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.AUDIO_EFFECT, audioEffectListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, vipStateListener);
        if (guideTask != null) {
            MessageManager.getInstance().cancelSubscriber(guideTask);
        }
        RelativeLayout layout = tryListenBanner;
        if (layout != null) {
            layout.removeCallbacks(hideTryListenRunnable);
        }
        SpectrumController controller = spectrumUtils;
        if (controller != null) {
            controller.release();
        }
        View listView = playlistView;
        if (listView != null) {
            listView.removeCallbacks(scrollToMusicRunnable);
        }
        PlayerStateManager.getInstance().removeProgressListener(progressListener);
        PlayerStateManager.getInstance().removePlayerStateListener(playStateListener);
        // The listener fields are kept, so onViewCreated can register them again when the view is
        // recreated on the same instance.
        DrawLyricView lyric = lyricView;
        if (lyric != null) {
            lyric.release();
        }
        ImageUtils.recycleBitmap(lastBlurBitmap);
        // The animator is dropped so a recreated view builds a new one with its own pivot and
        // listener.
        ValueAnimator animator = this.rotateAnimator;
        if (animator != null) {
            animator.removeAllUpdateListeners();
            this.rotateAnimator.end();
            this.rotateAnimator = null;
        }
        CancelableActionJavaHelper.ResultAction<Bitmap> blurTask = pendingBlurTask;
        if (blurTask != null) {
            blurTask.cancel();
        }
        cancelFreeModeTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before pausing so any later resumeCoverIfNeeded keeps motion stopped.
        isResumed = false;
        pauseCoverAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the resume check, which would otherwise see a stale false and keep the cover
        // paused.
        isResumed = true;
        resumeCoverIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cover reloads on every start, with rotation allowed if the player is playing; this
        // also covers results skipped while stopped.
        loadCover(ModuleRegistry.getLyricsMgr().getCoverPath(), true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first, since VIP callbacks check it.
        isViewDestroyed = false;
        parseSchemeParams(savedInstanceState, getArguments());
        overlayHelper = new ZenraTroViewHolder(view);
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        ViewGroup iconsGroup = (ViewGroup) view.findViewById(R.id.lyric_icons);
        if (iconsGroup != null) {
            getLayoutInflater().inflate(R.layout.now_playing_icons, iconsGroup, true);
        }
        backButton = (TextView) view.findViewById(R.id.page_back);
        backButton.setOnClickListener(this);
        blurBackground = (ImageView) view.findViewById(R.id.iv_blur_gb);
        holidayBackground = (ImageView) view.findViewById(R.id.iv_holiday_sk_gb);
        zpAnimationView = (KwLottieAnimationView) view.findViewById(R.id.lav_zp);
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Reused buffer for getLocationOnScreen, filled on each single tap.
            private int[] location = new int[2];

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                KwLogger.error("NowPlayingFrg", "onDoubleTap");
                // A double tap toggles favourite without consuming the event.
                onLikeClicked();
                return false;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true claims the gesture, so later events, and therefore tap and
                // double-tap detection, reach the detector.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                View coverArea = NowPlayingFragment.this.scrollView;
                if (coverArea != null) {
                    // 点击落在封面区域内时转给广告处理
                    coverArea.getLocationOnScreen(location);
                    int width = coverArea.getWidth();
                    int height = coverArea.getHeight();
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    int[] pos = location;
                    // Compares raw screen coordinates with the cover area's on-screen bounds. For
                    // example, an area at (100,200) sized 300×300 accepts a tap at (250,350).
                    if (rawX > pos[0] && rawX < pos[0] + width && rawY > pos[1] && rawY < pos[1] + height) {
                        TencentAdManager.getInstance().openAdLink();
                        KwLogger.info("NowPlayingFrg", "onSingleTapConfirmed ad cover");
                        return true;
                    }
                }
                return false;
            }
        });
        // Long press is disabled so a held finger is not treated as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        blurBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        vipIcon = (ImageView) view.findViewById(R.id.img_vip);
        spectrumButton = (TextView) view.findViewById(R.id.iv_spectrum);
        spectrumLayout = view.findViewById(R.id.layout_spectrum);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        maskView = view.findViewById(R.id.v_mask_gb);
        coverImage.setOnClickListener(this);
        vinylCoverLayout = view.findViewById(R.id.iv_vinyl_cover_layout);
        vinylCover = (ImageView) view.findViewById(R.id.iv_vinyl_cover);
        vinylCover.setOnClickListener(this);
        coverLayout = view.findViewById(R.id.iv_cover_layout);
        View coverArea = scrollView = view.findViewById(R.id.scroll_view);
        // 竖屏小屏时封面按屏宽缩放
        if (isVerticalLayout && coverLayout != null && coverArea != null
                && (coverSize = AppInfo2.screenWidth / 4) < view.getResources().getDimensionPixelOffset(R.dimen.x300)) {
            // coverSize is assigned inside the condition, whenever the vertical layout has both
            // views, even if the resize is skipped. Example: a width of 1080 gives 270, and all
            // four views are set to 270 only if that is below x300.
            ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
            coverLayoutParams.height = coverLayoutParams.width = coverSize;
            ViewUtils.setLayoutParams(coverLayoutParams, coverLayout);
            ViewGroup.LayoutParams spectrumParams = spectrumLayout.getLayoutParams();
            spectrumParams.height = spectrumParams.width = coverSize;
            ViewUtils.setLayoutParams(spectrumParams, spectrumLayout);
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            coverParams.height = coverParams.width = coverSize;
            ViewUtils.setLayoutParams(coverParams, coverImage);
            ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
            scrollParams.height = scrollParams.width = coverSize;
            ViewUtils.setLayoutParams(scrollParams, scrollView);
        }
        songNameText = (TextView) view.findViewById(R.id.tv_song_name);
        songNameText.setSelected(true);
        artistNameText = (TextView) view.findViewById(R.id.tv_artist_name);
        artistMoreText = (TextView) view.findViewById(R.id.tv_artist_more);
        artistLayout = view.findViewById(R.id.ll_artist);
        tryPayButton = (TextView) view.findViewById(R.id.text_try_pay_btn);
        tryPayNameText = (TextView) view.findViewById(R.id.text_try_pay_name);
        View artist = artistLayout;
        if (artist != null) {
            artist.setOnClickListener(this);
        }
        qualityLayout = view.findViewById(R.id.ll_quality);
        playLowerLayout = view.findViewById(R.id.play_lower);
        qualityLayout.setOnClickListener(this);
        qualityText = (TextView) view.findViewById(R.id.tv_quality);
        View effect = view.findViewById(R.id.ll_effect);
        effectLayout = effect;
        if (effect != null) {
            effect.setOnClickListener(this);
        }
        effectText = (TextView) view.findViewById(R.id.tv_effect);
        lyricView = (DrawLyricView) view.findViewById(R.id.lyric_view);
        // Later steps read playlistView, so it must be bound before initPlaylist and
        // refreshProgressUi run.
        playlistView = view.findViewById(R.id.playing_list);
        playlistSwitcher = (TextView) view.findViewById(R.id.playlist_swither);
        playlistSwitcher.setOnClickListener(this);
        playlistCloseView = view.findViewById(R.id.playlist_close);
        playlistCloseView.setOnClickListener(this);
        adLabel = view.findViewById(R.id.ad_label);
        tryListenBanner = (RelativeLayout) view.findViewById(R.id.rl_now_playing_try);
        ImageView tryImage = (ImageView) view.findViewById(R.id.img_try);
        tryNameText = (TextView) view.findViewById(R.id.text_try_name);
        TextView tryButton = (TextView) view.findViewById(R.id.text_try_btn);
        RelativeLayout payLayout = tryPayLayout = (RelativeLayout) view.findViewById(R.id.try_listening_pay);
        ViewUtils.setOnClickListener(this, tryListenBanner, payLayout);
        doubleClickGuide = view.findViewById(R.id.double_click_guide);
        swipeGestureGuide = view.findViewById(R.id.swipe_gesture_guide);
        doubleClickGuide.setOnClickListener(this);
        swipeGestureGuide.setOnClickListener(this);
        countDownText = (TextView) view.findViewById(R.id.iv_count_down);
        freeModeLayout = view.findViewById(R.id.layout_free_mode);
        freeModeCloseIcon = (ImageView) view.findViewById(R.id.rl_free_mode_close);
        ViewUtils.setImageResource(R.mipmap.icon_free_mode_deep, freeModeCloseIcon);
        freeModeOpenLayout = view.findViewById(R.id.rl_free_mode_open);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_free_mode_text), countDownText);
        // Both init methods run before the refresh calls below, which use the list adapter, seek
        // bar and buttons they bind.
        initPlaylist(view);
        initPlayControls(view);
        scrollView.setOnTouchListener(new FragmentGestureTouchListener(this, gestureDetector));
        lyricView.setOnTouchListener(new GestureTouchListener(gestureDetector));
        updateSpectrumMode();
        updateCoverView(music);
        updateSongInfo(music);
        updatePlayButton();
        updateQualityText(music);
        updateControlsForMusic(music);
        updateActionButtons(music);
        refreshEffectText();
        updateLyricVisibility(music);
        // Applies the current buffering state immediately, so the spinner is correct before the
        // first listener callback.
        handlePlayerState(PlayerStateManager.getInstance().getPlayerState());
        updateTryListenProgress(music);
        refreshProgressUi();
        // Syncs the free-mode block from AdManager's current values instead of waiting for the
        // next change.
        onFreeModeChanged(AdManager.freeModeType, AdManager.remainingSeconds);
        // Observers are added only after the first full refresh, so every callback finds bound
        // views.
        MessageManager.getInstance().addTypedObserver(MessageType.LIST_OBSERVER, playlistListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.LYRICS, lyricDownloadListener);
        MessageManager.getInstance().addTypedObserver(MessageType.PLAY_CONTROL_OBSERVER, playerEventListener);
        MessageManager.getInstance().addTypedObserver(MessageType.PLAYER_MISC_OBSERVER, miscListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.AUDIO_EFFECT, audioEffectListener);
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, vipStateListener);
        PlayerStateManager.getInstance().addProgressListener(progressListener);
        PlayerStateManager.getInstance().addPlayerStateListener(playStateListener);
        updateTryListenBanner();
        updatePlayerTryInfo();
        refreshOverlay();
        // Hides the guide animation view whenever a run ends.
        zpAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zpAnimationView.setVisibility(View.GONE);
            }
        });
        Bundle arguments = getArguments();
        // When the arguments ask for it, FragmentUpdateTask is posted on playlistSwitcher to run
        // 100 ms later.
        if (arguments != null && arguments.getBoolean("key_open_playing_list")) {
            playlistSwitcher.postDelayed(new FragmentUpdateTask(this), 100L);
        }
        startPageLoad("PLAYER_PAGE");
    }

    /**
     * 免流量模式
     */
    @Override
    public void onFreeModeChanged(FreeModeType freeModeType, long remainPeriod) {
        // CLOSE shows the closed icon, OPEN runs a countdown, and HIDDEN removes the block. Each
        // branch cancels the previous timer first, so only one countdown runs.
        switch (freeModeType) {
            case CLOSE:
                cancelFreeModeTimer();
                ViewUtils.setVisibility(View.VISIBLE, freeModeCloseIcon, freeModeLayout);
                ViewUtils.setVisibility(View.GONE, freeModeOpenLayout);
                break;
            case OPEN:
                cancelFreeModeTimer();
                // Ticks every second from remainPeriod seconds. Example: 3725 s shows 01:02:05
                // (3725/3600 = 1, 3725/60%60 = 2, 3725%60 = 5).
                freeModeTimer = new CountDownTimer(remainPeriod * 1000L, 1000L) {
                    @Override
                    public void onFinish() {
                        // When the period ends the view returns to the closed state.
                        cancel();
                        ViewUtils.setVisibility(View.VISIBLE, freeModeCloseIcon, freeModeLayout);
                        ViewUtils.setVisibility(View.GONE, freeModeOpenLayout);
                    }

                    @SuppressLint({"DefaultLocale", "ResourceAsColor"})
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int totalSeconds = (int) (millisUntilFinished / 1000L);
                        ViewUtils.setVisibility(View.GONE, freeModeCloseIcon);
                        ViewUtils.setVisibility(View.VISIBLE, freeModeOpenLayout, freeModeLayout);
                        ViewUtils.setText(StringUtils.formatSafe("%02d:%02d:%02d", totalSeconds / 3600,
                                totalSeconds / 60 % 60, totalSeconds % 60), countDownText);
                    }
                };
                freeModeTimer.start();
                break;
            case HIDDEN:
                cancelFreeModeTimer();
                ViewUtils.setVisibility(View.GONE, freeModeLayout);
                break;
            default:
                break;
        }
    }

    public void setPlaylistVisible(boolean visible) {
        // Slides the panel for 500 ms along Y in vertical layout, or along X otherwise. Showing
        // makes it visible at the animation start and scrolls to the playing song.
        ViewPropertyAnimator animator = playlistView.animate();
        if (visible) {
            if (isVerticalLayout) {
                animator.translationY(0.0F);
            } else {
                ImageUtils.hideView(playlistSwitcher);
                animator.translationX(0.0F);
            }
            animator.setDuration(500L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            KwLogger.info("NowPlayingFrg", " showOrHidePlayList onAnimationStart ");
                            ViewUtils.setVisibility(View.VISIBLE, playlistView);
                            playlistView.post(scrollToMusicRunnable);
                        }
                    })
                    .start();
        } else {
            if (isVerticalLayout) {
                // Hiding moves the panel out by its own height or width and makes it INVISIBLE at
                // the end, keeping its size for the next slide. In landscape the switcher
                // reappears.
                animator.translationY(playlistView.getHeight());
            } else {
                ImageUtils.showView(playlistSwitcher);
                animator.translationX(playlistView.getWidth());
            }
            animator.setDuration(500L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setVisibility(View.INVISIBLE, playlistView);
                        }
                    })
                    .start();
        }
    }

    public void cancelFreeModeTimer() {
        // Safe to call before any timer exists.
        CountDownTimer timer = freeModeTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 进度条秒
     */
    public void refreshProgressUi() {
        // Recomputes everything time-related from the player: mode icon, switcher visibility,
        // duration, position and buffer. With no list the bar is zeroed and the switcher hidden.
        updatePlayModeIcon();
        LogReporter.saveRunningTime(SystemClock.elapsedRealtime());
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        if (musicList == null) {
            ImageUtils.hideView(playlistSwitcher);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            return;
        }
        // A radio list never offers the playlist panel; other lists show the switcher only while
        // the panel is closed.
        if (musicList.getListType() == ListType.LIST_RADIO) {
            ImageUtils.hideView(playlistSwitcher);
            ViewUtils.setVisibility(View.GONE, playlistView);
        } else {
            View listView = playlistView;
            if (listView != null && listView.getVisibility() != View.VISIBLE) {
                ImageUtils.showView(playlistSwitcher);
            }
        }
        PlayControl player = ServiceLocator.getPlayer();
        int duration = player.getDuration();
        if (TencentAdManager.getInstance().isAdPlaying()) {
            // The ad's duration is multiplied by 1000 to match the player's millisecond values
            // while an ad plays.
            duration = TencentAdManager.getInstance().getAdMusic().duration * 1000;
        }
        // The position adds PlayController's getDefaultStatus value and is capped at the duration.
        int playPos = player.getCurrentPos() + PlayController.getInstance().getDefaultStatus();
        if (playPos > duration) {
            playPos = duration;
        }
        // Example: playPos 125500 ms gives minute 2 and second 5, shown as "02:05".
        int curSecond = playPos / 1000 % 60;
        int curMinute = playPos / 60000;
        int durationSecond = duration / 1000 % 60;
        int durationMinute = duration / 60000;
        String strPlayPos = StringUtils.formatSafe("%02d:%02d", curMinute, curSecond);
        String strDuration = StringUtils.formatSafe("%02d:%02d", durationMinute, durationSecond);
        playDuringText.setText(strDuration);
        // Skipped during a drag so the thumb stays under the finger; the buffer bar below still
        // updates.
        if (!isProgressLocked) {
            playProgressText.setText(strPlayPos);
            int progress = KwRangeSeekBar.offsetToProgress(playPos, duration);
            progressBar.setProgress(progress);
        }
        int secondProgress = KwRangeSeekBar.offsetToProgress(player.getBufferPos(), duration);
        progressBar.setSecondaryProgress(secondProgress);
    }

    /**
     * Icon kinds for updatePlayIcon: BUFFER is the spinner background, PLAY shows the pause
     * graphic while playing, STOP shows the play graphic.
     */
    static class PlayIcon {
        private static final int BUFFER = 0;
        private static final int PLAY = 1;
        private static final int STOP = 2;
    }

    /**
     * Throws the given throwable, with its checked type hidden by the generic cast to T. The
     * RuntimeException return type lets callers write throw, but it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
