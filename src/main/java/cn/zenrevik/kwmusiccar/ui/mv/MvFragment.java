/*
 * Plays a list of MVs, each entry a KwMusic, in one page. onCreate builds the playlist from
 * arguments or scheme parameters and registers receivers. onViewCreated binds the views and loads
 * the entry at currentIndex. loadMusic resolves a Video (first via VideoApi.fetchVideoList for
 * types 1 and 4), requestQuality fetches the offered qualities, and VideoCallback stores the
 * result as pendingVideo before playVideo hands it to KwVideoPlayer. Player callbacks and user
 * actions meet in notifyPlayState/sendMvPlayState, which map a numeric state to playerStatus,
 * refresh the buffering view and report to KwCarPlay. Audio focus is requested before each start
 * and abandoned in onDestroyView, while a KwTimer tick calls refreshUi for progress and idle
 * auto-hide.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.base.util.OperationThrottleUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.MediaCallback;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.http.HttpRequestTask;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import decoration.SpacingItemDecoration;

import app.hooks.CustomizerHolder;

import imageutil.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;

import mvpview.AdAwareView;
import mvpview.ViewHelper;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import listener.MusicChangeListener;

import org.fenlato.IMediaPlayer;
import org.json.JSONObject;

public class MvFragment extends BaseKuwoFragment implements KwVideoPlayer.VideoListener, AdAwareView {

    private static final String TAG = "MvFragment";

    /**
     * Items the page can play; currentIndex indexes it and next/previous wrap around its size. It
     * is filled by readArguments or onSchemeParamsParsed before the view exists, and the same list
     * is handed to the playlist adapter.
     */
    public final List<KwMusic> playlist = new ArrayList<>();
    private KwVideoPlayer videoPlayer = null;
    /**
     * Receives the outcome of the video-list and quality fetches started by loadMusic and
     * requestQuality: loading, fetched Video, or error.
     */
    private VideoCallback videoCallback = new VideoCallbackImpl(this);
    private View controlLayout;
    private View mvRootView;
    private View titleBar;
    private RecyclerView playlistView;
    private View playlistLayout;
    private MvPlaylistAdapter adapter = null;
    private View bufferingView;
    private MusicChangeListener musicListener;
    private TextView highQualityText;
    private TextView lowQualityText;
    private TextView bdQualityText;
    private View qualityLayout;
    private TextView songNameText;
    private TextView artistNameText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private View preButton;
    private View nextButton;
    /**
     * 当前播放的第几首
     */
    private int currentIndex;
    /**
     * 音频焦点是否丢失
     */
    boolean audioFocusLost;
    /**
     * Video last handed to the player by playVideo. startVideo compares it with pendingVideo by
     * reference to decide between continuing the stream and starting a new one.
     */
    private Video currentVideo;
    private ImageView playPauseIcon;
    /**
     * Stays -1 until refreshUi first reads the player position; milliseconds after that, as the
     * time formatting assumes.
     */
    private long currentPosition = -1L;
    /**
     * Toggled by taps on the root or video view; refreshUi sets it false after five idle seconds
     * in landscape.
     */
    private boolean controlsVisible = true;
    /**
     * Last value from onBufferingUpdate, taken as 0..100; refreshUi turns it into the seek bar's
     * secondary progress.
     */
    private int bufferPercent = 0;
    /**
     * abandonAudioFocus sets this to null, so a second abandon call does nothing.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    /**
     * Set only when the play/pause button pauses. onResume then skips any automatic restart;
     * loadMusic and startVideo clear it.
     */
    private boolean pausedByUser;
    /**
     * Decides whether showPlaylist tells the adapter PAUSE or PLAYING; set by pauseVideo, cleared
     * by startVideo.
     */
    private boolean isPaused = false;
    private AtomicLong lastUserActionTime = new AtomicLong(0L);  //超过5秒没有用户操作自动隐藏控制栏
    /**
     * Set by onPause when the player was playing, so onResume can schedule a background resume;
     * resumeFromBackground clears it.
     */
    private boolean pausedInBackground;
    private ProgressBar loadingProgress;
    private TextView tipText;
    /**
     * True while the user drags the seek bar, so refreshUi leaves the bar and time labels alone.
     * Cleared by onSeekComplete and by loadMusic.
     */
    private boolean seeking;
    /**
     * Source of the last video in a type-3 argument list; the value "8" hides the quality selector
     * in onViewCreated.
     */
    private String videoType;
    /**
     * Type 1 shows the spinner, any other type shows the text. Only type 2 makes a tap on the tip
     * reload the current item.
     */
    private int tipType = 1;
    private AudioManager audioManager = null;
    /**
     * Cancelled in onDestroy when set.
     */
    private RemoteDataTask<String> httpCall;
    /**
     * Allows one automatic reload after a player error. onStartPlaying resets it, so the allowance
     * returns once playback succeeds.
     */
    private boolean retried = false;
    /**
     * Video fetched for the current item, whether or not it is playing yet. VideoCallbackImpl
     * writes it; loadMusic clears it before stopping the player.
     */
    Video pendingVideo;
    /**
     * Registered in onCreate; unregistered and then set to null in onDestroy.
     */
    private MediaButtonReceiver mediaReceiver = new MediaButtonReceiver();
    //定时器
    private KwTimer progressTimer = null;
    /**
     * Makes startTimer and stopTimer idempotent: each acts only when the flag is in the opposite
     * state.
     */
    private boolean timerRunning = false;
    private View tipLayout;
    private TextView qualityText;
    /**
     * Quality actually requested from the player, chosen by chooseAvailableQuality from the
     * server's list. refreshUi labels it and the quality menu highlights it.
     */
    private MVAntistealing.Quality realQuality = MVAntistealing.Quality.LOW;
    /**
     * User's preferred quality. It carries over to later items, while realQuality may differ when
     * the item does not offer it.
     */
    private MVAntistealing.Quality selectedQuality = MVAntistealing.Quality.LOW;
    /**
     * Quality names from the last successful fetch, split on '|'. While it is null or empty,
     * showQualityMenu returns without opening anything.
     */
    private List<String> qualityList;
    /**
     * True between onResume and onPause; one of the three conditions in isMvCanPlay.
     */
    private boolean isResumed = false;
    /**
     * True while the inline quality panel or the quality dialog is considered open; back, taps and
     * track changes check it before doing anything else.
     */
    private boolean menuShowing = false;
    /**
     * Set when a focus loss paused playback while the page could play. resumeOnFocusGain consumes
     * it once.
     */
    private boolean resumeOnFocus = false;
    /**
     * Once true, sendMvPlayState drops every state except stop (1); onViewCreated resets it.
     */
    private boolean viewDestroyed = false;

    /**
     * Status derived from the last numeric state; updateBufferingView shows the indicator only for
     * BUFFERING, and pauseVideo checks it as well.
     */
    private PlayerState.Status playerStatus = PlayerState.Status.INIT;

    /**
     * Playlist taps: a valid position with a different item switches to it; a tap on the playing
     * item only closes the list.
     */
    private final BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, int position) {
            // If this SwordSwitches bit is set and SwordProxy reports the call supported, the
            // proxy handles it and the body is skipped. Most methods in this class open with the
            // same guard, differing only in the bit tested and the id passed.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[542] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 4344).isSupported) {
                return;
            }
            if (adapter instanceof MvPlaylistAdapter) {
                MvPlaylistAdapter playlistAdapter = (MvPlaylistAdapter) adapter;
                // Out-of-range positions are ignored; onPageStateChanged relies on this, since it
                // passes a page state as the position.
                if (position >= 0 && position < adapter.getItemCount()) {
                    KwMusic selectedMusic = playlistAdapter.getItem(position);
                    if (selectedMusic == null) {
                        return;
                    }

                    // The index changes only for a different item, and nothing is loaded while
                    // currentMusic is null.
                    if (currentMusic != null && !currentMusic.isSameMusic(selectedMusic)) {
                        currentIndex = position;
                        // State 2 is the error marker set by onError and is kept; any other value
                        // becomes 1 to record a user-chosen switch.
                        if (playState.state != 2) {
                            playState.state = 1;
                        }
                        // Runs before loadMusic replaces currentMusic, so the snapshot describes
                        // the outgoing item.
                        reportPlayLog(null, true);
                        loadMusic(selectedMusic, selectedQuality, true);
                    }
                    // Restarts the five-second idle countdown that refreshUi uses to hide the
                    // controls.
                    lastUserActionTime.set(System.currentTimeMillis());   //记录当前时间
                    hidePlaylist();
                }
            }
        }
    };
    /**
     * 播放状态，用于打点
     */
    PlayState playState = new PlayState();

    /**
     * Play-log record: state is -1 at start, 0 after completion, 1 after a user switch and 2 after
     * an error. music holds the snapshot taken by reportPlayLog.
     */
    static class PlayState {
        int state = -1;
        Music music;
    }

    /**
     * Handles for the in-flight fetches; onDestroy cancels both when set.
     */
    private RequestHandle musicRequest;
    private RequestHandle qualityRequest;
    /**
     * Item being loaded or played. loadMusic replaces it first, so fetch callbacks arriving later
     * act on the newest item.
     */
    KwMusic currentMusic = null;

    /**
     * The layout is chosen once, at construction, from the orientation rule. The timer is created
     * here but not started; each tick calls refreshUi.
     */
    public MvFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_mv_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_mv);
        }
        // The tick runs refreshUi, which dereferences views, so the timer may only run while the
        // view exists.
        progressTimer = new KwTimer(new KwTimer.KwTimerCallback() {
            @Override
            public void onTimerTick(KwTimer timer) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[543] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(timer, this, 4352).isSupported) {
                    return;
                }
                refreshUi();
            }
        });
    }

    /**
     * Picks the quality to request from the names the server offers. It returns the user's choice
     * if offered, otherwise the nearest lower enum ordinal that is offered, otherwise the nearest
     * higher one, otherwise the user's choice unchanged.
     */
    private static MVAntistealing.Quality chooseAvailableQuality(List<String> availableQualityList, MVAntistealing.Quality userSelectedQuality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[626] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{availableQualityList, userSelectedQuality}, null, 5012);
            if (swordProxyResult.isSupported) {
                return (MVAntistealing.Quality) swordProxyResult.result;
            }
        }
        // Names are compared with getName(), the same strings as in the server's '|'-separated
        // list.
        if (availableQualityList.contains(userSelectedQuality.getName())) {
            return userSelectedQuality;
        }
        // Example: the user choice has ordinal 2 and is not offered, so ordinal 1, then 0, is
        // tried before any ordinal above 2.
        int index = userSelectedQuality.ordinal();
        for (int i = index - 1; i >= 0; i--) {
            MVAntistealing.Quality q = MVAntistealing.Quality.values()[i];
            if (availableQualityList.contains(q.getName())) {
                return q;
            }
        }
        for (int i = index + 1; i < MVAntistealing.Quality.values().length; i++) {
            MVAntistealing.Quality q = MVAntistealing.Quality.values()[i];
            if (availableQualityList.contains(q.getName())) {
                return q;
            }
        }

        // Reached only when no quality name in the list is known, which includes an empty list.
        return userSelectedQuality;
    }

    /**
     * Package entry point used by the focus listener and callbacks; it always reports against the
     * current item.
     */
    final void notifyPlayState(int playState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[658] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(playState), this, 5272).isSupported) {
            return;
        }
        sendMvPlayState(playState, currentMusic);
    }

    //实现类似音乐的PlayerState定义
    private void sendMvPlayState(final int playState, final KwMusic mv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[655] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(playState), mv}, this, 5247).isSupported) {
            return;
        }
        KwLogger.error(TAG, "sendMVPlayState playState:" + playState + " isDestroyView:" + viewDestroyed);

        // After the view is destroyed only stop (1) passes. This lets onDestroyView's final
        // notifyPlayState(1) still reach KwCarPlay.
        if (viewDestroyed && playState != 1) {
            return;
        }
        // Only an explicit stop (1) triggers the extra music-player report below; completion (4)
        // also maps to STOP but skips it.
        boolean stopped = false;
        // 0 初始, 1 停止, 2 播放, 3 暂停, 4 完成, 5 失败, 6 准备, 7 缓冲
        switch (playState) {
            case 0:
                playerStatus = PlayerState.Status.INIT;
                notifyStopped();
                break;
            case 1:
                playerStatus = PlayerState.Status.STOP;
                notifyStopped();
                stopped = true;
                break;
            case 2:
                playerStatus = PlayerState.Status.PLAYING;
                notifyPlaying();
                break;
            case 3:
                playerStatus = PlayerState.Status.PAUSE;
                notifyStopped();
                break;
            case 4:
                playerStatus = PlayerState.Status.STOP;
                notifyStopped();
                break;
            case 5:
                playerStatus = PlayerState.Status.FAILED;
                notifyStopped();
                break;
            case 6:
            case 7:
                playerStatus = PlayerState.Status.BUFFERING;
                notifyPlaying();
                break;
            default:
                playerStatus = PlayerState.Status.INIT;
                notifyStopped();
                break;
        }
        // The raw numeric state, not the mapped status, goes to KwCarPlay together with the item.
        KwCarPlay.notifyMvPlayState(getContext(), playState, mv);

        // Must follow the switch, because the indicator's visibility is read from the playerStatus
        // just set.
        updateBufferingView();

        // On stop, the separate music player's own state from PlayerStateManager is reported as
        // well.
        if (stopped) {
            KwCarPlay.notifyPlayerState(PlayerStateManager.getInstance().getPlayerState());
        }
    }

    /**
     * Used for PLAYING and BUFFERING. The work is posted to the main thread as a PlayingStateTask
     * bound to this fragment.
     */
    private void notifyPlaying() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[610] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4887).isSupported) {
            return;
        }
        MainThreadUtil.runOnMainThread(new PlayingStateTask(this));
    }

    /**
     * Touches tipLayout without a null check, so it may only run after onViewCreated.
     */
    final void hideTip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[607] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4863).isSupported) {
            return;
        }
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Used for every non-playing status and from onDestroyView. The work is posted to the main
     * thread as a DailyRecommendPresenter bound to this fragment.
     */
    private void notifyStopped() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[611] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4892).isSupported) {
            return;
        }
        MainThreadUtil.runOnMainThread(new DailyRecommendPresenter(this));
    }

    private void updateBufferingView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[654] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5240).isSupported) {
            return;
        }
        // Before the view is created there is nothing to update.
        if (bufferingView == null) {
            return;
        }
        // A visible tip takes priority: the indicator is hidden whatever the status.
        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            bufferingView.setVisibility(View.INVISIBLE);
            return;
        }
        if (playerStatus == PlayerState.Status.BUFFERING) {
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            bufferingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when the app is in the foreground, this fragment is between onResume and onPause,
     * and it is the current navigation destination. It gates resume after a focus loss, playing a
     * fetched video and media-button handling.
     */
    final boolean isMvCanPlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[659] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5277);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        KwLogger.debug(TAG, "isMVCanPlay()-isMainActivityShowing:" + KwApp.isForeground() + " isResume:" + isResumed
                + " isTop:" + NavigationManager.isCurrent(MvFragment.class));
        return KwApp.isForeground() && isResumed && NavigationManager.isCurrent(MvFragment.class);
    }

    /**
     * Records the current item for play logging before a switch, a quality change or leaving the
     * page.
     */
    private void reportPlayLog(String reason, boolean isCheckState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[643] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{reason, Boolean.valueOf(isCheckState)}, this, 5151).isSupported) {
            return;
        }
        // Refreshes the snapshot from currentMusic through clone(); a missing item or Music leaves
        // the previous snapshot.
        if (currentMusic != null && currentMusic.getMusic() != null) {
            playState.music = currentMusic.getMusic().clone();
        }
        try {
            // With no snapshot yet, for example before any item loaded, nothing is logged.
            if (playState == null || playState.music == null) {
                return;
            }
            // Unless the state is 2 (error), the result starts as End and becomes User when
            // isCheckState is true; an exception here is only printed.
            if (playState.state != 2) {
                PlayLog.Result result = PlayLog.Result.End;
                if (isCheckState) {
                    result = PlayLog.Result.User;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous and next are enabled only with two or more items. With one item they would wrap
     * back to the same index, so they are disabled and dimmed to half alpha.
     */
    private void updateNavButtons() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[651] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5214).isSupported) {
            return;
        }
        if (preButton == null || nextButton == null) {
            return;
        }
        if (playlist != null && playlist.size() > 1) {
            preButton.setEnabled(true);
            nextButton.setEnabled(true);
            preButton.setAlpha(1F);
            nextButton.setAlpha(1F);
        } else {
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
            preButton.setAlpha(0.5F);
            nextButton.setAlpha(0.5F);
        }
    }

    /**
     * Resumes after a focus gain only if a focus loss paused playback while the page could play
     * and the player is not already playing.
     */
    final void resumeOnFocusGain() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[640] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5123).isSupported) {
            return;
        }
        if (videoPlayer != null && !videoPlayer.isPlaying() && resumeOnFocus) {
            // The flag is cleared before the task is queued, so a repeated gain does not queue a
            // second resume.
            clearResumeFlag();
            CustomizerHolder.customizer.getPlaybackSettings().runAction(new FocusGainResumeTask(this), 4);
        }
    }

    /**
     * Advances to the next item with wrap-around. isCheckState is false only from onCompletion,
     * which makes the play-log result End rather than User.
     */
    private void playNext(boolean isCheckState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[636] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(isCheckState), this, 5093).isSupported) {
            return;
        }
        KwLogger.info(TAG, " playNext");
        if (menuShowing) {
            hideQualityMenu();
        }
        // Needs a non-empty playlist, since the modulo divides by its size. Example: with 3 items,
        // index 2 becomes (2+1)%3 = 0.
        currentIndex++;
        currentIndex %= playlist.size();
        final KwMusic currentMusic = playlist.get(currentIndex);
        reportPlayLog(null, isCheckState);
        loadMusic(currentMusic, selectedQuality, true);
    }

    public void playPrevious() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[635] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5086).isSupported) {
            return;
        }
        KwLogger.info(TAG, " playPre");
        if (menuShowing) {
            hideQualityMenu();
        }
        // Adding size-1 instead of subtracting 1 keeps the index non-negative. Example: with 3
        // items, index 0 becomes (0+2)%3 = 2, and index 1 becomes (1+2)%3 = 0.
        currentIndex += playlist.size() - 1;
        currentIndex %= playlist.size();
        final KwMusic currentMusic = playlist.get(currentIndex);
        reportPlayLog(null, true);
        loadMusic(currentMusic, selectedQuality, true);
    }

    //用于计算播放进度并刷新UI
    private void refreshUi() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[568] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4545).isSupported) {
            return;
        }
        //获取播放状态
        if (videoPlayer != null) {
            // The position is cached in the field, so later reads in this pass use one value.
            currentPosition = videoPlayer.getCurrentPosition();

            //更新播放状态按钮
            updatePlayIcon(videoPlayer.isPlaying());
        }
        //更新播放进度
        long duration;
        long position;
        int secondPosition;

        if (videoPlayer != null) {
            // Everything up to the quality label needs the player, currentMusic, the adapter and
            // the text views, so this block runs only after onViewCreated.
            duration = videoPlayer.getDuration();
            position = currentPosition;
            // The percentage is turned into a position on the duration scale, in long arithmetic
            // before the int cast. Example: 40% of a 200000 duration gives 40*200000/100 = 80000.
            secondPosition = (int) (bufferPercent * duration / 100);
            // The two layouts differ: with an artist label, the name and source path go on
            // separate lines; otherwise they are joined with '-'.
            if (artistNameText != null) {
                songNameText.setText(currentMusic.getName());
                artistNameText.setText(currentMusic.getSourcePath());
            } else {
                songNameText.setText(currentMusic.getName() + "-" + currentMusic.getSourcePath());
            }

            // Keeps the playlist highlight on the current item after next, previous or a list tap.
            adapter.setSelectedIndex(currentIndex);

            //进度条
            if (!seeking) {
                // Skipped while dragging, so the playback position does not overwrite the thumb
                // the user is moving.
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                seekBar.setSecondaryProgress(secondPosition);

                //更新进度时间
                long cSecond = position / 1000 % 60;
                // Minutes are not wrapped at 60. Example: 125000 ms gives "02:05", and 3725000 ms
                // gives "62:05".
                long cMinute = position / (60 * 1000);
                long dSecond = duration / 1000 % 60;
                long dMinute = duration / (60 * 1000);
                String currentText = StringUtils.formatSafe("%02d:%02d", cMinute, cSecond);
                String durationText = StringUtils.formatSafe("%02d:%02d", dMinute, dSecond);
                currentTimeText.setText(currentText);
                totalTimeText.setText(durationText);
            }
        }
        //清晰度
        if (realQuality == MVAntistealing.Quality.LOW) {
            // Only these three qualities have labels; any other value leaves the previous text.
            qualityText.setText("标清");
        } else if (realQuality == MVAntistealing.Quality.HIGH) {
            qualityText.setText("超清");
        } else if (realQuality == MVAntistealing.Quality.BD) {
            qualityText.setText("蓝光");
        }
        // In landscape only, the controls hide after more than 5000 ms without a recorded user
        // action. The check repeats on every tick while idle.
        if (System.currentTimeMillis() - lastUserActionTime.get() > 5000L && !ScreenUtils.shouldUsePortraitLayout()) {
            setControlsVisible(false);
        }
        qualityText.setEnabled(true);

        //上一首、下一首按钮
        updateNavButtons();
    }

    /**
     * 开启定时器
     */
    private Unit startTimer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[665] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5321);
            if (proxyResult.isSupported) {
                return (Unit) proxyResult.result;
            }
        }
        // Repeated starts are ignored, so the timer is never started twice; stopTimer reverses the
        // flag.
        if (!timerRunning) {
            KwLogger.debug(TAG, "[start]Timer");
            timerRunning = true;
            progressTimer.start(500);
        }
        return null;
    }

    /**
     * 关闭定时器
     */
    private Unit stopTimer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[664] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5318);
            if (proxyResult.isSupported) {
                return (Unit) proxyResult.result;
            }
        }
        // Stops only a running timer, so repeated stops do nothing.
        if (timerRunning) {
            KwLogger.debug(TAG, "[stop]Timer");
            timerRunning = false;
            progressTimer.stop();
        }
        return null;
    }

    /**
     * Unit-returning wrapper so startVideo can be run through invokeStartPlayback.
     */
    private Unit startPlayback() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[664] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5313);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        startVideo();
        return null;
    }

    /**
     * 应用在前台时开始播放
     */
    private Unit startIfVisible() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[662] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5303);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        // In the background nothing starts, but pendingVideo is kept, so a later startVideo can
        // still play it.
        if (!KwApp.isForeground()) {
            return null;
        }
        startVideo();
        return null;
    }

    /**
     * Unit-returning wrapper around continuePlay for invokeResumePlayback.
     */
    private Unit resumePlayback() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[667] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5340);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        continuePlay();
        return null;
    }

    private Unit resumeFromBackground() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[666] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5335);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        // The flag is cleared before restarting, so onResume will not schedule another background
        // resume for the same pause.
        pausedInBackground = false;
        startVideo();
        return null;
    }

    /**
     * Switches the playing stream to a new quality, keeping it as the user's preference for later
     * items.
     */
    private Unit changeQuality(MVAntistealing.Quality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[663] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(quality, this, 5306);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        // Choosing the quality already in use does nothing. Otherwise the preference and the real
        // quality both change, the outgoing state is logged, and preparing (6) is reported before
        // the player switches stream.
        if (quality != realQuality) {
            selectedQuality = quality;
            realQuality = quality;
            reportPlayLog(null, true);
            KwLogger.debug(TAG, "changeQuality " + quality.getName());
            notifyPlayState(6);
            videoPlayer.changeQuality(realQuality, -1L);
        }
        return null;
    }

    /**
     * Static entry points that let other classes run these private Unit methods; each forwards
     * directly and returns the method's result.
     */
    public static Unit invokeStopTimer(MvFragment fragment) {
        return fragment.stopTimer();
    }

    public static Unit invokeChangeQuality(MvFragment fragment, MVAntistealing.Quality quality) {
        return fragment.changeQuality(quality);
    }

    public static Unit invokeStartPlayback(MvFragment fragment) {
        return fragment.startPlayback();
    }

    public static Unit invokeResumePlayback(MvFragment fragment) {
        return fragment.resumePlayback();
    }

    public static Unit invokeStartIfVisible(MvFragment fragment) {
        return fragment.startIfVisible();
    }

    public static Unit invokeResumeFromBackground(MvFragment fragment) {
        return fragment.resumeFromBackground();
    }

    public static Unit invokeStartTimer(MvFragment fragment) {
        return fragment.startTimer();
    }

    /**
     * A chosen quality is not applied here. An ItemClickHandler carrying it goes to the
     * playback-settings runner with action code 5.
     */
    private void postQualityChange(MVAntistealing.Quality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[628] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(quality, this, 5028).isSupported) {
            return;
        }
        CustomizerHolder.customizer.getPlaybackSettings().runAction(new ItemClickHandler(this, quality), 5);
    }

    /**
     * True only if an item is loaded, the player reports a positive duration, the item is the same
     * music and realQuality equals the requested quality. loadMusic uses it to skip reloading what
     * is already playing.
     */
    private boolean isSameMusicAndQuality(KwMusic music, MVAntistealing.Quality quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[627] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{music, quality}, this, 5022);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Read before the other checks, so videoPlayer must already exist, as it does after
        // onViewCreated.
        long duration = videoPlayer.getDuration();
        return currentMusic != null && realQuality != null && duration > 0 && currentMusic.isSameMusic(music) && realQuality.equals(quality);
    }

    /**
     * Second stage of loading: fetches the quality names offered for the current item's Video,
     * picks one, and passes the Video on to videoCallback.
     */
    private void requestQuality() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[625] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5006).isSupported) {
            return;
        }
        if (currentMusic == null) {
            KwLogger.debug(TAG, "requestQuality-currentKwMusic==null");
            return;
        }
        KwLogger.info(TAG, "loadMv requestQuality:" + currentMusic.getType() + "quality" + selectedQuality.getName());
        // Captured in a local, so the callback uses the Video this request was made for.
        final Video currentVideo = currentMusic.getVideo();
        if (currentVideo != null) {
            // Preparing (6) is reported while the quality list is fetched.
            notifyPlayState(6);
            qualityRequest = VideoApi.fetchVideoUrl(currentVideo.getVideoId(), new MediaCallback<String>() {
                @Override
                public void onResult(int errorCode, String message, String qualityValStr) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[546] >> 2 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(errorCode), message, qualityValStr}, this, 4371).isSupported) {
                        return;
                    }
                    // Results arriving after the fragment is detached are dropped.
                    if (!isAttached()) {
                        return;
                    }
                    if (errorCode == 0) {
                        // split takes a regex, so the pipe must be escaped. Example: "MP4|MP4UL"
                        // yields [MP4, MP4UL].
                        qualityList = Arrays.asList(qualityValStr.split("\\|"));
                        realQuality = chooseAvailableQuality(qualityList, selectedQuality);
                        KwLogger.debug(TAG, "qualityList is " + qualityValStr
                                + ", user selected quality is " + selectedQuality.getName() + ", real quality is " + realQuality.getName());
                        refreshUi();
                        // The chosen quality's name is stored on the Video through setThumbnail
                        // before the Video goes to the callback.
                        currentVideo.setThumbnail(realQuality.getName());
                        videoCallback.onVideoFetched(currentVideo);
                    } else {
                        ToastUtil.showOnMain("请求视频码率失败");
                        videoCallback.onLoadError(currentMusic);
                    }
                }
            });
        } else {
            // Without a Video there is nothing to fetch: the item gets source id 2, the same value
            // onLoadError sets, and failure (5) is reported.
            KwLogger.debug(TAG, "requestQuality-currentKwMusic.getVideo()==null");
            if (currentMusic != null) {
                currentMusic.setSourceId(2);
            }
            notifyPlayState(5);
        }
    }

    /**
     * Switches to an item and starts loading it. Unless ignoreSame is true, a request for the same
     * item and quality already playing is ignored. Otherwise it stops the player, makes the item
     * current, shows the loading tip, and fetches the video list first for types 1 and 4. Other
     * types must already carry a Video and go straight to requestQuality.
     */
    public void loadMusic(final KwMusic music, MVAntistealing.Quality quality, boolean ignoreSame) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[623] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{music, quality, Boolean.valueOf(ignoreSame)}, this, 4988).isSupported) {
            return;
        }
        pausedByUser = false;
        // isSameMusicAndQuality is evaluated even when ignoreSame is true, so it needs the player
        // in every case.
        if (isSameMusicAndQuality(music, quality) && !ignoreSame) {
            KwLogger.debug(TAG, "loadMv-return");
            return;
        }
        if (videoPlayer != null) {
            // Cleared so a startVideo during the new fetch cannot restart the previous item's
            // video.
            pendingVideo = null;
            try {
                // A failing stop is only logged, and loading continues.
                videoPlayer.stop();
            } catch (Exception e) {
                KwLogger.debug(TAG, "loadMv-stop-e:" + e.getMessage());
            }
        }

        //更新当前播放
        currentMusic = music;
        // Shows the loading tip, type 1, through the callback.
        videoCallback.onLoading(currentMusic);
        seeking = false;
        KwLogger.info(TAG, "loadMv currentKwMusic:" + currentMusic.getType() + "quality" + quality.getName());
        if (music.getType() == 1 || music.getType() == 4) {
            notifyPlayState(6);
            // Type 1 looks up videos by the song's rid, type 4 by its Video's id. A type-4 item
            // without a Video queries id 0.
            long musicId = 0;
            if (music.getType() == 1) {
                musicId = music.getMusic().rid;
            } else if (music.getType() == 4) {
                Video mvInfo = music.getVideo();
                if (mvInfo != null) {
                    musicId = mvInfo.getVideoId();
                }
            }
            musicRequest = VideoApi.fetchVideoList(musicId, new MediaCallback<List<Video>>() {
                @Override
                public void onResult(int errorCode, String message, List<Video> videos) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[545] >> 6 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(errorCode), message, videos}, this, 4367).isSupported) {
                        return;
                    }
                    if (!isAttached()) {
                        return;
                    }
                    // Only the first returned Video is used; a non-zero code, null or an empty
                    // list counts as failure and shows the error tip.
                    if (errorCode == 0 && videos != null && videos.size() > 0) {
                        currentMusic.setVideo(videos.get(0));
                        requestQuality();
                    } else {
                        ToastUtil.showOnMain("请求歌曲视频失败");
                        videoCallback.onLoadError(currentMusic);
                    }
                }
            });
        } else {
            requestQuality();
        }
    }

    /**
     * @param type
     * @param text 加载失败，音频焦点失败提示
     */
    public void showTip(String text, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[606] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{text, Integer.valueOf(type)}, this, 4849).isSupported) {
            return;
        }
        // Stored even when the views are missing, so the tip click handler reads the latest type.
        tipType = type;
        if (tipLayout != null && tipText != null && loadingProgress != null) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(text);
            // Type 1 hides the text and shows the spinner; every other type shows the text
            // instead.
            if (type == 1) {
                tipText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            } else {
                loadingProgress.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
            }
            // Recomputed because a visible tip hides the buffering indicator.
            updateBufferingView();
        }
    }

    /**
     * Play request from the button or a media key. With focus granted, the start is delegated to a
     * PlayRequestTask with action code 3.
     */
    public void playOrRequestFocus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[613] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4906).isSupported) {
            return;
        }
        if (requestAudioFocus()) {
            CustomizerHolder.customizer.getPlaybackSettings().runAction(new PlayRequestTask(this), 3);
        } else {
            // Without focus, anything playing or buffering is paused. Only if there was nothing to
            // pause is the item marked with source id 1, the retry tip shown and failure (5)
            // reported.
            boolean isOK = pauseVideo();
            ToastUtil.showOnMain(getString(R.string.req_audio_focus_fail));
            if (!isOK) {
                if (currentMusic != null) {
                    currentMusic.setSourceId(1);
                }
                showTip("获取音频焦点失败，请点击重试", 2);
                notifyPlayState(5);
            }
        }
    }

    /**
     * 打开单曲MV
     */
    final void playVideo(Video video) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[614] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(video, this, 4920).isSupported) {
            return;
        }
        // Focus is requested again for every start. The video becomes currentVideo only if a
        // player exists, which lets startVideo tell it apart from a newer pendingVideo.
        if (requestAudioFocus()) {
            if (videoPlayer != null) {
                videoPlayer.playVideo(video);
                currentVideo = video;
            }
        } else {
            ToastUtil.showOnMain("获取音频焦点失败");
            if (currentMusic != null) {
                currentMusic.setSourceId(1);
            }
            showTip("获取音频焦点失败，请点击重试", 2);
            notifyPlayState(5);
        }
    }

    /**
     * Pauses for a focus loss and also when the music player starts playing, through the observer
     * registered in onCreate.
     */
    public void pauseOnFocusLoss() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[641] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5129).isSupported) {
            return;
        }
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pauseVideo();
            hideTip();
            // Resume is armed only if the page could play at that moment; a pause while hidden or
            // not on top stays paused after focus returns.
            if (isMvCanPlay()) {
                resumeOnFocus = true;
            }
        }
    }

    /**
     * Returns true if something was paused. A playing player is paused with the icon, the playlist
     * and state 3 updated. A buffering player is paused, errors ignored, and also reported as 3.
     * Otherwise it returns false and changes nothing.
     */
    private boolean pauseVideo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[617] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 4940);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        if (videoPlayer == null) {
            return false;
        }
        KwLogger.info(TAG, "videoPause isPlaying:" + videoPlayer.isPlaying());
        if (videoPlayer.isPlaying()) {
            isPaused = true;
            videoPlayer.pause();
            updatePlayIcon(false);
            adapter.notifyDataSetChanged();
            notifyPlayState(3);
            return true;
        }
        // Buffering is caught separately because isPlaying can be false while a stream is still
        // loading.
        if (playerStatus == PlayerState.Status.BUFFERING) {
            try {
                videoPlayer.pause();
            } catch (Exception ignore) {
            }
            notifyPlayState(3);
            return true;
        }
        return false;
    }

    /**
     * 开始播放视频，或继续播放视频
     */
    private void startVideo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[616] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4934).isSupported) {
            return;
        }
        // Icon and playlist are refreshed only when a video was actually started or continued.
        boolean started = false;
        pausedByUser = false;
        KwLogger.info(TAG, "videoStart isPlaying:" + videoPlayer.isPlaying());
        // If the separate music player is playing or buffering, it is paused first, so music and
        // MV do not sound together.
        PlayerState mPlayerState = PlayerStateManager.getInstance().getPlayerState();
        if (mPlayerState.getStatus() == PlayerState.Status.PLAYING || mPlayerState.getStatus() == PlayerState.Status.BUFFERING) {
            PlayController.getInstance().pauseByUser();
        }
        isPaused = false;

        // Compared by reference. If pending equals current, including both null, the existing
        // stream is continued. A different non-null pending is started fresh through playVideo. A
        // null pending with a non-null current does nothing.
        Video pending = pendingVideo;
        Video current = currentVideo;
        if (pending == current) {
            if (current != null) {
                started = true;
            }
            continuePlay();
        } else if (pending != null) {
            playVideo(pending);
            started = true;
        }
        if (started) {
            adapter.notifyDataSetChanged();
            updatePlayIcon(true);
        }
    }

    /**
     * Chooses one of four drawables by orientation and state, loaded through SkinManager so the
     * active skin applies.
     */
    private void updatePlayIcon(boolean isPlaying) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[646] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(isPlaying), this, 5171).isSupported) {
            return;
        }
        int resId;
        boolean isVertical = ScreenUtils.shouldUsePortraitLayout();
        if (isPlaying) {
            resId = isVertical ? R.drawable.vertical_lyric_btn_suspend : R.drawable.btn_pause;
        } else {
            resId = isVertical ? R.drawable.vertical_lyric_btn_play : R.drawable.btn_play;
        }
        playPauseIcon.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
    }

    /**
     * Listens only for the app's own media-button broadcast action, not the system media-button
     * intent.
     */
    private void registerMediaReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[647] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 5181).isSupported) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        context.registerReceiver(mediaReceiver, intentFilter);
        KwLogger.debug(TAG, "注册媒体按键");
    }

    private void unregisterMediaReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[650] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 5207).isSupported) {
            return;
        }
        // Set to null after unregistering, so a second call skips the unregister.
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
            KwLogger.debug(TAG, "【取消】注册媒体按键");
        }
    }

    /**
     * Requests permanent focus on the music stream with focusListener. A grant reports focus code
     * 2 to KwCarPlay and marks the media listener active. A refusal returns false without a toast;
     * a thrown error shows a toast and also returns false.
     */
    private boolean requestAudioFocus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[637] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 5101);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        KwLogger.info(TAG, "requestAudioFocus");
        try {
            //永久焦点
            int focus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // Any result other than REQUEST_GRANTED, including a delayed grant, is treated as
            // failure.
            if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                KwCarPlay.notifyAudioFocus(App.getInstance(), 2, true);
                CustomizerHolder.customizer.getMediaListener().setActive(true);
                return true;
            } else {
                return false;
            }
        } catch (Throwable ignore) {
            // Also reached when focusListener is already null after abandonAudioFocus.
            ToastUtil.showOnMain("获取音频焦点失败");
        }
        return false;
    }

    /**
     * Gives up focus and marks the media listener inactive, once: the listener is set to null
     * afterwards.
     */
    private void abandonAudioFocus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[638] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5108).isSupported) {
            return;
        }
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
            CustomizerHolder.customizer.getMediaListener().setActive(false);
        }
    }

    @Override
    public boolean isTopBarEnabled() {
        return false;
    }

    //显示或隐藏控制栏
    private void setControlsVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[639] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(visible), this, 5116).isSupported) {
            return;
        }
        // Showing restarts the idle countdown. Hiding also closes the playlist and the quality
        // menu, so no overlay stays up without its controls.
        if (visible) {
            lastUserActionTime.set(System.currentTimeMillis());
        } else {
            hidePlaylist();
            hideQualityMenu();
        }
        // The field is updated before the views, so a later tap toggles from the new value even if
        // a view is missing.
        controlsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (controlLayout != null) {
            controlLayout.setVisibility(visibility);
        }
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
        if (seekBar != null) {
            seekBar.setVisibility(visibility);
        }
    }

    /**
     * Continues the existing stream and at once runs onStartPlaying, without waiting for a player
     * callback.
     */
    private void continuePlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[615] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4927).isSupported) {
            return;
        }
        KwLogger.info(TAG, "continuePlay()-videoView:" + videoPlayer);
        if (videoPlayer != null) {
            videoPlayer.continuePlay();
            onStartPlaying();
        }
    }

    private void showPlaylist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[634] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5076).isSupported) {
            return;
        }
        // Scrolls to the current item before the list becomes visible, and sets the adapter's
        // status from isPaused.
        playlistView.scrollToPosition(currentIndex);
        playlistLayout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setPlayStatus(isPaused ? PlayProxy.Status.PAUSE : PlayProxy.Status.PLAYING);
        }
    }

    /**
     * Touches playlistLayout without a null check, so it may only run after onViewCreated.
     */
    final void hidePlaylist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[635] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5083).isSupported) {
            return;
        }
        playlistLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Logs the current item, then leaves the page. It can run from readArguments before any view
     * exists.
     */
    public void finishPage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[643] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5145).isSupported) {
            return;
        }
        reportPlayLog(null, true);
        NavigationManager.navigateUp();
    }

    @Nullable
    public RecyclerView getPlaylistView() {
        return playlistView;
    }

    /**
     * Shows the quality choices for the current item. MP4, MP4UL and MP4BD map to LOW, HIGH and
     * BD; only offered names get visible text views and list items, and the one matching
     * realQuality is colored as selected.
     */
    private void showQualityMenu() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[629] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5035).isSupported) {
            return;
        }
        // Nothing opens before a quality list has been fetched.
        if (qualityList == null || qualityList.isEmpty()) {
            return;
        }
        List<QualityAdapter.QualityItem> qualities = new ArrayList<>();
        int selectedIndex = 0;
        // Each pass repeats the same checks; contains() keeps the item list from gaining the same
        // entry twice.
        for (int i = 0; i < qualityList.size(); i++) {

            if (qualityList.contains("MP4")) {
                ImageUtils.showView(lowQualityText);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_low_quaity));
                item.setQuality(MVAntistealing.Quality.LOW.ordinal());
                if (!qualities.contains(item)) {
                    qualities.add(item);
                }
            } else {
                ImageUtils.hideView(lowQualityText);
            }
            if (qualityList.contains("MP4UL")) {
                ImageUtils.showView(highQualityText);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_high_quaity));
                item.setQuality(MVAntistealing.Quality.HIGH.ordinal());
                if (!qualities.contains(item)) {
                    qualities.add(item);
                }
            } else {
                ImageUtils.hideView(highQualityText);
            }
            if (qualityList.contains("MP4BD")) {
                ImageUtils.showView(bdQualityText);
                QualityAdapter.QualityItem item = new QualityAdapter.QualityItem();
                item.setName(getString(R.string.mv_bd_quaity));
                item.setQuality(MVAntistealing.Quality.BD.ordinal());
                if (!qualities.contains(item)) {
                    qualities.add(item);
                }
            } else {
                ImageUtils.hideView(bdQualityText);
            }


            if (realQuality.getName().equals("MP4")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), lowQualityText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), highQualityText, bdQualityText);
            } else if (realQuality.getName().equals("MP4UL")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), highQualityText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), bdQualityText, lowQualityText);
            } else if (realQuality.getName().equals("MP4BD")) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color), bdQualityText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_down), highQualityText, lowQualityText);
            }
        }

        // With an inline panel it is shown; otherwise a selection dialog opens, and a choice goes
        // through postQualityChange.
        menuShowing = true;
        if (qualityLayout != null) {
            qualityLayout.setVisibility(View.VISIBLE);
        } else {
            // Preselects the item whose ordinal equals realQuality's; without a match, index 0
            // stays selected.
            for (int i = 0; i < qualities.size(); i++) {
                QualityAdapter.QualityItem item = qualities.get(i);
                if (item != null && item.getQuality() == realQuality.ordinal()) {
                    selectedIndex = i;
                }
            }
            DialogUtils.showSelectionDialog(getContext(), qualities, selectedIndex, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[543] >> 0 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{adapter, Integer.valueOf(position)}, this, 4345).isSupported) {
                        return;
                    }
                    QualityAdapter.QualityItem qualityItem = (QualityAdapter.QualityItem) adapter.getItem(position);
                    if (qualityItem != null) {
                        // The stored ordinal maps back to the enum constant.
                        MVAntistealing.Quality quality = MVAntistealing.Quality.values()[qualityItem.getQuality()];
                        postQualityChange(quality);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Clears menuShowing and hides the inline panel when the layout has one; the dialog path has
     * no panel to hide.
     */
    private void hideQualityMenu() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[633] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5067).isSupported) {
            return;
        }
        menuShowing = false;
        if (qualityLayout != null) {
            qualityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[641] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(keyCode), event}, this, 5136);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        // Back closes the quality menu first, then the playlist, each consuming the key. Only when
        // neither is open does it log the item and pass the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuShowing) {
                hideQualityMenu();
                return true;
            }
            if (isPlaylistShown()) {
                hidePlaylist();
                return true;
            }
            reportPlayLog(null, true);
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * False before the view exists.
     */
    private boolean isPlaylistShown() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[633] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 5072);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        return playlistLayout != null && playlistLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPageStateChanged(int newState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[574] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(newState), this, 4599).isSupported) {
            return;
        }
        super.onPageStateChanged(newState);
        // The page state is passed as a playlist position, so only values inside 0..count-1 have
        // any effect.
        if (adapter != null && getPlaylistView() != null) {
            itemClickListener.onItemClick(adapter, newState);
        }
    }

    /**
     * Adds one type-4 item whose Video carries only the id from key_video_id; loadMusic later
     * fetches the video list by that id.
     */
    @Override
    public void onSchemeParamsParsed(Bundle arguments, JSONObject params) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[579] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{arguments, params}, this, 4640).isSupported) {
            return;
        }
        super.onSchemeParamsParsed(arguments, params);
        String videoIdStr = params.optString("key_video_id");
        int id = StringUtils.parseInt(videoIdStr);
        KwMusic kwMusic = new KwMusic();
        kwMusic.setType(4);
        Video video = new Video();
        video.setVideoId(id);
        kwMusic.setVideo(video);
        playlist.add(kwMusic);
    }

    //读取参数，生成播放列表
    private void readArguments(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[578] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 4629).isSupported) {
            return;
        }
        // Without arguments the page closes at once.
        Bundle args = getArguments();
        if (args == null) {
            finishPage();
            return;
        }
        // When parseSchemeParams returns true, the kwmusic argument is not read.
        if (parseSchemeParams(savedInstanceState, args)) {
            return;
        }
        KwMusic mv = (KwMusic) NavArguments.getValue(getArguments(), "kwmusic");
        if (mv == null) {
            finishPage();
            return;
        }
        // Type 3 holds a list: each Video becomes its own type-2 item, and the holder's index
        // picks the start item. videoType ends up as the last video's source. Any other type is
        // played as a single item.
        if (mv.getType() == 3) {
            List<Video> videos = mv.getVideos();
            if (!videos.isEmpty()) {
                for (Video video : videos) {
                    KwMusic tmp = new KwMusic();
                    tmp.setType(2);
                    tmp.setVideo(video);
                    videoType = video.getSource();
                    playlist.add(tmp);
                }
            }
            currentIndex = mv.getIndex();
        } else {
            playlist.add(mv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[577] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 4624).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Reset before readArguments, so a type-3 argument can override it.
        currentIndex = 0;
        readArguments(savedInstanceState);
        // "audio" is the AUDIO_SERVICE name; the manager is needed before any focus request.
        audioManager = (AudioManager) getContext().getSystemService("audio");
        registerMediaReceiver(getContext());
        // While the page exists, any music that starts playing pauses the MV the way a focus loss
        // would.
        MessageManager.getInstance().addTypedObserver(MessageType.PLAY_CONTROL, musicListener = new MusicChangeListener() {
            @Override
            public void onMusicStartPlaying(Music music) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[543] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(music, this, 4350).isSupported) {
                    return;
                }
                pauseOnFocusLoss();
                LegacyLogger.error(TAG, "音乐开始播放");
            }
        });
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[580] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4647).isSupported) {
            return;
        }
        super.onDestroy();
        // Undoes onCreate's registrations, then cancels in-flight requests so their callbacks do
        // not run on a destroyed page.
        unregisterMediaReceiver(getContext());
        MessageManager.getInstance().removeTypedObserver(MessageType.PLAY_CONTROL, musicListener);
        HttpRequestTask httpCall = this.httpCall;
        if (httpCall != null) {
            httpCall.cancel();
        }
        RequestHandle musicRequest = this.musicRequest;
        if (musicRequest != null) {
            musicRequest.cancel();
        }
        RequestHandle qualityRequest = this.qualityRequest;
        if (qualityRequest != null) {
            qualityRequest.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[581] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4652).isSupported) {
            return;
        }
        super.onDestroyView();
        // Set first, so every later state except stop (1) is dropped. The player is then released,
        // focus abandoned and stop reported, which still passes the guard.
        viewDestroyed = true;
        notifyStopped();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        abandonAudioFocus();
        notifyPlayState(1);
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[608] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4867).isSupported) {
            return;
        }
        super.onResume();
        // Must precede the focus logic, because the posted tasks may check isMvCanPlay.
        isResumed = true;
        KwLogger.info(TAG, " onResume isPausedByUser:" + pausedByUser);
        // A user pause outranks everything: no focus request and no restart.
        if (pausedByUser) {
            return;
        }

        if (requestAudioFocus()) {  //获取音频焦点成功
            // A fetched video is started through an ActionResult task. Otherwise, a player that
            // onPause had paused is resumed through BackgroundResumeTask.
            if (pendingVideo != null) {
                CustomizerHolder.customizer.getPlaybackSettings().runAction(new ActionResult(this), 2);
            } else if (videoPlayer != null) {
                if (!videoPlayer.isPlaying() && pausedInBackground) {
                    CustomizerHolder.customizer.getPlaybackSettings().runAction(new BackgroundResumeTask(this), 2);
                }
            }
        } else {  //请求音频焦点失败，提示
            ToastUtil.showOnMain("获取音频焦点失败");
            // On failure the tip becomes tappable (type 2), so a tap reloads the item.
            showTip("获取音频焦点失败，请点击重试", 2);
            notifyPlayState(5);
        }
    }


    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[610] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4882).isSupported) {
            return;
        }
        super.onPause();
        isResumed = false;
        KwLogger.info(TAG, "onPause");
        // Records whether it was playing before pausing, so onResume knows whether to resume.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            pausedInBackground = true;
        }
        pauseVideo();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Only stored; refreshUi reads it on the next tick.
        bufferPercent = percent;
    }

    @Override
    public void onCompletion() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[601] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4815).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onCompletion");
        // Marks completion (0) for the play log and reports 4 before advancing. isCheckState false
        // makes the log result End.
        playState.state = 0;
        notifyPlayState(4);
        playNext(false);
    }

    /**
     * Buffering start is reported as 7, which maps to BUFFERING and shows the indicator.
     */
    @Override
    public void onBufferStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[598] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4786).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onBufferStart");
        notifyPlayState(7);
    }

    @Override
    public void onStartPlaying() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[597] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4778).isSupported) {
            return;
        }
        // The call is passed through OperationThrottleUtil under the key "onStartPlaying"; when it
        // returns false, nothing below runs.
        if (!OperationThrottleUtil.allowCall("onStartPlaying")) {
            return;
        }
        KwLogger.info(TAG, "onStartPlaying");
        // A successful start renews the single automatic retry allowed after an error.
        retried = false;

        hideTip();
        notifyPlayState(2);
    }

    @Override
    public void onBufferEnd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[600] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4807).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onBufferEnd");
        // Set here as well as in sendMvPlayState, so the status changes even when a destroyed view
        // drops the notification.
        playerStatus = PlayerState.Status.PLAYING;
        notifyPlayState(2);
    }

    @Override
    public void onError(@Nullable IMediaPlayer player, int what, int extra) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[605] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{player, Integer.valueOf(what), Integer.valueOf(extra)}, this, 4842).isSupported) {
            return;
        }

        KwLogger.debug(TAG, "onError-what:" + what + " extra:" + extra + " hastryLoad:" + retried);
        // Marks error (2) for the play log, which keeps later user switches from overwriting it,
        // and tags the item with source id 3.
        playState.state = 2;
        if (currentMusic != null) {
            currentMusic.setSourceId(3);
        }
        notifyPlayState(5);

        // The first error reloads the same item at the preferred quality with ignoreSame true. A
        // second error before playback starts shows a tappable "播放错误" tip instead.
        if (retried) {
            showTip("播放错误", 2);
        } else {
            retried = true;
            loadMusic(currentMusic, selectedQuality, true);
        }

    }

    @Override
    public void onInfo(IMediaPlayer player, int what, int extra) {
    }

    @Override
    public void onFetchResUrlError(@Nullable String vid, int errorCode, @Nullable String errorMessage) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[604] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{vid, Integer.valueOf(errorCode), errorMessage}, this, 4838).isSupported) {
            return;
        }
        // Handled as a player error with no player, errorCode as what and -1 as extra, so it gets
        // the same single retry.
        onError(null, errorCode, -1);
    }

    @Override
    public void onPrepared() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[602] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4820).isSupported) {
            return;
        }
        KwLogger.info(TAG, StringUtils.formatSafe(" onPrepared isPlaying:%s", videoPlayer == null ? "" : Boolean.valueOf(videoPlayer.isPlaying())));

        // Preparing (6) is reported, then a subscriber is registered with MessageManager under id
        // 500. When it runs with the app in the background, it pauses the video, or reports pause
        // (3) if nothing was playing or buffering.
        notifyPlayState(6);
        MessageManager.getInstance().addSubscriberForId(500, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[545] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4361).isSupported) {
                    return;
                }
                //不在前台时暂停
                if (!KwApp.isForeground()) {
                    if (!pauseVideo()) {
                        notifyPlayState(3);
                    }
                }
            }
        });

    }

    @Override
    public void onSeekComplete() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[597] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4779).isSupported) {
            return;
        }
        KwLogger.info(TAG, "onSeekComplete");
        seeking = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[581] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4656).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Cleared so states are reported again after the view is recreated.
        viewDestroyed = false;
        final KwMusic mv;
        try {
            // An empty playlist or an out-of-range index makes get throw, and the page closes
            // instead.
            mv = playlist.get(currentIndex);
        } catch (Exception ignore) {
            finishPage();
            return;
        }

        mvRootView = view.findViewById(R.id.rootview);
        ViewUtils.setOnClickListener(clickListener, mvRootView);

        currentTimeText = (TextView) view.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);


        controlLayout = view.findViewById(R.id.layout_play_control);
        playlistLayout = view.findViewById(R.id.layout_playlist);
        playlistLayout.setOnClickListener(clickListener);
        bufferingView = view.findViewById(R.id.ll_buf_loading);

        playlistView = (RecyclerView) view.findViewById(R.id.rv_playlist);
        playlistView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Item spacing is added only in landscape.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            playlistView.addItemDecoration(new SpacingItemDecoration(0, 2));
        }
        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[544] >> 4 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)}, this, 4357).isSupported) {
                    return;
                }
                // Scrolling the playlist counts as user activity, so the controls stay visible.
                lastUserActionTime.set(System.currentTimeMillis());
            }

        });
        // The adapter gets the same playlist object, and clicks go through itemClickListener.
        adapter = new MvPlaylistAdapter(getContext());
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setItems(playlist);
        playlistView.setAdapter(adapter);
        onRecyclerViewReady(playlistView);
        songNameText = (TextView) view.findViewById(R.id.tv_song_name);
        artistNameText = (TextView) view.findViewById(R.id.tv_artist_name);

        videoPlayer = (KwVideoPlayer) view.findViewById(R.id.videoview);
        // Landscape also routes taps on the video to clickListener, which toggles the controls.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            videoPlayer.setStyle(false, true, AppInfo2.screenWidth, AppInfo2.screenHeight);
        } else {
            videoPlayer.setStyle(false, false, AppInfo2.screenWidth, AppInfo2.screenHeight);
            videoPlayer.setOnClickListener(clickListener);
        }
        videoPlayer.setVideoListener(this);
        tipLayout = view.findViewById(R.id.layout_tip);
        loadingProgress = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        playPauseIcon = (ImageView) view.findViewById(R.id.iv_play_pause);
        playPauseIcon.setOnClickListener(clickListener);
        qualityLayout = view.findViewById(R.id.layout_quality_select);


        preButton = view.findViewById(R.id.iv_play_pre);
        nextButton = view.findViewById(R.id.iv_play_next);
        view.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_back_2).setOnClickListener(clickListener);
        preButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        view.findViewById(R.id.iv_play_list).setOnClickListener(clickListener);

        view.findViewById(R.id.layout_play_control).setOnClickListener(clickListener);
        titleBar = view.findViewById(R.id.layout_title_bar);
        titleBar.setOnClickListener(clickListener);
        highQualityText = (TextView) view.findViewById(R.id.tv_high_quaity);
        lowQualityText = (TextView) view.findViewById(R.id.tv_low_quaity);
        bdQualityText = (TextView) view.findViewById(R.id.tv_bd_quaity);
        ViewUtils.setOnClickListener(clickListener, lowQualityText, highQualityText, bdQualityText);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar_play_progress);
        tipLayout.setOnClickListener(clickListener);
        View group = view.findViewById(R.id.ll_quality);
        qualityText = (TextView) view.findViewById(R.id.tv_quality);
        // Videos from source "8" get no quality selector.
        ViewUtils.setVisibility("8".equals(videoType) ? View.GONE : View.VISIBLE, qualityText, group);

        qualityText.setOnClickListener(clickListener);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[545] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 4363).isSupported) {
                    return;
                }
                // Stops refreshUi from moving the bar until onSeekComplete clears the flag.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[545] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(seekBar, this, 4365).isSupported) {
                    return;
                }
                if (videoPlayer != null) {
                    // The bar's progress uses the same units as getDuration, because refreshUi
                    // sets its max from it.
                    videoPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        PlayController.getInstance().refreshPlayState(false);
        // Sends the initial state (0) for this item directly, before loadMusic makes it current.
        sendMvPlayState(0, mv);
        // A new page always asks for LOW first; chooseAvailableQuality moves to another offered
        // quality if LOW is missing. ignoreSame is false, but nothing is playing yet.
        loadMusic(mv, MVAntistealing.Quality.LOW, false);
        // Fills labels and buttons at once instead of waiting for a timer tick.
        refreshUi();
    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[543] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(view, this, 4347).isSupported) {
                return;
            }
            // Every click counts as activity, whatever the view.
            lastUserActionTime.set(System.currentTimeMillis());   //记录当前时间
            switch (view.getId()) {
                case R.id.iv_back_2:
                case R.id.iv_back:
                    finishPage();
                    break;
                case R.id.iv_play_pre:
                    // Same play-log rule as a playlist tap: an error marker (2) is kept.
                    if (playState.state != 2) {
                        playState.state = 1;
                    }
                    playPrevious();
                    break;
                case R.id.iv_play_list:
                    showPlaylist();
                    break;
                case R.id.layout_title_bar:
                case R.id.layout_play_control:
                    if (menuShowing) {
                        hideQualityMenu();
                    }
                    break;
                case R.id.layout_playlist:
                    hidePlaylist();
                    break;
                case R.id.iv_play_next:
                    if (playState.state != 2) {
                        playState.state = 1;
                    }
                    playNext(true);
                    break;
                case R.id.ll_quality:
                case R.id.tv_quality:
                    showQualityMenu();
                    break;
                case R.id.tv_high_quaity:
                    postQualityChange(MVAntistealing.Quality.HIGH);
                    hideQualityMenu();
                    break;
                case R.id.tv_low_quaity:
                    postQualityChange(MVAntistealing.Quality.LOW);
                    hideQualityMenu();
                    break;
                case R.id.tv_bd_quaity:
                    postQualityChange(MVAntistealing.Quality.BD);
                    hideQualityMenu();
                    break;
                // A tap on the background first closes an open quality menu; otherwise it toggles
                // the controls.
                case R.id.rootview:
                case R.id.videoview:
                    if (menuShowing) {
                        hideQualityMenu();
                    } else {
                        setControlsVisible(!controlsVisible);
                    }
                    break;
                case R.id.iv_play_pause:
                    // A button pause sets pausedByUser, so onResume will not restart playback; a
                    // play request goes through the focus request.
                    if (videoPlayer.isPlaying()) {
                        pausedByUser = true;
                        pauseVideo();
                    } else {
                        playOrRequestFocus();
                    }
                    break;
                case R.id.layout_tip:
                    // Only type-2 tips (failures) reload on tap; the loading tip ignores taps.
                    if (tipType == 2) {
                        reportPlayLog(null, true);
                        loadMusic(currentMusic, selectedQuality, true);
                    }
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public String getPageType() {
        return "Any";
    }

    /**
     * Lets code outside this class cancel a pending focus-gain resume.
     */
    public void clearResumeFlag() {
        resumeOnFocus = false;
    }

    /**
     * Outcome of loading one item: onLoading when loadMusic starts, onVideoFetched with the
     * resolved Video, and onLoadError when either fetch fails.
     */
    public interface VideoCallback {

        void onVideoFetched(Video video);

        void onLoading(KwMusic mv);

        void onLoadError(KwMusic mv);
    }

    /**
     * Handles the app's media-button broadcasts while this page can play. A broadcast needs the
     * app's action, a hardware-button flag or a kuwo_key accepted by KwApp.isDebugBuild, and a
     * foreground app. The EXTRA string then picks previous, next, play, pause or toggle; mute does
     * nothing.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[546] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 4373).isSupported) {
                return;
            }
            final String action = intent.getAction();
            KwLogger.debug(TAG, "action:" + action);

            //if 不是MV界面
            if (!isMvCanPlay()) {
                // Broadcasts arriving while the page is hidden, paused or not on top are ignored.
                KwLogger.debug(TAG, "KwMediaReceiver-onReceive-return");
                return;
            }

            if (action != null && action.equals("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON")) {
                boolean isHardButton = intent.getBooleanExtra("Hardware_MediaButton", false);
                KwLogger.debug(TAG, "onReceive-isHardButton:" + isHardButton);
                // Software-sent broadcasts are accepted only when their kuwo_key passes
                // KwApp.isDebugBuild.
                if (!isHardButton && !KwApp.isDebugBuild(intent.getStringExtra("kuwo_key"))) {
                    return;
                }
                if (!KwApp.isForeground()) {
                    KwLogger.debug(TAG, "onReceive-!KwApp.isMainActivityShowing()-return");
                    return;
                }

                String key = intent.getStringExtra("EXTRA");
                KwLogger.debug(TAG, "onReceive-key:" + key);
                if ("MEDIA_PRE".equals(key)) {
                    // Previous and next need at least two items; with one they would wrap to the
                    // same item.
                    if (hasPrevItem()) {
                        playPrevious();
                    }
                } else if ("MEDIA_NEXT".equals(key)) {
                    if (hasNextItem()) {
                        playNext(true);
                    }
                } else if ("MEDIA_PLAY".equals(key)) {
                    playOrRequestFocus();
                } else if ("MEDIA_PAUSE".equals(key)) {
                    pauseVideo();
                } else if ("MEDIA_MUTE".equals(key)) {
                } else if ("MEDIA_PLAY_PAUSE".equals(key)) {
                    // Toggle pauses the player directly and, unlike pauseVideo, updates no icon,
                    // flag or state.
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    } else {
                        playOrRequestFocus();
                    }
                }
            }
        }
    }

    /**
     * Both directions wrap around, so any list with more than one item has a previous and a next.
     */
    private boolean hasPrevItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[653] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 5229);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        return playlist.size() > 1;
    }

    private boolean hasNextItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[654] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 5234);
            if (swordProxyResult.isSupported) {
                return (Boolean) swordProxyResult.result;
            }
        }
        return playlist.size() > 1;
    }

}
