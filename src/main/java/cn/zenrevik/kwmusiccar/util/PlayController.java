/*
 * Routes play, pause, skip and resume requests to one of three players (music, audiobook and FM),
 * chosen by the play mode kept in the shared PlayerState, after first taking Android audio focus.
 * Each start path requests focus, stops or pauses the other players, sets the play mode and then
 * hands off to a helper or player. A refused focus request publishes a FAILED PlayerState to
 * KwCarPlay and shows a toast. Focus changes arrive on AudioFocusListener, are posted to the main
 * thread, and drive ducking, pausing and auto-resume through the flags isLostAudioFocus,
 * pauseByFocusChange, pauseByUser and volumeLowered. Temporary-user login, local file playback and
 * the persisted audiobook-download flag are handled here as well.
 */
package cn.zenrevik.kwmusiccar.util;

import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.PlayInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.base.util.SoundEffectBackup;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.hooks.CustomizerHolder;
import listener.TransportListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.navigation.NavigationManager;
import app.core.FmListHelper;
import app.core.PlayMusicHelper;
import app.core.ServiceLocator;
import download.DownloadManager;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.xpm.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * A single instance is created eagerly and returned by getInstance, and the constructor is
 * private. The focus flags below are shared between the listener callbacks and the public play and
 * pause methods.
 */
public class PlayController {

    /**
     * Non-static inner class, so it can read and write the enclosing controller's focus fields
     * directly. requestAudioFocus creates one instance lazily and passes that same instance on
     * every request.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private AudioFocusListener() {
        }

        /**
         * Turns an AudioManager focus change into controller actions. A ducking loss lowers the
         * volume. A transient or permanent loss, or NONE, marks focus as lost and pauses. Any kind
         * of gain restores a lowered volume and may resume playback. Outside the proxy branch,
         * every path returns null, and Unit is only the declared type.
         */
        private Unit onFocusChanged(int focusChange) {
            // When this switch bit is set and the proxy reports support, the proxy's result is
            // returned and the method body is skipped. Most methods below open with the same
            // guard.
            byte[] bArr = SwordSwitches.switches1;
            if (bArr != null && ((bArr[666] >> 5) & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(focusChange), this, 5334);
                if (proxyOneArg.isSupported) {
                    return (Unit) proxyOneArg.result;
                }
            }
            // If a focusInterceptor is installed and its check returns true for this change, the
            // change is consumed and none of the cases below run.
            if (PlayController.this.focusInterceptor == null || !PlayController.this.focusInterceptor.check(focusChange)) {
                switch (focusChange) {
                    // Only the volume changes here. isLostAudioFocus keeps its value and nothing
                    // is paused, so playback continues at the reduced rate.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        KwLogger.info("KwPlayController", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : true");
                        PlayController.this.lowerVolume();
                        return null;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_NONE:
                        // The flag is set before pausing, so autoPlayNext sees focus as lost and,
                        // together with pauseByFocusChange, refuses to advance while focus is
                        // away.
                        PlayController.this.isLostAudioFocus = true;
                        PlayController.this.onLostAudioFocus();
                        KwCarPlay.notifyAudioFocus(App.getInstance(), 1, false);
                        return null;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        // A gain that follows a ducking loss undoes the lowered rate. resumeVolume
                        // clears volumeLowered even when nothing is playing.
                        KwLogger.info("KwPlayController", "lowerVolumeByFocusChange:" + PlayController.this.volumeLowered);
                        if (PlayController.this.volumeLowered) {
                            PlayController.this.resumeVolume();
                        }
                        // The flag is cleared before onGainAudioFocus, whose continuePlay path
                        // calls requestAudioFocus again with the same listener.
                        PlayController.this.isLostAudioFocus = false;
                        PlayController.this.onGainAudioFocus();
                        KwCarPlay.notifyAudioFocus(App.getInstance(), 2, false);
                        return null;
                    default:
                        return null;
                }
            }
            return null;
        }

        /**
         * Entry point registered with AudioManager. It logs right away on the calling thread and
         * defers the rest to a posted FocusChangeTask, which is built from this listener and the
         * raw focus value.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            byte[] bArr = SwordSwitches.switches1;
            if (bArr == null || ((bArr[666] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(focusChange), this, 5331).isSupported) {
                KwLogger.info("KwPlayController", "m:onAudioFocusChange focusChange:" + focusChange);
                // the focus change is handled on the main thread
                MainThreadUtil.runOnMainThread(new FocusChangeTask(this, focusChange));
            }
        }

        /**
         * Static bridge to the private onFocusChanged. It takes the listener explicitly, so code
         * outside this inner class can run the handler for a given listener instance.
         */
        public static Unit dispatchFocusChange(AudioFocusListener audioFocusListener, int focusChange) {
            return audioFocusListener.onFocusChanged(focusChange);
        }
    }

    /**
     * Obtained once in the constructor. requestAudioFocus uses it without a null check, and any
     * exception thrown there is caught and turned into a false result.
     */
    private AudioManager audioManager;
    /**
     * Stays null until requestAudioFocus first runs, so no focus callbacks reach this controller
     * before the first request.
     */
    private AudioFocusListener focusListener;
    private IndexPredicate focusInterceptor;
    /**
     * Starts true, so focus is treated as not held until the first granted request. It is set
     * false on a grant or gain and true on a loss.
     */
    private boolean isLostAudioFocus = true;
    /**
     * True only when a focus loss paused content that was playing or buffering and the user had
     * not already paused it. onGainAudioFocus consumes this flag to decide whether to resume.
     */
    private boolean pauseByFocusChange;
    /**
     * Created during class initialization, so the constructor's audio-service lookup runs the
     * first time the class is used.
     */
    private static PlayController instance = new PlayController();
    /**
     * In-memory copy of the persisted key_download_ts flag. See isTsListDownload for when the
     * stored value is read again.
     */
    private boolean tsListDownload;
    /**
     * True while the player runs at the reduced ducking rate. It is set only when the volume was
     * lowered while something was playing or buffering.
     */
    private boolean volumeLowered = false;
    /**
     * Set by the user pause paths (pauseByUser and togglePlayPause). While it is true, a focus
     * loss does not set pauseByFocusChange, so regaining focus does not resume playback.
     */
    private boolean pauseByUser = false;

    private PlayController() {
        initAudioManager();
    }

    /**
     * Records whether anything was audible, then pauses the current player. For music, the second
     * argument picks the pause level: PAUSE_OTHER when it was playing, PAUSE_USER otherwise.
     * Example: after an earlier user pause, pauseByUser is true, so pauseByFocusChange becomes
     * false and the later gain does not resume.
     */
    private void onLostAudioFocus() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[693] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5545).isSupported) {
            if (this.pauseByUser) {
                this.pauseByFocusChange = false;
            } else {
                this.pauseByFocusChange = isPlayingOrBuffering();
            }
            KwLogger.info("KwPlayController", " onLostAudioFocus pauseByFocusChange:" + this.pauseByFocusChange + ",pauseByUser:" + this.pauseByUser);
            pauseCurrentPlayer(false, this.pauseByFocusChange);
            KwCarPlay.onLostAudioFocus();
        }
    }

    /**
     * Maps a numeric source code to a PlayFrom and never returns null. Zero or below and 1 give
     * AUTOPLAY, 2 gives TOUCHSCREEN, 3 EXTERNALOPERATIONS, 4 FANGCONTROL, 5 REARSCREEN, 6 H5 and 7
     * VOICE; anything else gives OTHER. Example: 3 passes the checks for 5, 6 and 7 and reaches
     * case 3, giving EXTERNALOPERATIONS, while 42 falls through to default and gives OTHER.
     */
    private PlayFrom toPlayFrom(int code) {
        if (code <= 0) {
            return PlayFrom.AUTOPLAY;
        }
        if (code == 5) {
            return PlayFrom.REARSCREEN;
        }
        if (code != 6) {
            if (code == 7) {
                return PlayFrom.VOICE;
            }
            switch (code) {
                case 1:
                    return PlayFrom.AUTOPLAY;
                case 2:
                    return PlayFrom.TOUCHSCREEN;
                case 3:
                    return PlayFrom.EXTERNALOPERATIONS;
                case 4:
                    return PlayFrom.FANGCONTROL;
                default:
                    return PlayFrom.OTHER;
            }
        } else {
            return PlayFrom.H5;
        }
    }

    /**
     * Run after a temporary user has been stored. It pauses the audiobook and FM players
     * unconditionally. Music is not paused; instead, if the current track needsAuth and is
     * PLAYING, it is started again through playMusicInList.
     */
    private void pauseAll() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[691] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5531).isSupported) {
            TingShuPlayHelper.getInstance().pause();
            ServiceLocator.getPlayControl().pause();
            PlayControl player = ServiceLocator.getPlayer();
            if (player != null) {
                Music currentMusic = player.getNowPlayMusic();
                if (currentMusic != null && currentMusic.needsAuth() && player.getStatus() == PlayProxy.Status.PLAYING) {
                    // The restart passes the player's getCurrentPos as the start position and the
                    // code of PlayFrom.OTHER as the source.
                    playMusicInList(currentMusic, ServiceLocator.getPlayer().getCurrentPos(), PlayFrom.OTHER.getCode());
                }
            }
        }
    }

    /**
     * Asks OpenApi for a temporary user. Each response that is not taken over by the proxy ends in
     * exactly one notifyResult call, either success or failure.
     */
    private void fetchTempUserInfo(String openId) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[690] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(openId, this, 5525).isSupported) {

            OpenApi.requestTempUser(openId, new DataCallback<PlayInfo>() {
                @Override
                public void deliver(ApiResult<PlayInfo> response) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[665] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(response, this, 5328).isSupported) {
                        if (response.isSuccess()) {
                            PlayInfo info = response.getData();
                            // A successful response with no data, or with an empty url or title,
                            // still counts as a failure. This means setTempPlayUidAndSid never
                            // receives empty values from this path.
                            if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getTitle())) {
                                PlayController.this.notifyResult(false, "用户信息返回空");
                                KwLogger.error("KwPlayController", "requestTempUserInfo fail usernull");
                                return;
                            }
                            // Stores the title, url and count in that argument order. pauseAll
                            // runs before success is reported, so listeners hear about success
                            // only after the players have been paused or restarted.
                            ServiceLocator.getSettingMgr().setTempPlayUidAndSid(info.getTitle(), info.getUrl(), info.getCount());
                            getInstance().pauseAll();
                            PlayController.this.notifyResult(true, "成功");
                            return;
                        }
                        KwLogger.error("KwPlayController", "requestTempUserInfo fail " + response.getMessage());
                        PlayController.this.notifyResult(false, response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Clears volumeLowered unconditionally but restores rate 1.0 only while something is playing
     * or buffering; a paused player keeps its current rate. Errors from setPlayerVolumeRate are
     * swallowed.
     */
    private void resumeVolume() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[694] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5559).isSupported) {
            boolean isPlayingOrBuffering = isPlayingOrBuffering();
            KwLogger.info("KwPlayController", "resumeVolume isPlayOrBuffer:" + isPlayingOrBuffering);
            this.volumeLowered = false;
            if (isPlayingOrBuffering) {
                try {
                    ServiceLocator.getPlayer().setPlayerVolumeRate(1.0f);
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Publishes a FAILED PlayerState with error count 1 to KwCarPlay. With a Music, name goes to
     * appName, artist to tagline, album to title and rid to progressMillis. With null, the
     * app-name and slogan strings are used with an empty title and 0. Each call in this class
     * passes null, so the fallback branch is the one that runs here.
     */
    private void notifyPlayFailed(Music music) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[682] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(music, this, 5459).isSupported) {

            PlayerState playerState = new PlayerState();
            playerState.setStatus(PlayerState.Status.FAILED);
            playerState.setErrorCount(1);
            if (music != null) {
                playerState.setAppName(music.name);
                playerState.setTagline(music.artist);
                playerState.setTitle(music.album);
                playerState.setProgressMillis(music.rid);
            } else {
                playerState.setAppName(App.getRealApplication().getString(R.string.app_name));
                playerState.setTagline(App.getRealApplication().getString(cn.zenrevik.kwmusiccasvip.R.string.play_slogan));
                playerState.setTitle("");
                playerState.setProgressMillis(0L);
            }
            KwCarPlay.notifyPlayerState(playerState);
        }
    }

    /**
     * Tags the music player's current play with the mapped source. Callers run this after play has
     * already been started on the music player.
     */
    private void setPlayFrom(int code) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[705] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(code), this, 5647).isSupported) {
            ServiceLocator.getPlayer().setPlayFrom(toPlayFrom(code));
        }
    }

    /**
     * Scans PlayFrom values for a matching getCode, so an unknown code returns null, unlike
     * toPlayFrom. playNext and playPrevious skip their start notification when this returns null.
     */
    public static PlayFrom findPlayFrom(int code) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[703] >> 4) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(code), (Object) null, 5629);
            if (proxyOneArg.isSupported) {
                return (PlayFrom) proxyOneArg.result;
            }
        }
        for (PlayFrom playFrom : PlayFrom.values()) {
            if (playFrom.getCode() == code) {
                return playFrom;
            }
        }
        return null;
    }

    public static PlayController getInstance() {
        return instance;
    }

    /**
     * Picks the sound effect for the track about to play: standard music restores the saved
     * effect, and anything else applies the backup effect. A null Music leaves the effect
     * unchanged.
     */
    private void updateWakeLock(Music music) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[682] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(music, this, 5464).isSupported) {
            if (music == null) {
                return;
            }
            if (MusicActionUtils.isStandardMusic(music)) {
                SoundEffectBackup.getInstance().restoreEffect();
            } else {
                SoundEffectBackup.getInstance().applyBackupEffect();
            }
        }
    }

    /**
     * Looks up the system service by the string name "audio", the value of Context.AUDIO_SERVICE.
     * If the proxy branch is taken instead, audioManager stays null, and requestAudioFocus then
     * catches the failure and returns false.
     */
    private void initAudioManager() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[677] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5417).isSupported) {
            KwLogger.info("KwPlayController", "init");
            this.audioManager = (AudioManager) KwApp.getInstance3().getSystemService("audio");
        }
    }

    /**
     * Ducks only when something is playing or buffering; otherwise volumeLowered stays false and a
     * later gain has nothing to restore. A configured lower volume of 0 or below falls back to
     * 0.3, so a setting of 0 gives rate 0.3 and 0.5 gives 0.5. The flag is set before the call, so
     * it stays true even if setPlayerVolumeRate throws.
     */
    private void lowerVolume() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[694] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5553).isSupported) {
            boolean isPlayingOrBuffering = isPlayingOrBuffering();
            KwLogger.info("KwPlayController", "lowerVolume isPlayOrBuffer:" + isPlayingOrBuffering);
            if (isPlayingOrBuffering) {
                this.volumeLowered = true;
                try {
                    float tempVolumeRate = ServiceLocator.getSettingMgr().getLowerVolume();
                    if (tempVolumeRate <= 0) {
                        tempVolumeRate = 0.3f;
                    }
                    ServiceLocator.getPlayer().setPlayerVolumeRate(tempVolumeRate);
                } catch (Exception unused) {
                }
            }
        }
    }

    private void onRequestGranted() {
    }

    /**
     * Single exit point for temporary-user login results. The success flag and message text are
     * forwarded to KwCarPlay.
     */
    private void notifyResult(boolean success, String message) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[691] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{new Boolean(success), message}, this, 5529).isSupported) {
            KwCarPlay.notifyTempUserResult(success, message);
        }
    }

    /**
     * Resumes only when the customizer forces it or when a focus loss paused audible content.
     * pauseByFocusChange is cleared before KwCarPlay.isReceiverPause is checked, so one gain
     * consumes the flag even when the receiver pause blocks the resume; a later gain then resumes
     * only if forced.
     */
    private void onGainAudioFocus() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[691] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5534).isSupported) {
            boolean forcePlay = CustomizerHolder.customizer.isForcePlayWhenGainAudioFocus();
            KwLogger.info("KwPlayController", " onGainAudioFocus forcePlayWhenGainAudioFocus " + forcePlay + ", pauseByFocusChange " + this.pauseByFocusChange);
            if (forcePlay || this.pauseByFocusChange) {
                this.pauseByFocusChange = false;
                boolean receiverPause = KwCarPlay.isReceiverPause();
                KwLogger.info("KwPlayController", " onGainAudioFocus receiverPause " + receiverPause);
                if (!receiverPause) {
                    continuePlayCurrent(ContinuePlayFrom.KW_PLAY_CONTROLLER_GAIN);
                }
            }
        }
    }

    /**
     * Marks the pause as user-made before pausing, so a focus loss that follows will not schedule
     * an auto-resume. Music is paused at PAUSE_USER.
     */
    public void pauseByUser() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[695] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5568).isSupported) {

            setPauseByUser(true);
            pauseCurrentPlayer(true, false);
        }
    }

    /**
     * Same as pauseByTypeAndLevel with pauseOther set to false, so music pauses at PAUSE_USER.
     */
    public void pauseByType(int playType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[697] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(playType), this, 5581).isSupported) {

            pauseByTypeAndLevel(playType, false);
        }
    }

    /**
     * Play type 1 is music, 4 is audiobook and 5 is FM; any other type is ignored. pauseOther only matters
     * for music, choosing PAUSE_OTHER over PAUSE_USER.
     */
    public void pauseByTypeAndLevel(int playType, boolean pauseOther) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[697] >> 7) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{new Integer(playType), new Boolean(pauseOther)}, this, 5584).isSupported) {

            KwLogger.warn("KwPlayController", "pause playType : " + playType);
            if (playType == 1) {
                PlayControl player = ServiceLocator.getPlayer();
                if (pauseOther) {
                    player.pause(PauseLevel.PAUSE_OTHER);
                } else {
                    player.pause(PauseLevel.PAUSE_USER);
                }
            } else if (playType == 4) {
                TingShuPlayHelper.getInstance().pause();
            } else if (playType == 5) {
                ServiceLocator.getPlayControl().pause();
            }
        }
    }

    /**
     * Pauses the current player, with music at PAUSE_USER. byUser only controls whether the
     * "nothing is playing" toast may appear.
     */
    public void refreshPlayState(boolean byUser) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[696] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(byUser), this, 5572).isSupported) {
            pauseCurrentPlayer(byUser, false);
        }
    }

    /**
     * Dispatches to the player named by the stored play mode. Without play content it does nothing
     * except possibly show a toast.
     */
    public void pauseCurrentPlayer(boolean byUser, boolean pauseOther) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[696] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(byUser), Boolean.valueOf(pauseOther)}, this, 5575).isSupported) {

            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState.getPlayContent() == null) {
                // The toast needs all three conditions: the app is in the foreground, the call is
                // user-made, and the MV screen is not current. Otherwise the call returns
                // silently.
                if (KwApp.isForeground() && byUser && !NavigationManager.isCurrent(MvFragment.class)) {
                    ToastUtil.showOnMain("当前还没有播放节目");
                    return;
                }
                return;
            }
            pauseByTypeAndLevel(playerState.getPlayMode(), pauseOther);
        }
    }

    /**
     * Plays a track that must already be in the now-playing list. While an ad plays, only a skip
     * hint is shown. Focus is taken before the lookup, so a track missing from the list only logs,
     * but focus stays taken. This path sets no PlayFrom source.
     */
    public void playSingleMusic(Music music) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[683] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(music, this, 5466).isSupported) {
            KwLogger.info("KwPlayController", "play3");
            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "tme audio Ad");
            } else if (requestAudioFocus()) {
                MusicList nowPlayingList = ServiceLocator.getPlayer().getNowPlayList();
                int indexOfMusic = nowPlayingList.indexOfMusic(music);
                if (indexOfMusic > -1) {
                    TingShuPlayHelper.getInstance().stopIfBook();
                    ServiceLocator.getPlayControl().stop();
                    updateWakeLock(music);
                    PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                    // The third argument 0 starts the track from the beginning.
                    ServiceLocator.getPlayer().play(nowPlayingList, indexOfMusic, 0);
                    return;
                }
                KwLogger.error("KwPlayController", " NowPlayingList Changed!! curMusic can't find");
            } else {
                notifyPlayFailed((Music) null);
                ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
            }
        }
    }

    /**
     * startPos is passed to the player as the third play argument; here it is the start position. playFromCode is a
     * source code mapped through toPlayFrom after play starts.
     */
    public void playMusicInList(Music music, int startPos, int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[683] >> 7) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{music, new Integer(startPos), new Integer(playFromCode)}, this, 5472).isSupported) {
            KwLogger.info("KwPlayController", "play2");
            // No ad check is made here, unlike playSingleMusic, so this path can start playback
            // while an ad is playing.
            if (requestAudioFocus()) {
                MusicList nowPlayingList = ServiceLocator.getPlayer().getNowPlayList();
                int indexOfMusic = nowPlayingList.indexOfMusic(music);
                // Both bounds are checked: -1 means the track is not in the list, and an index at
                // or past size is rejected too. Nothing is stopped in either case.
                if (indexOfMusic <= -1 || nowPlayingList.size() <= indexOfMusic) {
                    KwLogger.error("KwPlayController", " NowPlayingList Changed!! curMusic can't find");
                    return;
                }
                TingShuPlayHelper.getInstance().stopIfBook();
                ServiceLocator.getPlayControl().stop();
                updateWakeLock(nowPlayingList.getMusic(indexOfMusic));
                PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                ServiceLocator.getPlayer().play(nowPlayingList, indexOfMusic, startPos);
                setPlayFrom(playFromCode);
                return;
            }
            notifyPlayFailed((Music) null);
            ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
        }
    }

    /**
     * Copies the given list into the temporary list and plays it at index with the given source.
     * Playback uses the list read back by name from SeldaTia, not the caller's list object.
     */
    public void playMusicListAt(List<Music> list, int index, int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[684] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{list, new Integer(index), new Integer(playFromCode)}, this, 5474).isSupported) {
            KwLogger.info("KwPlayController", "play1");
            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "tme audio Ad");
            } else if (requestAudioFocus()) {
                // A new PLAY_SOURCE_CHANGED subscriber is added on every call, before any player
                // is stopped.
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[664] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5315).isSupported) {
                            ob.onPlayList();
                        }
                    }
                });
                TingShuPlayHelper.getInstance().stopIfBook();
                ServiceLocator.getPlayControl().stop();
                // The temporary list is replaced before the index check, so an out-of-range index
                // still leaves the temporary list replaced and audiobook and FM stopped.
                ServiceLocator.getSeldaTia().replaceMusics(ListType.LIST_TEMPORARY.getKey(), list, 0);
                // Example: with a list of 3, index 2 plays the last track, while index 3 fails
                // this check and shows play_error.
                if (list.size() > index) {
                    updateWakeLock(list.get(index));
                    PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                    ServiceLocator.getPlayer().play(ServiceLocator.getSeldaTia().getListByName(ListType.LIST_TEMPORARY.getKey()), index, 0);
                    setPlayFrom(playFromCode);
                    return;
                }
                KwLogger.info("KwPlayController", "index 小于 pos");
                ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.play_error));
            } else {
                notifyPlayFailed((Music) null);
                ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
            }
        }
    }

    /**
     * Sets music mode and hands the track to PlayMusicHelper.playMusic. This method itself does
     * not stop the audiobook or FM players or choose a sound effect.
     */
    public void playAndAddToPlayList(Music music) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[679] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(music, this, 5440).isSupported) {
            KwLogger.info("KwPlayController", "playAndAddToPlayList");
            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "tme audio Ad");
            } else if (requestAudioFocus()) {
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[663] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5308).isSupported) {
                            ob.onPlayList();
                        }
                    }
                });
                PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                PlayMusicHelper.playMusic(music);
            } else {
                notifyPlayFailed((Music) null);
                ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
            }
        }
    }

    /**
     * Starts FM at index. It stops any book and the music player, clears the previous-play-list
     * record and applies the backup sound effect.
     */
    public void playFmList(List<FMContent> list, int index) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[686] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{list, new Integer(index)}, this, 5491).isSupported) {
            if (requestAudioFocus()) {
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[665] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5322).isSupported) {
                            ob.onPlayFm();
                        }
                    }
                });
                TingShuPlayHelper.getInstance().stopIfBook();
                ServiceLocator.getPlayer().stop();
                MusicActionUtils.resetPrePlayList();
                SoundEffectBackup.getInstance().applyBackupEffect();
                // The mode is switched to FM before FmListHelper runs, so the shared state already
                // reads FM while the helper starts the list.
                PlayerStateManager.getInstance().getPlayerState().setPlayMode(5);
                FmListHelper.canPlayFmAt(list, index);
                return;
            }
            notifyPlayFailed((Music) null);
            ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
        }
    }

    /**
     * Resets key_pre_play_list_from to "-1" before the focus request, so the reset is kept even
     * when focus is refused. On success the book and FM players are stopped, and
     * PlayMusicHelper.updateMusicListName receives the id and name.
     */
    public void playOnlinePlaylist(long id, String name) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[677] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{new Long(id), name}, this, 5423).isSupported) {

            ConfMgr.putString("appconfig", "key_pre_play_list_from", "-1", true);
            if (requestAudioFocus()) {
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[663] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5305).isSupported) {
                            ob.onPlayOnline();
                        }
                    }
                });
                TingShuPlayHelper.getInstance().stopIfBook();
                ServiceLocator.getPlayControl().stop();
                MusicActionUtils.resetPrePlayList();
                SoundEffectBackup.getInstance().applyBackupEffect();
                PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                PlayMusicHelper.updateMusicListName(id, name);
                return;
            }
            notifyPlayFailed((Music) null);
            ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
        }
    }

    /**
     * User-driven skip forward. Without content it only shows a toast, and only while in the
     * foreground. Only the music branch records the source with setPlayFrom.
     */
    public void playNext(int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[701] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(playFromCode), this, 5610).isSupported) {

            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "playnext tme audio Ad");
                return;
            }
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState.getPlayContent() == null) {
                if (KwApp.isForeground()) {
                    ToastUtil.showOnMain("当前还没有播放节目");
                }
            } else {
                // The start notification is sent before focus is requested, so it goes out even
                // when the request is refused.
                PlayFrom findPlayFrom = findPlayFrom(playFromCode);
                if (findPlayFrom != null) {
                    PlayerStateManager.getInstance().notifyPlayStart(10, findPlayFrom);
                }
                if (requestAudioFocus()) {
                    int playType = playerState.getPlayMode();
                    if (playType == 1) {
                        ServiceLocator.getPlayer().playNext();
                        setPlayFrom(playFromCode);
                    } else if (playType == 4) {
                        TingShuPlayHelper.getInstance().playNext();
                    } else if (playType == 5) {
                        ServiceLocator.getPlayControl().playNext();
                    }
                } else {
                    notifyPlayFailed((Music) null);
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
                }
            }
        }
    }

    /**
     * Pauses the current mode's player if its status is PLAYING and marks the pause as user-made;
     * any other status goes to continuePlay. The three players report status through three
     * different Status enums. A mode other than music, book or FM does nothing.
     */
    public void togglePlayPause() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[700] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5602).isSupported) {

            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState.getPlayContent() == null) {
                if (KwApp.isForeground()) {
                    ToastUtil.showOnMain("当前还没有播放节目");
                }
                return;
            }
            int playType = playerState.getPlayMode();
            if (playType == 1) {
                PlayControl player = ServiceLocator.getPlayer();
                // Example: music that is BUFFERING is not PLAYING, so the call resumes through
                // continuePlay instead of pausing.
                if (player.getStatus() == PlayProxy.Status.PLAYING) {
                    player.pause();
                    setPauseByUser(true);
                    return;
                }
                continuePlay(1, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC);
            } else if (playType == 4) {
                if (TingShuPlayHelper.getInstance().getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING) {
                    TingShuPlayHelper.getInstance().pause();
                    setPauseByUser(true);
                    return;
                }
                continuePlay(4, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_TS);
            } else if (playType == 5) {
                FmPlayControl fm = ServiceLocator.getPlayControl();
                if (fm.getStatus() == PlayDelegate.Status.PLAYING) {
                    fm.pause();
                    setPauseByUser(true);
                    return;
                }
                continuePlay(5, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_FM);
            }
        }
    }

    /**
     * Skip backward, mirroring playNext with its own start code for notifyPlayStart. It keeps the
     * same order: the notification is sent before focus is requested, and only the music branch
     * records the source.
     */
    public void playPrevious(int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[704] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(playFromCode), this, 5634).isSupported) {

            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "playPre tme audio Ad");
                return;
            }
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState.getPlayContent() == null) {
                if (KwApp.isForeground()) {
                    ToastUtil.showOnMain("当前还没有播放节目");
                }
            } else {
                PlayFrom findPlayFrom = findPlayFrom(playFromCode);
                if (findPlayFrom != null) {
                    PlayerStateManager.getInstance().notifyPlayStart(11, findPlayFrom);
                }
                if (requestAudioFocus()) {
                    int playType = playerState.getPlayMode();
                    if (playType == 1) {
                        ServiceLocator.getPlayer().playPrevious();
                        setPlayFrom(playFromCode);
                    } else if (playType == 4) {
                        TingShuPlayHelper.getInstance().playPrevious();
                    } else if (playType == 5) {
                        ServiceLocator.getPlayControl().playPrevious();
                    }
                } else {
                    notifyPlayFailed((Music) null);
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
                }
            }
        }
    }

    /**
     * Starts a source through the radio source manager. The raw code is converted with toPlayFrom,
     * which never yields null, and is passed along instead of being set afterwards with
     * setPlayFrom.
     */
    public void playMusicByKey(final int radioId, final String radioName, final String sourcePath, final int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[685] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{new Integer(radioId), radioName, sourcePath, new Integer(playFromCode)}, this, 5484).isSupported) {
            if (requestAudioFocus()) {
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[664] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5319).isSupported) {
                            ob.onPlayOnline();
                        }
                    }
                });
                TingShuPlayHelper.getInstance().stopIfBook();
                ServiceLocator.getPlayControl().stop();
                MusicActionUtils.resetPrePlayList();
                SoundEffectBackup.getInstance().applyBackupEffect();
                PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                ServiceLocator.getRadioSourceMgr().playRadio(radioId, radioName, sourcePath, toPlayFrom(playFromCode));
                return;
            }
            notifyPlayFailed((Music) null);
            ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
        }
    }

    /**
     * Starts a chapter from position 0 by delegating to playBookFrom.
     */
    public void playBook(BookBean bookBean, List<ChapterBean> list, int chapterIndex) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[688] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{bookBean, list, new Integer(chapterIndex)}, this, 5505).isSupported) {
            playBookFrom(bookBean, list, chapterIndex, 0);
        }
    }

    /**
     * Passes false as tsListDownload, so each call also writes false to the persisted
     * key_download_ts flag.
     */
    public void playBookFrom(BookBean bookBean, List<ChapterBean> list, int chapterIndex, int startPosition) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[689] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{bookBean, list, new Integer(chapterIndex), new Integer(startPosition)}, this, 5515).isSupported) {
            playBookInternal(bookBean, list, chapterIndex, startPosition, false);
        }
    }

    /**
     * Persists the download flag before requesting focus, so it is stored even if focus is
     * refused. On success, music and FM are stopped and TingShuPlayHelper plays the chapter list
     * from chapterIndex at startPosition. A focus failure only shows a toast here and publishes no
     * FAILED state, unlike the music paths.
     */
    public void playBookInternal(final BookBean bookBean, final List<ChapterBean> list, final int chapterIndex, final int startPosition, boolean tsListDownload) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[688] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{bookBean, list, new Integer(chapterIndex), new Integer(startPosition), new Boolean(tsListDownload)}, this, 5510).isSupported) {

            setTsListDownload(tsListDownload);
            if (requestAudioFocus()) {
                MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                    @Override
                    public void call() {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[665] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5324).isSupported) {
                            ob.onPlayBook();
                        }
                    }
                });
                ServiceLocator.getPlayer().stop();
                ServiceLocator.getPlayControl().stop();
                MusicActionUtils.resetPrePlayList();
                SoundEffectBackup.getInstance().applyBackupEffect();
                TingShuPlayHelper.getInstance().play(bookBean, list, chapterIndex, startPosition);
                return;
            }
            ToastUtil.showOnMain("获取焦点失败");
        }
    }

    /**
     * Touchscreen entry point: it tells KwCarPlay the source is TOUCHSCREEN, then delegates with
     * that source's code.
     */
    public void replaceAndPlay(List<Music> list, int index) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[680] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{list, new Integer(index)}, this, 5444).isSupported) {
            KwLogger.info("KwPlayController", "replaceAndPlay");
            PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
            KwCarPlay.setPlayFrom(playFrom);
            replaceAndPlayWith(list, index, playFrom.getCode());
        }
    }

    /**
     * Replaces the play queue with the playable entries of list and starts at the requested track.
     * The guards run in order: ad playing; null or empty list or index at or past size; null entry
     * at index; then focus. Each failing guard only logs or shows a toast.
     */
    public void replaceAndPlayWith(List<Music> list, int index, int playFromCode) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[681] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{list, new Integer(index), new Integer(playFromCode)}, this, 5449).isSupported) {
            KwLogger.info("KwPlayController", "replaceAndPlay");
            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "tme audio Ad");
            } else if (list == null || list.isEmpty() || list.size() <= index) {
                KwLogger.info("KwPlayController", "musics is null or musicSize <= pos");
            } else {
                Music music = list.get(index);
                if (music == null) {
                    KwLogger.info("KwPlayController", " curMusic is null ");
                } else if (requestAudioFocus()) {
                    MessageManager.getInstance().addObserver(MessageIds.PLAY_SOURCE_CHANGED, new MessageManager.TypedMessageSubscriber<TransportListener>() {

                        @Override
                        public void call() {
                            byte[] bArr = SwordSwitches.switches1;
                            if (bArr == null || ((bArr[663] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5312).isSupported) {
                                ob.onReplacePlay();
                            }
                        }
                    });
                    // Null and unplayable entries are dropped, and the start index is remapped
                    // into the filtered list. Example: [a, b(unplayable), c] with index = 2 gives [a,
                    // c] and playIndex = 1. With index = 1 the requested track is unplayable, so playback
                    // starts at index 0, which is a.
                    List<Music> playable = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        Music candidate = list.get(i);
                        if (candidate != null && !candidate.isUnplayable()) {
                            playable.add(candidate);
                        }
                    }
                    if (playable.isEmpty()) {
                        KwLogger.info("KwPlayController", "No playable music available from the beginning.");
                        ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.music_no_available));
                        return;
                    }
                    // indexOf returns the first element equal to music, so with duplicate entries
                    // the earliest copy is chosen.
                    int playIndex = 0;
                    if (!music.isUnplayable()) {
                        playIndex = playable.indexOf(music);
                    }
                    // The book and FM players are stopped before the index check, so a failed
                    // check still leaves them stopped.
                    TingShuPlayHelper.getInstance().stopIfBook();
                    ServiceLocator.getPlayControl().stop();
                    MusicActionUtils.resetPrePlayList();
                    if (playIndex < 0 || playable.size() <= playIndex) {
                        KwLogger.info("KwPlayController", "Index小于pos: " + playIndex);
                        ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.play_error));
                        return;
                    }
                    updateWakeLock(playable.get(playIndex));
                    PlayerStateManager.getInstance().getPlayerState().setPlayMode(1);
                    PlayMusicHelper.replaceAndPlay(playable, playIndex);
                    setPlayFrom(playFromCode);
                } else {
                    notifyPlayFailed((Music) null);
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
                }
            }
        }
    }

    /**
     * Requests permanent focus on the music stream and returns true only when the system answers
     * AUDIOFOCUS_REQUEST_GRANTED. Any other answer, or any Throwable thrown while asking, falls
     * through to the warning log and returns false. A pending return from payment first refreshes
     * VIP info.
     */
    public boolean requestAudioFocus() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[684] >> 5) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 5478);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        if (JumpUtils.returnFromPay) {
            JumpUtils.refreshVipInfo();
        }
        try {
            KwLogger.info("KwPlayController", "requestAudioFocus isLostAudioFocus: " + this.isLostAudioFocus);
            if (this.focusListener == null) {
                this.focusListener = new AudioFocusListener();
            }
            // The listener is created once and
            // reused, so every request is made with the same listener.
            int requestAudioFocus = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            KwLogger.info("KwPlayController", "requestAudioFocus status: " + requestAudioFocus);
            // On a grant, the lost flag is cleared and KwCarPlay gets the same code that
            // onFocusChanged sends on a gain, so both paths report focus the same way. The media
            // listener is then marked active.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocus) {
                this.isLostAudioFocus = false;
                KwCarPlay.notifyAudioFocus(App.getInstance(), 2, false);
                onRequestGranted();
                CustomizerHolder.customizer.getMediaListener().setActive(true);
                return true;
            }
        } catch (Throwable t) {
            KwLogger.warn("KwPlayController", "requestAudioFocus Throwable : " + Log.getStackTraceString(t));
        }
        KwLogger.warn("KwPlayController", Log.getStackTraceString(new IllegalArgumentException("requestAudioFocus 申请焦点可能失败了 : false")));
        return false;
    }

    /**
     * Only stores and logs the flag. onLostAudioFocus reads it to decide whether a focus loss may
     * set pauseByFocusChange.
     */
    public void setPauseByUser(boolean pauseByUser) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[709] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(pauseByUser), this, 5674).isSupported) {
            this.pauseByUser = pauseByUser;
            KwLogger.info("KwPlayController", "setPauseByUser: " + this.pauseByUser);
        }
    }

    /**
     * Stores the flag in memory and in appconfig under key_download_ts, then logs the stored value
     * read back.
     */
    public void setTsListDownload(boolean tsListDownload) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[687] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(tsListDownload), this, 5499).isSupported) {
            this.tsListDownload = tsListDownload;
            KwLogger.info("KwPlayController", "playTingShu tsListDownload:" + this.tsListDownload);
            ConfMgr.putBoolean("appconfig", "key_download_ts", this.tsListDownload, false);
            KwLogger.info("KwPlayController", "playTingShu tsListDownload:" + ConfMgr.getBoolean("appconfig", "key_download_ts", false));
        }
    }

    /**
     * Validates before any network call: an empty openId fails with a parameter message, and an
     * already logged-in user fails with a logged-in message. Only otherwise does fetchTempUserInfo
     * run. Every outcome reaches KwCarPlay through notifyResult.
     */
    public void loginTempUser(String openId) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[689] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(openId, this, 5518).isSupported) {

            if (TextUtils.isEmpty(openId)) {
                notifyResult(false, "参数为空");
            } else if (UserInfoHelper.isLogin()) {
                notifyResult(false, "用户已登录");
            } else {
                fetchTempUserInfo(openId);
            }
        }
    }

    /**
     * Plays a scanned local file by its path. If the scanner does not know the file or the lists
     * are not yet loaded, it returns silently. The track is added to local.all and the whole local
     * list is played from it through replaceAndPlay, so the source is recorded as TOUCHSCREEN.
     */
    public void playLocalUri(Uri uri) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[706] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(uri, this, 5652).isSupported) {

            Music music = ServiceLocator.getScanner().getMusic(uri.getPath());
            if (music != null && ServiceLocator.getSeldaTia().isLoaded()) {
                ServiceLocator.getSeldaTia().addMusicToList("local.all", music);
                MusicList listByName = ServiceLocator.getSeldaTia().getListByName("local.all");
                if (listByName == null || listByName.isEmpty()) {
                    KwLogger.warn("KwPlayController", " addAndPlayUri Local musicList is Null");
                    return;
                }
                // An exact match is tried first, and indexOfMusicSame is the fallback when
                // equality fails. Only a non-negative index leads to playback.
                int indexOfMusicEquals = listByName.indexOfMusicEquals(music);
                if (indexOfMusicEquals == -1) {
                    indexOfMusicEquals = listByName.indexOfMusicSame(music);
                }
                if (indexOfMusicEquals >= 0) {
                    // The previous-play-list key is reset to "-1" only when playback is about to
                    // start.
                    ConfMgr.putString("appconfig", "key_pre_play_list_from", "-1", true);
                    replaceAndPlay(listByName.toList(), indexOfMusicEquals);
                    return;
                }
                KwLogger.warn("KwPlayController", " addAndPlayUri index = -1");
            }
        }
    }

    /**
     * Advances when an item ends, without user input. It does nothing without content. Music uses
     * playNextMusic(false) rather than playNext, and no source is recorded.
     */
    public void autoPlayNext() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[702] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5620).isSupported) {

            if (TencentAdManager.getInstance().isAdPlaying()) {
                TencentAdManager.getInstance().showSkipTip();
                KwLogger.info("KwPlayController", "autoPlayNext tme audio Ad");
                return;
            }
            KwLogger.info("KwPlayController", "autoPlayNext");
            PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState.getPlayContent() == null) {
                return;
            }
            // Advancing is skipped only when focus is lost and a focus-driven pause is pending, so
            // an item ending during a loss does not restart audio. Example: if isLostAudioFocus is
            // true but pauseByFocusChange is false because the user had paused, it still advances
            // and requests focus.
            if (!this.isLostAudioFocus || !this.pauseByFocusChange) {
                if (requestAudioFocus()) {
                    int playType = playerState.getPlayMode();
                    if (playType == 1) {
                        ServiceLocator.getPlayer().playNextMusic(false);
                    } else if (playType == 4) {
                        TingShuPlayHelper.getInstance().playNext();
                    } else if (playType == 5) {
                        ServiceLocator.getPlayControl().playNext();
                    }
                } else {
                    notifyPlayFailed((Music) null);
                    ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
                }
            } else {
                KwLogger.info("KwPlayController", " autoPlayNext isLostAudioFoucus:true pauseByFocusChange:true");
            }
        }
    }

    /**
     * Delegates to the setting manager. No controller state changes here.
     */
    public void releaseCache() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[690] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 5522).isSupported) {
            ServiceLocator.getSettingMgr().releaseCache();
        }
    }

    /**
     * Resumes one player and pauses the other two, so only one source sounds. Example: playType 4
     * pauses FM and music, then resumes the book. Focus failure publishes FAILED and shows a
     * toast.
     */
    public void continuePlay(int playType, ContinuePlayFrom continuePlayFrom) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[678] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{new Integer(playType), continuePlayFrom}, this, 5431).isSupported) {

            KwLogger.info("KwPlayController", "continuePlay " + playType + ",from:" + continuePlayFrom);
            if (requestAudioFocus()) {
                if (5 == playType) {
                    TingShuPlayHelper.getInstance().pause();
                    ServiceLocator.getPlayer().pause();
                    ServiceLocator.getPlayControl().continuePlay();
                } else if (1 == playType) {
                    TingShuPlayHelper.getInstance().pause();
                    ServiceLocator.getPlayControl().pause();
                    // The sound effect is matched to the current track before music resumes.
                    updateWakeLock(ServiceLocator.getPlayer().getNowPlayMusic());
                    ServiceLocator.getPlayer().continuePlay();
                } else if (4 == playType) {
                    ServiceLocator.getPlayControl().pause();
                    ServiceLocator.getPlayer().pause();
                    TingShuPlayHelper.getInstance().resume();
                } else {
                    KwLogger.info("KwPlayController", " not support type");
                }
                // This step runs after the branch, so a lowered volume is restored even for an
                // unsupported type.
                if (this.volumeLowered) {
                    resumeVolume();
                    return;
                }
                return;
            }
            notifyPlayFailed((Music) null);
            ToastUtil.showOnMain(KwApp.getInstance3().getString(cn.zenrevik.kwmusiccasvip.R.string.req_audio_focus_fail));
        }
    }

    /**
     * Resumes whichever mode the shared PlayerState holds; onGainAudioFocus calls this.
     */
    public void continuePlayCurrent(ContinuePlayFrom continuePlayFrom) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[677] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(continuePlayFrom, this, 5422).isSupported) {
            continuePlay(PlayerStateManager.getInstance().getPlayerState().getPlayMode(), continuePlayFrom);
        }
    }

    public int getDefaultStatus() {
        return 0;
    }

    /**
     * Returns false when there is no now-playing list or when the list is a radio list. Any other
     * list type allows the play mode to be changed.
     */
    public boolean isPlayModeSupported() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[708] >> 5) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 5670);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        MusicList nowPlayingList = ServiceLocator.getPlayer().getNowPlayList();
        if (nowPlayingList == null) {
            KwLogger.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-musicList==null");
            return false;
        } else if (nowPlayingList.getListType() != ListType.LIST_RADIO) {
            return true;
        } else {
            KwLogger.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-listRadio");
            return false;
        }
    }

    /**
     * Reads the persisted flag only while the in-memory value is false; once it is true, it is
     * returned without reading config again. Example: after setTsListDownload(false), every call
     * rereads key_download_ts.
     */
    public boolean isTsListDownload() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[686] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 5495);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        KwLogger.info("KwPlayController", "playTingShu tsListDownload:" + this.tsListDownload);
        if (!this.tsListDownload) {
            this.tsListDownload = ConfMgr.getBoolean("appconfig", "key_download_ts", false);
            KwLogger.info("KwPlayController", "playTingShu isPlayDownload get config:" + this.tsListDownload);
        }
        return this.tsListDownload;
    }

    /**
     * Returns true only when there is play content and the player for the current mode reports
     * PLAYING or BUFFERING. The book status comes from DownloadManager.getPlayControl. Any mode
     * other than music, book or FM gives false. lowerVolume, resumeVolume and onLostAudioFocus
     * depend on this answer.
     */
    public boolean isPlayingOrBuffering() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[707] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 5663);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getPlayContent() == null) {
            return false;
        }
        int playType = playerState.getPlayMode();
        if (playType == 1) {
            PlayControl player = ServiceLocator.getPlayer();
            return player.getStatus() == PlayProxy.Status.PLAYING || player.getStatus() == PlayProxy.Status.BUFFERING;
        } else if (playType == 4) {
            PlayHelper tingShuControl = DownloadManager.getPlayControl();
            return tingShuControl.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING || tingShuControl.getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.BUFFERING;
        } else if (playType != 5) {
            return false;
        } else {
            PlayDelegate.Status status = ServiceLocator.getPlayControl().getStatus();
            return status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING;
        }
    }
}
