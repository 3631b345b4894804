/*
 * Keeps one PlayerState for whichever source is active: songs (mode 1, set by applySongInfo), book
 * chapters (mode 4, set by updateTingShuInfo) or FM content (mode 5, set by updateFmInfo). It
 * pushes that state to registered StateListener and StateObserver sets and, when asked, to
 * KwCarPlay. init must run first: it restores the saved mode from ConfMgr and registers the
 * anonymous observers with MessageManager and ChargeEventCenter; release unregisters the same
 * eleven typed observers and two attached ones and stops the progress timer. Player events reach
 * those observers, which call update and refresh methods that rebuild title, artist, status and
 * favourite flag and then notify listeners. Auto-play waits on several flags (playerReady,
 * playControlInit or fmControlInit, autoPlay, canContinuePlay) and continues playback at most
 * once. Most methods first check a bit in SwordSwitches.switches1 and skip their body when
 * SwordProxy reports the call as supported.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import listener.ListChangeListener;
import login.LoginObserver;
import listener.LyricDownloadListener;
import listener.MusicChangeListener;
import listener.VipMgrObserver;
import playback2.BookObserver;
import event.ChargeEventCenter;
import event.EventType;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.AdPlayManager;
import cn.zenrevik.kwmusiccar.ad.TencentAdManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyAgreement;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.SoundQualityProvider;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.TryListenUtil;
import cn.zenrevik.kwmusiccar.util.VoiceTypeUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.Vinyl.CollectCallback;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.Vinyl.VinylCollectObserver;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import freetrial.FreeTrialItem;
import app.hooks.AppHooks;
import app.hooks.CustomizerHolder;
import listener.FmListener;
import listener.FmProgramObserver;
import listener.PlayTimeObserver;
import listener.PlayerListener;
import listener.UserStateListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import modmgr.EngineTipLogger;
import modmgr.ModMgrFactory;
import core.SettingsHolder;
import tingshu.TingShuPlayObserver;
import download.DownloadManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 播放信息管理类，用于更新和通知播放器状态
 */
public class PlayerStateManager {

    /**
     * Log tag, assigned in the static initializer below; several methods log under it with
     * "-autoPlay" or "-onLogin" appended.
     */
    private static final String TAG;

    /**
     * 进度回调计数，用于控制日志打印频率
     */
    private static long progressTicks;
    /**
     * 是否mFmPlayControl初始化完成
     */
    private boolean fmControlInit;
    /**
     * 是否mPlayControl初始化完成
     */
    private boolean playControlInit;
    /**
     * Chapter-failure flag: set when a chapter fails while the state is in mode 4, and cleared by
     * the chapter observer's onRealPlay and onContinue.
     */
    private boolean tsPlayFailed;
    /**
     * Makes tryAutoPlay continue chapter playback at most once in mode 4; it is set just before
     * that continuePlay call and nothing in this class resets it.
     */
    private boolean tsPlayReady;
    /**
     * True once a try-listen voice tip has been started for the current song, and reset in
     * onMusicPlayed. While it is true, onProgress starts no second tip, and neither onStopped nor
     * onLoadingChanged moves to the next song. The tip's own completion path schedules the next
     * song instead.
     */
    private boolean tryListenTipShown;
    /**
     * Song last reported by onMusicPlayed. onProgress reads its pay type and VIP try-listen status
     * and skips all tip logic while it is null, for example before the first song has really
     * played.
     */
    private Music playingMusic;
    /**
     * Current fade level handed to setPlayerVolumeRate. lowerVolume sets it back to 1.0, and each
     * 40 ms tick lowers it by one step until it reaches 0 or below.
     */
    private float playerVolumeRate;
    /**
     * 试听语音提示是否正在播放
     */
    private boolean voiceTipPlaying;
    /**
     * 是否显示播放引擎提示
     */
    private boolean showEngineTip;
    /**
     * Receivers of notifyPlayStart, filled by addPlayStateListener. Being a HashSet, a listener
     * added twice is held once, and the order of calls is unspecified.
     */
    private final HashSet<PlayStartListener> startListeners = new HashSet<>();
    /**
     * Receivers of notifyPositionChanged; as a HashSet it holds each listener once and calls them
     * in no fixed order.
     */
    private final HashSet<PlayPositionListener> positionListeners = new HashSet<>();
    /**
     * Becomes true the first time playerObserver's callback runs and never goes back to false.
     * Auto-play waits on it in all three modes.
     */
    private boolean playerReady = false;
    /**
     * Set only by setAutoPlay(true). tryAutoPlay continues playback only when this flag and
     * playerReady are both true.
     */
    private boolean autoPlay = false;
    /**
     * One-shot gate for tryAutoPlay. It is cleared when auto-play actually continues playback or
     * when setAutoPlay(false) is called; after that, tryAutoPlay only logs.
     */
    private boolean canContinuePlay = true;
    /**
     * True once this song's try-listen counter has been raised after 10 s of play, so each song
     * counts once. It is reset in onMusicPlayed.
     */
    private boolean tryListenTipPlayed = false;
    /**
     * Timer of the fade started by lowerVolume. It is stopped when a new fade starts or when a new
     * song really begins playing, so an old fade cannot keep lowering the next song's volume.
     */
    private KwTimer volumeFadeTimer = null;
    /**
     * 播放内容类型
     */
    private int playContentType = -1;

    /**
     * Registered in init under MessageType.retryType. Its one callback applies any custom audio
     * attributes, marks the player ready, starts auto-play the first time, and enables the state's
     * controls.
     */
    UserStateListener playerObserver = new UserStateListener() {
        @Override
        public void onLogout() {
            // When this bit is set and SwordProxy reports the call as supported, the whole body is
            // skipped. The same guard opens most callbacks and methods below, each with its own
            // index and bit.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[778] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6230).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "IPlayerObserver_ready");
            // The attributes come from the customizer and may be null; in that case the player
            // keeps whatever attributes it already has.
            AudioAttributes audioAttributes = CustomizerHolder.customizer.getAudioAttributes();
            if (audioAttributes != null) {
                KwLogger.debug(PlayerStateManager.TAG, "\u8bbe\u7f6e Attributes");
                SettingsHolder.player().setAudioAttributes(audioAttributes);
            }
            // Only the first call flips playerReady and triggers startAutoPlay, so auto-play is
            // requested once from here. Later calls only re-enable the state.
            if (!PlayerStateManager.this.playerReady) {
                PlayerStateManager.this.playerReady = true;
                KwLogger.info("applog", "_autoPlay playerInitEnd");
                PlayerStateManager.this.startAutoPlay("IPlayerObserver_ready");
            }
            PlayerStateManager.this.playerState.setEnabled(true);
        }
    };

    /**
     * Song-player events, registered in init under MessageType.connectType. Most callbacks rebuild
     * the song state only while the state is in mode 1. onProgress also drives the try-listen
     * voice tips, and onLoadingChanged moves on to the next song when a song completes.
     */
    private final PlayerListener playControlObserver = new MusicChangeListener() {
        @Override
        public void onMusicStart(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[792] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 6338).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Play");
            // refreshSongInfo rebuilds and broadcasts the state for the new song; then the
            // favourite flag is read again for that song.
            PlayerStateManager.this.refreshSongInfo();
            PlayerStateManager.this.updateSongFavStatus();
        }

        @Override
        public void onPositionChanged(int position) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[818] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(position, this, 6550).isSupported) {
                return;
            }
            // Positions go straight to the customizer's media listener and to KwCarPlay.
            // PlayerState's own position text is updated by the progress timer instead.
            CustomizerHolder.customizer.getMediaListener().onPosition(position);
            KwCarPlay.notifyPosition(position);
        }

        @Override
        public void onMusicChanged(Music music, boolean isPlaying) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[792] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{music, isPlaying}, this, 6340).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PreSart");
            // A song change clears the paused-by-user flag. updateSongStatus(true, false) then
            // shows BUFFERING while the player is still in INIT, because applySongInfo maps INIT
            // plus loading to BUFFERING.
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.updateSongStatus(true, false);
        }

        @Override
        public void onPlayBegin() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[792] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6343).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Pause");
            // Song info is rebuilt only in song mode, but the progress timer is stopped and
            // KwCarPlay's tip text cleared in every mode. The timer null check matters after
            // release.
            if (PlayerStateManager.this.playerState.getPlayMode() == 1) {
                PlayerStateManager.this.refreshSongInfo();
            }
            if (PlayerStateManager.this.progressTimer != null) {
                PlayerStateManager.this.progressTimer.stop();
            }
            KwCarPlay.setTipText("");
        }

        @Override
        public void onMusicPlayed(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[792] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 6341).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_RealPlay");
            // With showEngineTip on, shows the engine in use as a tip: player type 1 gets one
            // title and any other type gets the second.
            if (PlayerStateManager.this.showEngineTip) {
                String title = SettingsHolder.player().getPlayerType() == 1 ? "ijk\u64ad\u653e\u5668" : "\u817e\u8baf\u64ad\u653e\u5668";
                EngineTipLogger.show(title);
            }

            // 播放器进度清零
            PlayerStateManager.progressTicks = 0L;
            PlayController.getInstance().setPauseByUser(false);

            // The media listener is reset and then set active for the new song before the state is
            // rebuilt below.
            AppHooks customizer = CustomizerHolder.customizer;
            customizer.getMediaListener().reset();
            customizer.getMediaListener().setActive(true);

            // In song mode the song is recorded in recent play and the 300 ms progress timer
            // starts. In any other mode the song player is stopped.
            if (PlayerStateManager.this.getPlayerState().getPlayMode() == 1) {
                MainActivity mainActivity = MainActivity.M();
                if (mainActivity != null) {
                    mainActivity.b0();
                }

                PlayerStateManager.this.refreshSongInfo();

                // Chooses which recent-play list to update from musicType: one name for type 1,
                // one for type 3, and a default name for every other type.
                String recentName;
                if (music.musicType == 1) {
                    recentName = "\u9ed1\u80f6\u6700\u8fd1\u64ad\u653e";
                } else if (music.musicType == 3) {
                    recentName = "51\u6700\u8fd1\u64ad\u653e";
                } else {
                    recentName = "\u6700\u8fd1\u64ad\u653e";
                }
                // 当前播放成功，先从“最近播放”列表中移除该歌曲
                MusicList recentList = SettingsHolder.musicList().getListByName(recentName);
                // A negative index means the song is not in that list, and nothing is removed. A
                // found entry is removed by looking it up again at that position before
                // addToRecentPlay adds the song.
                if (recentList != null && recentList.indexOfId(music.rid) >= 0) {
                    int pos = recentList.indexOfId(music.rid);
                    SettingsHolder.musicList().removeMusic(recentName, recentList.getMusic(pos));
                }

                MusicActionUtils.addToRecentPlay(music);
                // The progress timer calls refreshTimeInfo every 300 ms. The null check covers the
                // case after release, which sets the timer to null.
                if (null != PlayerStateManager.this.progressTimer)
                    PlayerStateManager.this.progressTimer.start(300);
            } else {
                SettingsHolder.player().stop();
            }
            // 播放到新的歌曲 先停掉音量渐变的timer
            if (null != PlayerStateManager.this.volumeFadeTimer) {
                PlayerStateManager.this.volumeFadeTimer.stop();
            }

            // 播放成功 判断是否需要升级音质
            String qualityTag = SettingsHolder.setting().getTryQuality();
            // A stored try-quality tag raises the download-when-play quality only while remaining
            // points are above 0. "TYR_HR" maps to HIRES, "TYR_FLAC" to LOSSLESS and
            // "TYR_SUPER_QUALITY" to PERFECT; any other tag leaves the setting alone.
            if (!TextUtils.isEmpty(qualityTag) && SettingsHolder.setting().getRemainingPoints() > 0) {
                switch (qualityTag) {
                    case "TYR_HR":
                        SettingsHolder.setting().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                        break;
                    case "TYR_FLAC":
                        SettingsHolder.setting().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
                        break;
                    case "TYR_SUPER_QUALITY":
                        SettingsHolder.setting().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());
                        break;
                    default:
                        break;
                }
            }

            // Per-song try-listen state starts fresh here: onProgress gets the song it will test,
            // and both tip flags go back to false so this song can raise its counter and play a
            // tip once.
            PlayerStateManager.this.playingMusic = music;
            PlayerStateManager.this.tryListenTipShown = false;
            PlayerStateManager.this.tryListenTipPlayed = false;
            KwCarPlay.setTipText("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);

            // Runs last, after the state, recent list and flags are set. It may pause playback and
            // show a dialog when the galaxy effect clashes with the song's quality.
            PlayerStateManager.this.checkGalaxyEffectQuality(music);
        }

        @Override
        public void onPlayPause() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[817] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6541).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_WaitForBuffering");
        }

        @Override
        public void onPlayResume() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[792] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6344).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Continue");
            // Resume clears the paused-by-user flag, rebuilds the song state, restarts the 300 ms
            // progress timer and resets KwCarPlay's tip text and play source.
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.refreshSongInfo();
            if (null != PlayerStateManager.this.progressTimer)
                PlayerStateManager.this.progressTimer.start(300);
            KwCarPlay.setTipText("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPlayStop() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[818] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6547).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_WaitForBufferingFinish");
        }

        @Override
        public void onStopped(boolean isUserStop) {
            // A stop the user did not ask for is the song's end: the next song follows by the
            // play mode, unless a try-listen voice tip already leads on to it.
            if (!isUserStop && !PlayerStateManager.this.tryListenTipShown) {
                PlayController.getInstance().autoPlayNext();
            }
        }

        @Override
        public void onReadyPlay(Music music, int playType) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[790] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{music, playType}, this, 6325).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_ReadyPlay source:" + playType
                    + " mPlayControlInit\uff1a" + PlayerStateManager.this.playControlInit);

            // Ready events for songs do nothing unless the state is in mode 1, so a song getting
            // ready in the background does not overwrite book or FM state.
            if (PlayerStateManager.this.playerState.getPlayMode() == 1) {
                // Runs before the state is built: a FLUENT choice with no local fluent copy
                // becomes HIGHQUALITY for download-when-play.
                PlayerStateManager.this.adjustQualityForPlay(music);
                PlayerStateManager.this.playerState.setSubtitle(null);
                CustomizerHolder.customizer.getMediaListener().setActive(true);
                // The first ready event after start-up builds the state without a broadcast, fills
                // time and favourite, and starts auto-play only when playType is 1. That makes
                // playControlInit the gate tryAutoPlay checks in mode 1.
                if (!PlayerStateManager.this.playControlInit) {
                    PlayerStateManager.this.playControlInit = true;
                    PlayerStateManager.this.updateSongInfo(false, false, false);
                    PlayerStateManager.this.updateTimeInfo(false);
                    PlayerStateManager.this.updateSongFavStatus();
                    KwLogger.info("applog", "_autoPlay mPlayControlInit");
                    if (playType == 1) {
                        PlayerStateManager.this.startAutoPlay("IPlayControlObserver_ReadyPlay");
                    }
                } else {
                    // Later ready events rebuild with isFromReady true and broadcast only for
                    // playType 2 or 3. With a broadcast, a STOP or PLAYING player shows as INIT.
                    // For example, playType 2 while PLAYING gives INIT, and playType 1 gives
                    // PLAYING without a broadcast.
                    PlayerStateManager.this.applySongInfo(true, false, false, playType == 2 || playType == 3);
                    // updateTimeInfo(true) resets the cover rotation angle and asks the customizer
                    // for the position with the loading flag set.
                    PlayerStateManager.this.updateTimeInfo(true);
                    PlayerStateManager.this.updateSongFavStatus();
                    // Quality and MV flags are fetched for this song alone, wrapped in a one-item
                    // list.
                    MusicQualityUtils.fetchMusicQualityAndMvFlag(new ArrayList<Music>() {
                        {
                            add(music);
                        }
                    });
                }
            }
        }

        @Override
        public void onProgress(int playPos, int bufferPos) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[793] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{playPos, bufferPos}, this, 6348).isSupported) {
                return;
            }

            // 每10次进度回调打印一次日志
            if (PlayerStateManager.progressTicks % 10L == 0L) {
                KwLogger.info(PlayerStateManager.TAG, StringUtils.formatSafe("playControlObserver IPlayControlObserver_Progress playPos:%s bufferPos:%s ", playPos, bufferPos));
            }
            PlayerStateManager.progressTicks++;

            // Voice tips need tip info, a current song and TryListenUtil enabled. Branches are
            // tried in order: a VIP try-listen song with tip key C; a pay-type-1 song for a
            // non-VIP with key D; and, for a non-VIP without temporary listen quality, HIRES,
            // LOSSLESS or PERFECT play quality with keys E, F and G.
            if (VoiceTypeUtil.getInstance().hasTipInfo() && PlayerStateManager.this.playingMusic != null
                    && TryListenUtil.getInstance().isEnabled()) {
                if (MusicQualityUtils.isVipTryListenMusic(PlayerStateManager.this.playingMusic)
                        && VoiceTypeUtil.getInstance().isTipEnabled(VoiceTypeUtil.TYPE_KEY_C)) {
                    // After 10 000 ms of play, this song's VIP try counter rises by one.
                    // tryListenTipPlayed stops later progress callbacks from counting it again.
                    if (playPos > 10000 && !PlayerStateManager.this.tryListenTipPlayed) {
                        int tryListenNum = TryListenUtil.getInstance().getVipTryListenNum();
                        tryListenNum++;
                        PlayerStateManager.this.tryListenTipPlayed = true;
                        KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  \u4f1a\u5458\u8bd5\u542ctryListenNum\uff1a" + tryListenNum);
                        TryListenUtil.getInstance().setVipTryListenNum(tryListenNum);
                    }

                    // Milliseconds left, total duration minus position. For example, 200 000 total
                    // at position 197 500 gives 2 500, inside the 3 000 ms window that can start a
                    // tip.
                    int playlateCount = SettingsHolder.player().getTotalDuration() - playPos;

                    FreeTrialItem freeTrialItem = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.TYPE_KEY_C);
                    if (playlateCount <= 3000 && !PlayerStateManager.this.tryListenTipShown && freeTrialItem != null) {
                        int newTryListenNum = TryListenUtil.getInstance().getVipTryListenNum();
                        int maxTip = freeTrialItem.getMaxTip();
                        int tryListenPlayNum = TryListenUtil.getInstance().getVipTipPlayNum();
                        KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip
                                + "tryListenPlayNum:" + tryListenPlayNum);
                        // The tip plays on every maxTip-th try (counter % maxTip == 0) while fewer
                        // than getMaxPlayNum tips have been played. For example, with maxTip 3,
                        // tries 3, 6 and 9 qualify. The play count is stored before the tip
                        // starts.
                        if (newTryListenNum % maxTip == 0 && tryListenPlayNum < freeTrialItem.getMaxPlayNum()) {
                            tryListenPlayNum++;
                            TryListenUtil.getInstance().setVipTipPlayNum(tryListenPlayNum);
                            PlayerStateManager.this.tryListenTipShown = true;
                            // The volume fades over exactly the milliseconds left, so the song
                            // goes silent as it ends, while the tip plays on its own MediaPlayer.
                            PlayerStateManager.this.lowerVolume(playlateCount);
                            PlayerStateManager.this.playVoiceTip(freeTrialItem.getVoiceUrl());
                        }
                    }
                } else if (PlayerStateManager.this.playingMusic.getPayType() == 1 && !UserInfoHelper.isVip()
                        && VoiceTypeUtil.getInstance().isTipEnabled(VoiceTypeUtil.TYPE_KEY_D)) {
                    // Same flow as the VIP branch, but with the vinyl counters and tip key D. It
                    // runs only for pay type 1 when the user is not a VIP.
                    if (playPos > 10000 && !PlayerStateManager.this.tryListenTipPlayed) {
                        int tryListenNum = TryListenUtil.getInstance().getVinylTryListenNum();
                        tryListenNum++;
                        PlayerStateManager.this.tryListenTipPlayed = true;
                        KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  \u9ed1\u80f6\u9650\u514d\u8bd5\u542ctryListenNum\uff1a" + tryListenNum);
                        TryListenUtil.getInstance().setVinylTryListenNum(tryListenNum);
                    }

                    // Same remaining-time figure as above; the tip can start only in the last 3
                    // 000 ms of the song.
                    int playlateCount = SettingsHolder.player().getTotalDuration() - playPos;

                    FreeTrialItem freeTrialItem = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.TYPE_KEY_D);
                    if (playlateCount <= 3000 && !PlayerStateManager.this.tryListenTipShown && freeTrialItem != null) {
                        int newTryListenNum = TryListenUtil.getInstance().getVinylTryListenNum();
                        int maxTip = freeTrialItem.getMaxTip();
                        int tryListenPlayNum = TryListenUtil.getInstance().getVinylTipPlayNum();
                        KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog \u9ed1\u80f6\u8bd5\u542c newTryListenNum:" + newTryListenNum
                                + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "MaxTip" + freeTrialItem.getMaxPlayNum());
                        // Same rule as above: every maxTip-th vinyl try, up to getMaxPlayNum tips
                        // in total.
                        if (newTryListenNum % maxTip == 0 && tryListenPlayNum < freeTrialItem.getMaxPlayNum()) {
                            tryListenPlayNum++;
                            TryListenUtil.getInstance().setVinylTipPlayNum(tryListenPlayNum);
                            PlayerStateManager.this.tryListenTipShown = true;
                            PlayerStateManager.this.lowerVolume(playlateCount);
                            PlayerStateManager.this.playVoiceTip(freeTrialItem.getVoiceUrl());
                        }
                    }
                } else if (!UserInfoHelper.isVip() && !SettingsHolder.setting().isTemporaryListenQuality()) {
                    // Quality branches use the current play quality setting rather than the song's
                    // own quality. Each branch keeps its own try and tip counters.
                    if (SettingsHolder.setting().getPlayQuality() == MusicQuality.HIRES.ordinal()) {
                        if (playPos > 10000 && !PlayerStateManager.this.tryListenTipPlayed) {
                            int tryListenNum = TryListenUtil.getInstance().getHiresTryListenNum();
                            tryListenNum++;
                            PlayerStateManager.this.tryListenTipPlayed = true;
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  Hr\u8bd5\u542ctryListenNum\uff1a" + tryListenNum);
                            TryListenUtil.getInstance().setHiresTryListenNum(tryListenNum);
                        }

                        int playlateCount = SettingsHolder.player().getTotalDuration() - playPos;

                        FreeTrialItem freeTrialItem = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.TYPE_KEY_E);
                        if (playlateCount <= 3000 && !PlayerStateManager.this.tryListenTipShown && freeTrialItem != null) {
                            int remainingPoint = SettingsHolder.setting().getRemainingPoints();
                            int newTryListenNum = TryListenUtil.getInstance().getHiresTryListenNum();
                            int maxTip = freeTrialItem.getMaxTip();
                            int tryListenPlayNum = TryListenUtil.getInstance().getHiresTipPlayNum();
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  Hr\u8bd5\u542c newTryListenNum:" + newTryListenNum + " maxTip:"
                                    + maxTip + "tryListenPlayNum:" + tryListenPlayNum + "remainingPoint:" + remainingPoint);
                            // For HIRES, zero remaining points also starts the tip whatever the
                            // counter is. For example, with maxTip 4, try 2 and 0 points, the tip
                            // still plays if the play-count limit allows.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < freeTrialItem.getMaxPlayNum()) {
                                tryListenPlayNum++;
                                TryListenUtil.getInstance().setHiresTipPlayNum(tryListenPlayNum);
                                PlayerStateManager.this.tryListenTipShown = true;
                                PlayerStateManager.this.lowerVolume(playlateCount);
                                PlayerStateManager.this.playVoiceTip(freeTrialItem.getVoiceUrl());
                            }
                        }
                    } else if (SettingsHolder.setting().getPlayQuality() == MusicQuality.LOSSLESS.ordinal()) {
                        // LOSSLESS counterpart of the HIRES branch, using the flac counters and
                        // tip key F.
                        if (playPos > 10000 && !PlayerStateManager.this.tryListenTipPlayed) {
                            int tryListenNum = TryListenUtil.getInstance().getFlacTryListenNum();
                            tryListenNum++;
                            PlayerStateManager.this.tryListenTipPlayed = true;
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  flac\u8bd5\u542ctryListenNum\uff1a" + tryListenNum);
                            TryListenUtil.getInstance().setFlacTryListenNum(tryListenNum);
                        }

                        int playlateCount = SettingsHolder.player().getTotalDuration() - playPos;

                        FreeTrialItem freeTrialItem = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.TYPE_KEY_F);
                        if (playlateCount <= 3000 && !PlayerStateManager.this.tryListenTipShown && freeTrialItem != null) {
                            int newTryListenNum = TryListenUtil.getInstance().getFlacTryListenNum();
                            int maxTip = freeTrialItem.getMaxTip();
                            int tryListenPlayNum = TryListenUtil.getInstance().getFlacTipPlayNum();
                            int remainingPoint = SettingsHolder.setting().getRemainingPoints();
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  flac\u8bd5\u542c newTryListenNum:" + newTryListenNum + " maxTip:"
                                    + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            // As for HIRES, either a multiple of maxTip or zero remaining points
                            // starts the tip.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < freeTrialItem.getMaxPlayNum()) {
                                tryListenPlayNum++;
                                TryListenUtil.getInstance().setFlacTipPlayNum(tryListenPlayNum);
                                PlayerStateManager.this.tryListenTipShown = true;
                                PlayerStateManager.this.lowerVolume(playlateCount);
                                PlayerStateManager.this.playVoiceTip(freeTrialItem.getVoiceUrl());
                            }
                        }
                    } else if (SettingsHolder.setting().getPlayQuality() == MusicQuality.PERFECT.ordinal()) {
                        // PERFECT counterpart, using the perfect counters and tip key G.
                        if (playPos > 10000 && !PlayerStateManager.this.tryListenTipPlayed) {
                            int tryListenNum = TryListenUtil.getInstance().getPerfectTryListenNum();
                            tryListenNum++;
                            PlayerStateManager.this.tryListenTipPlayed = true;
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  prefect\u8bd5\u542ctryListenNum\uff1a" + tryListenNum);
                            TryListenUtil.getInstance().setPerfectTryListenNum(tryListenNum);
                        }

                        int playlateCount = SettingsHolder.player().getTotalDuration() - playPos;

                        FreeTrialItem freeTrialItem = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.TYPE_KEY_G);
                        if (playlateCount <= 3000 && !PlayerStateManager.this.tryListenTipShown && freeTrialItem != null) {
                            int newTryListenNum = TryListenUtil.getInstance().getPerfectTryListenNum();
                            int maxTip = freeTrialItem.getMaxTip();
                            int tryListenPlayNum = TryListenUtil.getInstance().getPerfectTipPlayNum();
                            int remainingPoint = SettingsHolder.setting().getRemainingPoints();
                            KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog  prefect\u8bd5\u542c newTryListenNum:" + newTryListenNum
                                    + " maxTip:" + maxTip + "tryListenPlayNum:" + tryListenPlayNum);
                            // Same trigger as the other quality branches: a multiple of maxTip or
                            // zero points, while under getMaxPlayNum.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && tryListenPlayNum < freeTrialItem.getMaxPlayNum()) {
                                tryListenPlayNum++;
                                TryListenUtil.getInstance().setPerfectTipPlayNum(tryListenPlayNum);
                                PlayerStateManager.this.tryListenTipShown = true;
                                PlayerStateManager.this.lowerVolume(playlateCount);
                                PlayerStateManager.this.playVoiceTip(freeTrialItem.getVoiceUrl());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPercent(int percent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[791] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(percent, this, 6335).isSupported) {
                return;
            }
            // super.onPercent runs first. Then song and time state are rebuilt, and state
            // listeners get onSeek with the percent value itself, not a position in milliseconds.
            super.onPercent(percent);
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_Seek " + percent);
            PlayerStateManager.this.refreshSongInfo();
            PlayerStateManager.this.refreshTimeInfo();
            PlayerStateManager.this.notifySeek(percent);
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode errorCode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[793] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(errorCode, this, 6345).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PlayFailed");
            PlayController.getInstance().setPauseByUser(false);
            // In song mode a failure forces the FAILED status and stops the progress timer.
            // KwCarPlay is told play state 2 in every mode.
            if (PlayerStateManager.this.playerState.getPlayMode() == 1) {
                PlayerStateManager.this.updateSongStatus(false, true);
                if (null != PlayerStateManager.this.progressTimer)
                    PlayerStateManager.this.progressTimer.stop();
            }
            KwCarPlay.setTipText("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            KwCarPlay.notifyPlayState(App.getInstance(), 2);
        }

        @Override
        public void onLoadingChanged(boolean completed) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[793] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(completed, this, 6346).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "playControlObserver IPlayControlObserver_PlayStop");
            // Song info and subtitle are reset only in song mode; the media listener is
            // reactivated and the timer stopped in every mode.
            if (PlayerStateManager.this.playerState.getPlayMode() == 1) {
                PlayerStateManager.this.refreshSongInfo();
                PlayerStateManager.this.playerState.setSubtitle(null);
            }
            CustomizerHolder.customizer.getMediaListener().setActive(true);
            if (null != PlayerStateManager.this.progressTimer)
                PlayerStateManager.this.progressTimer.stop();

            // Acts on completion only when no voice tip is handling the song's end. A non-VIP on
            // an unbought VIP song, with a try-end pause of 1 to 15 s, gets the pay dialog and
            // then the next song after that many seconds. Anyone else moves on at once.
            if (completed && !PlayerStateManager.this.tryListenTipShown) {
                Music music = SettingsHolder.player().getNowPlayMusic();
                int tryEndPos = PaySwitchUtil.getInstance().getTryEndPauseTime();
                if (!UserInfoHelper.isVip() && tryEndPos > 0 && tryEndPos <= 15 && music != null && music.isVipMusic() && !music.hasBought()) {
                    PaySwitchUtil.getInstance().increasePlayAuditionCount();
                    PlayerStateManager.getInstance().showPayVipDialog(false);
                    // The delay is tryEndPos seconds turned into milliseconds: 5 becomes 5 000 ms
                    // before playNext runs with the AUTOPLAY source.
                    MessageManager.getInstance().addSubscriberForId(tryEndPos * 1000, new MessageManager.MessageSubscriber() {
                        @Override
                        public void call() {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[784] >> 4 & 1) > 0
                                    && SwordProxy.proxyOneArg(null, this, 6277).isSupported) {
                                return;
                            }
                            PlayController.getInstance().playNext(PlayFrom.AUTOPLAY.getValue());
                        }
                    });
                } else {
                    PlayController.getInstance().playNext(PlayFrom.AUTOPLAY.getValue());
                }
            }
            KwCarPlay.setTipText("");
            // KwCarPlay is told 0 when the song completed and 1 when it did not.
            KwCarPlay.notifyPlayState(App.getInstance(), !completed ? 1 : 0);
        }
    };

    /**
     * 歌词主图更新监听
     */
    MessageObserver lyricObserver = new LyricDownloadListener() {
        @Override
        public void onHeadPic(LyricsDefine.DownloadStatus status, String url) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[777] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{status, url}, this, 6218).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "ILyricObserver_HeadPic " + status.name());
            // SUCCESS puts the head picture url into the subtitle. FAILED, or BEGIN with no url,
            // clears it. Any other status leaves the subtitle as it is.
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                PlayerStateManager.this.updateLyricHeadPic(url);
            } else if (status == LyricsDefine.DownloadStatus.FAILED) {
                PlayerStateManager.this.updateLyricHeadPic(null);
            } else if (status == LyricsDefine.DownloadStatus.BEGIN && url == null) {
                PlayerStateManager.this.updateLyricHeadPic(null);
            }
        }
    };

    /**
     * 播放列表更新监听
     */
    MessageObserver songListObserver = new ListChangeListener() {
        @Override
        public void onListChanged(String name, List<Music> added, List<Music> removed) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[778] >> 6 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{name, added, removed}, this, 6231).isSupported) {
                return;
            }
            // A change to the favourites list only re-reads the heart. A change to
            // "list.temporary" also rebuilds song info (mode 1 only) and the time text.
            if (ListType.LIST_MY_FAVORITE.getDisplayName().equals(name)) {
                PlayerStateManager.this.updateSongFavStatus();
            }
            if ("list.temporary".equals(name)) {
                if (PlayerStateManager.this.playerState.getPlayMode() == 1) {
                    PlayerStateManager.this.refreshSongInfo();
                }
                PlayerStateManager.this.updateSongFavStatus();
                PlayerStateManager.this.refreshTimeInfo();
            }
        }

        @Override
        public void onListItemRemoved(String listName) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[777] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(listName, this, 6224).isSupported) {
                return;
            }
            if (ListType.LIST_MY_FAVORITE.getDisplayName().equals(listName)) {
                PlayerStateManager.this.updateSongFavStatus();
            }
        }

        @Override
        public void onListItemAdded(String listName) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[778] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(listName, this, 6227).isSupported) {
                return;
            }
            if (ListType.LIST_MY_FAVORITE.getDisplayName().equals(listName)) {
                PlayerStateManager.this.updateSongFavStatus();
            }
        }

        @Override
        public void onListRefreshed() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[777] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6222).isSupported) {
                return;
            }
            // A full list refresh can change what is favourited, so the heart is read again.
            PlayerStateManager.this.updateSongFavStatus();
        }
    };

    private final listener.PlayStateListener playStateListener = new listener.PlayStateListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPauseChanged(boolean pause) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[777] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(pause, this, 6219).isSupported) {
                return;
            }
            // Only pauses matter here: a pause re-reads the favourite flag, and a resume does
            // nothing.
            if (pause) {
                PlayerStateManager.this.updateSongFavStatus();
            }
        }
    };

    private FmListener fmPlayControlObserver = new FmListener() {
        @Override
        public void onFmContentChanged(FMContent fmContent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[779] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(fmContent, this, 6236).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");
            // FM ready events act only in mode 5. The first one sets fmControlInit, refreshes,
            // fetches the favourite and starts auto-play, then returns. Later ones just refresh
            // and fetch the favourite.
            if (PlayerStateManager.this.playerState.getPlayMode() == 5) {
                PlayerStateManager.this.playerState.setSubtitle(null);
                CustomizerHolder.customizer.getMediaListener().setActive(true);
                if (!PlayerStateManager.this.fmControlInit) {
                    PlayerStateManager.this.fmControlInit = true;
                    if (PlayerStateManager.this.playerState.getPlayMode() == 5) {
                        PlayerStateManager.this.refreshFmInfo();
                        PlayerStateManager.this.fetchFmFavStatus(fmContent);
                    }
                    KwLogger.info("applog", "_autoPlay mFmPlayControlInit");
                    PlayerStateManager.this.startAutoPlay("IPlayControlObserver_ReadyPlay-fm");
                    return;
                }
                PlayerStateManager.this.refreshFmInfo();
                PlayerStateManager.this.fetchFmFavStatus(fmContent);
            }
        }

        @Override
        public void onFmLoaded(FMContent fmContent, boolean isFromReady) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[781] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{fmContent, isFromReady}, this, 6252).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setPauseByUser(false);
            // updateFmInfo(true) shows BUFFERING while the FM status ordinal is still 0, instead
            // of STOP.
            PlayerStateManager.this.updateFmInfo(true);
            PlayerStateManager.this.fetchFmFavStatus(fmContent);
        }

        @Override
        public void onFmStart() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[782] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6258).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            if (PlayerStateManager.this.playerState.getPlayMode() == 5) {
                PlayerStateManager.this.refreshFmInfo();
            }
        }

        @Override
        public void onFmPause() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[784] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6279).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            PlayerStateManager.this.refreshFmInfo();
        }

        @Override
        public void onFmStop() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[782] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6262).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            // Clears the paused-by-user flag, refreshes FM state and stops the progress timer,
            // which FM does not use for its own time text.
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.refreshFmInfo();
            if (null != PlayerStateManager.this.progressTimer)
                PlayerStateManager.this.progressTimer.stop();
        }

        @Override
        public void onFmNext() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[785] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6283).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            PlayerStateManager.this.refreshFmInfo();
        }

        @Override
        public void onFmPrevious() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[784] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6276).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            PlayerStateManager.this.refreshFmInfo();
        }

        @Override
        public void onFmContentUpdated(FMContent fmContent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[781] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(fmContent, this, 6254).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.refreshFmInfo();
            if (null != PlayerStateManager.this.progressTimer)
                PlayerStateManager.this.progressTimer.stop();
        }

        @Override
        public void onFmError(PlayDelegate.ErrorCode errorCode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[784] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(errorCode, this, 6273).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            PlayController.getInstance().setPauseByUser(false);
            // Only in mode 5 is the FM state refreshed and the error's enum name shown as a toast.
            if (PlayerStateManager.this.playerState.getPlayMode() == 5) {
                PlayerStateManager.this.refreshFmInfo();
                ToastUtil.show(errorCode.name());
            }
        }
    };

    private VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void onVipLoaded(List<VipUserInfo> list) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[782] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(list, this, 6260).isSupported) {
                return;
            }
            KwLogger.info(PlayerStateManager.TAG, "IVipMgrObserver_OnLoaded ");
            PlayControl playControl = SettingsHolder.player();
            // A user who becomes VIP while a VIP try-listen song is PLAYING in mode 1 gets that
            // song restarted through playMusicInList from its current position.
            if (playControl != null && UserInfoHelper.isVip() && PlayerStateManager.this.playerState.getPlayMode() == 1
                    && PlayerStateManager.this.playerState.getStatus() == PlayerState.Status.PLAYING
                    && MusicQualityUtils.isVipTryListenMusic(playControl.getNowPlayMusic())) {
                int currentPos = playControl.getCurrentPos();
                PlayController.getInstance().playMusicInList(playControl.getNowPlayMusic(), currentPos, PlayFrom.OTHER.getValue());
            }
            // Ads are hidden whenever VIP info loads, whatever the user's VIP state.
            AdManager.getInstance().hide();
        }

        @Override
        public void onVipLoadFailed(int code, String msg) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[790] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{code, msg}, this, 6321).isSupported) {
                return;
            }
            super.onVipLoadFailed(code, msg);
            KwLogger.info(PlayerStateManager.TAG, "IVIPMgrObserver_OnLoadFaild " + code + " msg " + msg);
        }
    };

    private LoginObserver loginObserver = new LoginObserver() {
        @Override
        public void onLogout(boolean success, String userInfo, int reason) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[779] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{success, userInfo, reason}, this, 6237).isSupported) {
                return;
            }
            // After the shared logout handling, stores 0 under "new_music_quality_when_download"
            // in ConfMgr.
            PlayerStateManager.this.handleLogout(success, userInfo, reason);
            ConfMgr.putInt("", "new_music_quality_when_download", 0, false);
            KwLogger.info(PlayerStateManager.TAG, "LogOut set dwn quality def");
        }

        @Override
        public void onLogin(boolean success, String msg, String userId) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[778] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{success, msg, userId}, this, 6229).isSupported) {
                return;
            }
            PlayerStateManager.this.handleLogin(success, msg, userId);
        }
    };

    /**
     * Lets an auto-login show the virtual VIP dialog only once, while a manual login always shows
     * it. handleLogout clears it.
     */
    private boolean virtualVipDialogShown = false;
    /**
     * Same one-time gate for ad binding on auto-login; handleLogout clears it so the next login
     * binds again.
     */
    private boolean commercialBindDone = false;

    BookObserver bookObserver = new BookObserver() {
        @Override
        public void onBookLoaded(BookBean bookBean, boolean subscribed) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[779] >> 2 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{bookBean, subscribed}, this, 6235).isSupported) {
                return;
            }
            // Book results count only in mode 4 and only for the book currently loaded, so a late
            // result for another book is dropped.
            if (PlayerStateManager.this.playerState.getPlayMode() == 4) {
                BookBean curBook = TingShuPlayHelper.getInstance().getCurBook();
                // The heart shows the subscription. Chapter info is then rebuilt without a
                // broadcast.
                if (curBook != null && curBook.mBookId == bookBean.mBookId) {
                    if (subscribed) {
                        KwLogger.info(PlayerStateManager.TAG, "\u5df2\u8ba2\u9605");
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 6\uff1atrue");
                        PlayerStateManager.this.playerState.setLoaded(true);
                    } else {
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 7\uff1afalse");
                        PlayerStateManager.this.playerState.setLoaded(false);
                    }
                    PlayerStateManager.this.updateTingShuInfo(false, false);
                }
            }
        }

        @Override
        public void onBookError() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[780] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6241).isSupported) {
                return;
            }
            // On a book error, the subscription of the current book is asked for again.
            if (PlayerStateManager.this.playerState.getPlayMode() == 4) {
                PlayerStateManager.this.updateTingShuSubscribeStatus();
            }
        }
    };

    private PlayTimeObserver seekObserver = new PlayTimeObserver() {
        @Override
        public void onTimeChanged(long time, boolean flag) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[780] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{time, flag}, this, 6244).isSupported) {
                return;
            }
            // Both time callbacks rebuild the song state the same way, ignoring the time and flag
            // values.
            PlayerStateManager.this.refreshSongInfo();
        }

        @Override
        public void onTimeSet(long time) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[779] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(time, this, 6234).isSupported) {
                return;
            }
            PlayerStateManager.this.refreshSongInfo();
        }
    };

    private VinylCollectObserver vinylObserver = new VinylCollectObserver() {
        @Override
        public void onCollectChanged() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[779] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6240).isSupported) {
                return;
            }
            // Vinyl favourites only matter in song mode and only for a current song of musicType
            // 1; the check itself runs asynchronously.
            if (PlayerStateManager.this.playerState.getPlayMode() != 1) {
                return;
            }
            Music music = SettingsHolder.player().getNowPlayMusic();
            if (music != null && music.musicType == 1) {
                PlayerStateManager.this.updateVinylFavStatus(music);
            }
        }
    };

    private MessageObserver fmProgramObserver = new FmProgramObserver() {
        @Override
        public void onProgramUpdate(String program) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[780] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(program, this, 6243).isSupported) {
                return;
            }
            KwLogger.debug(PlayerStateManager.TAG, "IFmProgramObserver_update " + program);
            // The program text replaces the tagline. Listeners are notified without a KwCarPlay
            // broadcast.
            PlayerStateManager.this.playerState.setTagline(program);
            PlayerStateManager.this.notifyPlayerStateChange(false);
        }
    };

    private KwTimer.KwTimerCallback progressTimerCallback = new KwTimer.KwTimerCallback() {
        @Override
        public void onTimerTick(KwTimer timer) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[780] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(timer, this, 6246).isSupported) {
                return;
            }
            // Runs on each 300 ms tick between start(300) and stop; it rebuilds the time fields
            // and notifies progress observers.
            PlayerStateManager.this.refreshTimeInfo();
        }
    };

    private TingShuPlayObserver tingShuPlayObserver = new TingShuPlayObserver() {
        @Override
        public void onReadyPlay() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[782] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6264).isSupported) {
                return;
            }
            // Each chapter callback calls its super method first, then updates state only as far
            // as the current mode allows.
            super.onReadyPlay();
            if (PlayerStateManager.this.playerState.getPlayMode() == 4) {
                PlayerStateManager.this.playerState.setSubtitle(null);
                CustomizerHolder.customizer.getMediaListener().setActive(true);
                KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_ReadyPlay");
                PlayerStateManager.this.updateTingShuSubscribeStatus();
                PlayerStateManager.this.updateTingShuInfo(false, true);
            }
        }

        @Override
        public void onPlayFailed(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, long first, long second) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[786] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{errorCode, first, second}, this, 6293).isSupported) {
                return;
            }
            KwLogger.debug("tingShuPlayControlObserver",
                    "IPlayControlObserver_PlayFailed" + TingShuPlayHelper.getInstance().getStatus() + errorCode.name());
            PlayController.getInstance().setPauseByUser(false);
            // A chapter failure in mode 4 sets tsPlayFailed, refreshes and stops the timer. In
            // another mode, stopIfBook is called on the book player instead.
            if (PlayerStateManager.this.getPlayerState().getPlayMode() == 4) {
                PlayerStateManager.this.tsPlayFailed = true;
                PlayerStateManager.this.refreshTingShuInfo(false);
                if (PlayerStateManager.this.progressTimer != null) {
                    PlayerStateManager.this.progressTimer.stop();
                }
            } else {
                // Called when the state belongs to song or FM mode.
                TingShuPlayHelper.getInstance().stopIfBook();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onRealPlay() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[784] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6278).isSupported) {
                return;
            }
            super.onRealPlay();
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_RealPlay");
            PlayController.getInstance().setPauseByUser(false);
            // Real chapter playback starts the progress timer and clears tsPlayFailed in mode 4;
            // in other modes stopIfBook is called.
            if (PlayerStateManager.this.getPlayerState().getPlayMode() == 4) {
                if (PlayerStateManager.this.progressTimer != null) {
                    PlayerStateManager.this.progressTimer.start(300);
                }
                PlayerStateManager.this.tsPlayFailed = false;
                PlayerStateManager.this.refreshTingShuInfo(false);
            } else {
                TingShuPlayHelper.getInstance().stopIfBook();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPause() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[785] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6282).isSupported) {
                return;
            }
            super.onPause();
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_Pause");
            // A pause refreshes chapter info only in mode 4, but stops the progress timer in every
            // mode.
            if (PlayerStateManager.this.playerState.getPlayMode() == 4) {
                PlayerStateManager.this.refreshTingShuInfo(false);
            }
            if (PlayerStateManager.this.progressTimer != null) {
                PlayerStateManager.this.progressTimer.stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBuffering() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[783] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6267).isSupported) {
                return;
            }
            super.onWaitForBuffering();
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            PlayerStateManager.this.refreshTingShuInfo(false);
        }

        @Override
        public void onContinue() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[785] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6288).isSupported) {
                return;
            }
            super.onContinue();
            PlayController.getInstance().setPauseByUser(false);
            PlayerStateManager.this.tsPlayFailed = false;
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_Continue");
            // Unlike onRealPlay, onContinue restarts the timer and refreshes chapter info without
            // checking the mode.
            if (PlayerStateManager.this.progressTimer != null) {
                PlayerStateManager.this.progressTimer.start(300);
            }
            PlayerStateManager.this.refreshTingShuInfo(false);
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBufferingFinish() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[783] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6272).isSupported) {
                return;
            }
            super.onWaitForBufferingFinish();
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            PlayerStateManager.this.refreshTingShuInfo(false);
        }

        @Override
        public void onSeek(int position) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[788] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(position, this, 6309).isSupported) {
                return;
            }
            // A chapter seek passes the position, not a percent, to state listeners after
            // refreshing the time.
            super.onSeek(position);
            PlayerStateManager.this.refreshTimeInfo();
            PlayerStateManager.this.notifySeek(position);
        }

        @Override
        public void onPreStart(boolean buffering) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[784] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(buffering, this, 6275).isSupported) {
                return;
            }
            super.onPreStart(buffering);
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_PreSart buffering" + buffering);
            PlayController.getInstance().setPauseByUser(false);
            // The buffering flag decides whether an INIT chapter status shows as BUFFERING. There
            // is no broadcast here.
            PlayerStateManager.this.updateTingShuInfo(buffering, false);
        }

        @Override
        public void onPlayStop(boolean completed) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[787] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(completed, this, 6303).isSupported) {
                return;
            }
            // The timer is always stopped, and chapter info is refreshed only in mode 4.
            super.onPlayStop(completed);
            KwLogger.debug("tingShuPlayControlObserver", "IPlayControlObserver_PlayStop");
            if (PlayerStateManager.this.progressTimer != null) {
                PlayerStateManager.this.progressTimer.stop();
            }
            if (PlayerStateManager.this.playerState.getPlayMode() == 4) {
                PlayerStateManager.this.refreshTingShuInfo(false);
            }
        }
    };

    /**
     * elapsedRealtime of the first background attempt to show the pay dialog; 0 means none yet.
     * showPayVipDialog resets it, and retries stop once tryEndPos seconds have passed since that
     * time.
     */
    private long vipDialogTimestamp = 0L;
    /**
     * 播放状态：播放内容 、数据列表等
     */
    private final PlayerState playerState = new PlayerState();
    /**
     * 播放状态更新监听
     */
    private final HashSet<StateListener> playerStateChangeListeners = new HashSet<>();
    /**
     * 进度更新监听
     */
    private final HashSet<StateObserver> progressChangeListeners = new HashSet<>();
    /**
     * 获取当前进度的计时器
     */
    private KwTimer progressTimer = new KwTimer(progressTimerCallback);

    static {
        TAG = "PlayerStateManager";
    }

    /**
     * Private constructor; the single instance is built inside SingletonHolder when getInstance
     * first touches it.
     */
    private PlayerStateManager() {
    }

    /**
     * Applies an FM favourite query result. Any non-zero errorType is dropped without a message. A
     * result for content that is no longer the current FM item is dropped too, so a late reply
     * cannot set the heart of the next item.
     */
    private void updateFmFavStatus(FMContent fmContent, int errorType, String errorMsg, Boolean isFav) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[845] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{fmContent, errorType, errorMsg, isFav}, this, 6762).isSupported) {
            return;
        }
        if (errorType != 0) {
            return;
        }
        KwLogger.debug(TAG, "updateFmFavStatus " + isFav);
        // The id comparison uses equals on the result content's id against the current content's
        // id.
        if (playerState.getPlayMode() == 5) {
            FMContent currentFmContent = SettingsHolder.getPlayControl().getCurrentContent();
            if (currentFmContent != null && currentFmContent.getId().equals(fmContent.getId())) {
                KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 3\uff1a" + isFav);
                playerState.setLoaded(isFav);
                notifyPlayerStateChange(false);
            }
        }
    }

    /**
     * Fades the song player from full volume to silence over lowerVolume milliseconds, in 40 ms
     * ticks. For example, 2 500 ms gives 62.5 ticks' worth of steps, so the level passes 0 on the
     * 63rd tick and the timer stops itself.
     */
    private void lowerVolume(int lowerVolume) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(lowerVolume, this, 6420).isSupported) {
            return;
        }
        KwLogger.info(TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c lowerVolume:" + lowerVolume);
        KwTimer fadeTimer = volumeFadeTimer;
        // Any earlier fade is stopped first, so two timers never write the volume at once.
        if (fadeTimer != null) {
            fadeTimer.stop();
        }
        // Each fade starts from full volume, whatever level an earlier fade had reached.
        playerVolumeRate = 1.0F;
        // 每40毫秒降低一次音量，在剩余时间内降到0
        (volumeFadeTimer = new KwTimer(new KwTimer.KwTimerCallback() {
            @Override
            public void onTimerTick(KwTimer timer) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[783] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(timer, this, 6271).isSupported) {
                    return;
                }
                // Step = 1 / (lowerVolume / 40). For 2 000 ms that is 1 / 50 = 0.02 per tick, so
                // 50 ticks bring 1.0 down to 0.
                PlayerStateManager.this.playerVolumeRate -= NumberUtils.safeDivideFloat(1.0F, NumberUtils.safeDivideFloat(lowerVolume, 40.0F));
                Log.e("applog", "lowerVolume vol" + PlayerStateManager.this.playerVolumeRate);
                SettingsHolder.player().setPlayerVolumeRate(PlayerStateManager.this.playerVolumeRate);
                // 降低到0时停掉计时器
                if (PlayerStateManager.this.playerVolumeRate <= 0.0F) {
                    // The level is already sent to the player before this stop, so the last value
                    // written can be slightly below 0.
                    timer.stop();
                }
            }
        })).start(40);
    }

    /**
     * Tells every state listener onStateReset. By default that calls onListChanged, onCleared and
     * onIdle; it runs only when setPlayContentType sees a new type.
     */
    private void notifyContentTypeChanged() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6367).isSupported) {
            return;
        }
        if (playerStateChangeListeners.size() != 0) {
            for (StateListener playerStateChangeListener : playerStateChangeListeners) {
                playerStateChangeListener.onStateReset();
            }
        }
    }

    /**
     * Each progress observer gets the same live PlayerState object, not a copy.
     */
    private void notifyProgressChanged() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6365).isSupported) {
            return;
        }
        if (progressChangeListeners.size() != 0) {
            for (StateObserver progressChangeListener : progressChangeListeners) {
                progressChangeListener.onProgressChanged(playerState);
            }
        }
    }

    /**
     * State listeners get onSeek with whatever unit the caller passed: a percent from the song
     * observer and a position from the chapter observer.
     */
    private void notifySeek(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(position, this, 6369).isSupported) {
            return;
        }
        if (!playerStateChangeListeners.isEmpty()) {
            for (StateListener playerStateChangeListener : playerStateChangeListeners) {
                playerStateChangeListener.onSeek(position);
            }
        }
    }

    /**
     * Full notification including the KwCarPlay broadcast; updateFmInfo always ends here.
     */
    private void broadcastPlayerState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6362).isSupported) {
            return;
        }
        notifyPlayerStateChange(true);
    }

    /**
     * Order: state listeners first, then progress observers, then KwCarPlay, which is told only
     * when sendBroadcast is true. Every listener sees the shared playerState object.
     */
    private void notifyPlayerStateChange(boolean sendBroadcast) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[795] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(sendBroadcast, this, 6363).isSupported) {
            return;
        }
        if (playerStateChangeListeners.size() != 0) {
            for (StateListener playerStateChangeListener : playerStateChangeListeners) {
                playerStateChangeListener.onStateChanged(playerState);
            }
        }
        notifyProgressChanged();
        KwLogger.info(TAG, "notifyPlayerStateChange:" + playerState.getStatus() + " sendBroadcast------------\uff1a" + sendBroadcast);
        if (sendBroadcast) {
            KwCarPlay.notifyPlayerState(playerState);
        }
    }

    /**
     * Runs for each login result. It tells KwCarPlay, reloads per-user vinyl, tip and try-listen
     * data, and on success may show the virtual VIP dialog, rebind ads and record privacy consent.
     * In FM mode it fetches or clears the heart.
     */
    private void handleLogin(boolean success, String msg, String userId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[823] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{success, msg, userId}, this, 6591).isSupported) {
            return;
        }
        // While someone is logged in, KwCarPlay hears only successes, and a failed attempt is not
        // passed on. With no one logged in, the raw success flag is passed.
        if (UserInfoHelper.isLogin()) {
            if (success) {
                KwCarPlay.notifyLogin(true, StringUtils.parseLong(userId), msg);
            }
        } else {
            KwCarPlay.notifyLogin(success, StringUtils.parseLong(userId), msg);
        }
        // Auto-login is told apart by the login type on the stored user info, compared without
        // regard to case.
        boolean isAutoLogin = UserInfo.LOGIN_TYPE_AUTO.equalsIgnoreCase(UserInfoHelper.getUserInfo().getLoginType());
        String logTag = TAG;
        KwLogger.debug(logTag + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin " + success + ",playType:"
                + playerState.getPlayMode() + " isAutoLogin:" + isAutoLogin);
        VinylCollectManager.getInstance().fetchCollectedAlbums();
        // A manual login passes true to loadTipInfo and reset, and an auto-login passes false.
        VoiceTypeUtil.getInstance().loadTipInfo(!isAutoLogin);
        TryListenUtil.getInstance().reset(!isAutoLogin);

        if (success) {
            KwLogger.info(logTag, "isVirtualIdVip:" + TemporaryPayHelper.isTemporaryPaying());
            if (TemporaryPayHelper.isTemporaryPaying()) {
                // Manual logins always show the virtual VIP dialog while temporary paying is on;
                // auto-logins show it only until virtualVipDialogShown is set.
                if (!isAutoLogin || !virtualVipDialogShown) {
                    virtualVipDialogShown = true;
                    DialogUtils.showVirtualVipDialog(0);
                    KwLogger.debug(logTag + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]showVirtualVip-bind");
                }
            } else {
                LoginDialogPatternUtil.INSTANCE.requestLinkV7();
            }

            // Ad binding runs on every manual login and once for auto-login until logout clears
            // commercialBindDone.
            if (!isAutoLogin || !commercialBindDone) {
                commercialBindDone = true;
                // With a free mode other than HIDDEN, an existing bound id is cleared before
                // binding again and requesting config. HIDDEN hides ads instead.
                if (AdManager.freeModeType != FreeModeType.HIDDEN) {
                    if (StringUtils.isNotEmpty(AdManager.boundId)) {
                        AdManager.getInstance().clearBind();
                    }
                    AdManager.getInstance().bind();
                    AdManager.getInstance().requestConfig();
                } else {
                    AdManager.getInstance().hide();
                }
                KwLogger.debug(logTag + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]AdUtils bindOpt");
            }

            // Privacy consent is recorded only for a manual login.
            if (!isAutoLogin) {
                PrivacyAgreement.markPrivacyAgreed();
                PrivacyAgreement.markLoginPrivacyAgreed();
                KwLogger.debug(logTag + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]save Agreed");
            }
        }

        // In FM mode a manual successful login fetches the favourite for the current content. A
        // failure with no one logged in clears the heart and notifies without a broadcast.
        if (playerState.getPlayMode() == 5) {
            if (success) {
                if (!isAutoLogin) {
                    fetchFmFavStatus(SettingsHolder.getPlayControl().getCurrentContent());
                    KwLogger.debug(logTag + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]fetch fm Fav");
                }
            } else if (!UserInfoHelper.isLogin()) {
                KwLogger.debug(logTag + "-onLogin",
                        "PlayerStateManager-IUserInfoMgrObserver_OnLogin-false-[do]\u6d4b\u8bd5\u6536\u85cf 4\uff1afalse");
                playerState.setLoaded(false);
                notifyPlayerStateChange(false);
            }
        }
    }

    /**
     * Clears every piece of per-user state that login set up, so the next login starts fresh. Both
     * one-time flags go back to false, so a later auto-login shows the dialog and binds ads again.
     */
    private void handleLogout(boolean success, String userInfo, int reason) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[825] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{success, userInfo, reason}, this, 6604).isSupported) {
            return;
        }
        KwLogger.debug(TAG, "IUserInfoMgrObserver_OnLogout " + success + ",playType:" + playerState.getPlayMode());
        // KwCarPlay is told of the logout before any local state is reset.
        KwCarPlay.notifyLogout();
        VinylCollectManager.getInstance().reset();
        VoiceTypeUtil.getInstance().loadTipInfo(true);
        TryListenUtil.getInstance().reset(true);
        virtualVipDialogShown = false;
        commercialBindDone = false;

        // 退出登录 取消音效
        SoundQualityProvider.INSTANCE.disableUltimateSound();
        // Only a successful logout in FM mode clears the heart.
        if (playerState.getPlayMode() == 5 && success) {
            KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 5\uff1afalse");
            playerState.setLoaded(false);
            notifyPlayerStateChange(false);
        }

        // 用户登出后 受限音质的逻辑
        if (SettingsHolder.setting().getPlayQuality() > MusicQuality.HIGHQUALITY.ordinal()) {
            // When the play quality setting is above HIGHQUALITY, the download-when-play quality
            // is set to MusicQualityUtils' default quality.
            MusicQuality curQuality = MusicQualityUtils.getDefaultQuality();
            SettingsHolder.setting().setDownloadWhenPlayQuality(curQuality.ordinal());
        }

        // Ads go through the same rebind or hide rule as on login, for the logged-out user.
        if (AdManager.freeModeType != FreeModeType.HIDDEN) {
            if (StringUtils.isNotEmpty(AdManager.boundId)) {
                AdManager.getInstance().clearBind();
            }
            AdManager.getInstance().bind();
            AdManager.getInstance().requestConfig();
        } else {
            AdManager.getInstance().hide();
        }

        // Reason 3 adds a toast with the login_expired_tips string; other reasons are silent.
        if (reason == 3) {
            ToastUtil.show(App.getRealApplication().getString(R.string.login_expired_tips));
        }

        // The audio effect is closed on every logout, after the ultimate sound was disabled above.
        new DefaultAudioEffectManager().closeEffect(true);
    }

    /**
     * Plays the tip url on its own MediaPlayer while setVoicePrompt tells the song player a prompt
     * is playing. Completion and error both clear the flag, release the player and call
     * completeVoiceTipPlay. A 10 s check skips to the next song if the tip is still running, and a
     * setup exception does the same at once.
     */
    private void playVoiceTip(String playVoiceTip) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[801] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(playVoiceTip, this, 6416).isSupported) {
            return;
        }
        KwLogger.info(TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip:");
        // The flag is both this class's record and the value sent to the player; every exit sets
        // it back to false.
        voiceTipPlaying = true;
        SettingsHolder.player().setVoicePrompt(voiceTipPlaying);
        // The player is final so the 10 s callback can release it, but only while voiceTipPlaying
        // is still true, so a player already released by completion is not released again here.
        final MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(playVoiceTip);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[782] >> 0 & 1) > 0
                            && SwordProxy.proxyOneArg(mp, this, 6257).isSupported) {
                        return;
                    }
                    // The completion listener is removed before release, and then the flag is
                    // cleared.
                    if (mp != null) {
                        mp.setOnCompletionListener(null);
                        mp.release();
                    }
                    KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip onCompletion");
                    PlayerStateManager.this.voiceTipPlaying = false;
                    SettingsHolder.player().setVoicePrompt(PlayerStateManager.this.voiceTipPlaying);
                    PlayerStateManager.this.completeVoiceTipPlay();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[782] >> 6 & 1) > 0) {
                        SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{mp, what, extra}, this, 6263);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                    }
                    KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip onError");
                    PlayerStateManager.this.voiceTipPlaying = false;
                    SettingsHolder.player().setVoicePrompt(PlayerStateManager.this.voiceTipPlaying);
                    PlayerStateManager.this.completeVoiceTipPlay();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener, and this player is released here.
                    if (mp != null) {
                        mp.release();
                    }
                    return true;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[784] >> 1 & 1) > 0
                            && SwordProxy.proxyOneArg(mp, this, 6274).isSupported) {
                        return;
                    }
                    KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip onPrepared");
                    // Playback starts only once asynchronous preparation finishes.
                    mp.start();
                }
            });
            // Returns at once; onPrepared, onError or the 10 s check takes over from here.
            player.prepareAsync();
            // 10秒后语音仍未播完则强制结束
            MessageManager.getInstance().addSubscriberForId(10000, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[783] >> 5 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 6270).isSupported) {
                        return;
                    }
                    KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip asyncRun voiceComplete:"
                            + PlayerStateManager.this.voiceTipPlaying);
                    // After completion or error the flag is already false, so this callback does
                    // nothing. Only a tip still running after 10 s is cut off and followed by the
                    // next song.
                    if (PlayerStateManager.this.voiceTipPlaying) {
                        PlayerStateManager.this.voiceTipPlaying = false;
                        SettingsHolder.player().setVoicePrompt(PlayerStateManager.this.voiceTipPlaying);
                        if (player != null) {
                            player.release();
                        }
                        SettingsHolder.player().playNextMusic(false);
                    }
                }
            });
        } catch (Exception e) {
            String logTag = TAG;
            KwLogger.info(logTag, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playVoiceTip IOException");
            KwLogger.errorWithThrowable(logTag, " m:playVoiceTip ", e);
            // A failure while setting up the tip still releases the player and moves to the next
            // song, so the song does not stay faded with no tip.
            voiceTipPlaying = false;
            SettingsHolder.player().setVoicePrompt(voiceTipPlaying);
            player.release();
            SettingsHolder.player().playNextMusic(false);
        }
    }

    /**
     * Makes sure a FLUENT choice has a source. If the song has no local fluent copy,
     * download-when-play falls back to HIGHQUALITY. init calls it with a null song.
     */
    private void adjustQualityForPlay(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[844] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(music, this, 6756).isSupported) {
            return;
        }
        // Reads the play quality setting, not the song's quality.
        int conSelect = SettingsHolder.setting().getPlayQuality();
        if (MusicQuality.FLUENT.ordinal() == conSelect && !MusicQualityUtils.hasLocalFluentQuality(music)) {
            SettingsHolder.setting().setDownloadWhenPlayQuality(MusicQuality.HIGHQUALITY.ordinal());
            KwLogger.info(TAG, "resetDwnWhenPlyQuality2Height");
        }
    }

    /**
     * The head picture url is kept in the subtitle field, which getCurrentMusic and getPlayList
     * later read as the image url in mode 4.
     */
    private void updateLyricHeadPic(String url) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[799] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(url, this, 6395).isSupported) {
            return;
        }
        playerState.setSubtitle(url);
        CustomizerHolder.customizer.getMediaListener().setActive(true);
        notifyPlayerStateChange(false);
    }

    /**
     * Sets the mode on the state, saves it to ConfMgr under playmgr/key_play_content_type only
     * when it differs, and fires onStateReset only when it differs from the last type set here.
     */
    private void setPlayContentType(int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[801] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(type, this, 6412).isSupported) {
            return;
        }
        KwLogger.info(TAG, " type:" + type);
        playerState.setPlayMode(type);
        if (ConfMgr.getInt("playmgr", "key_play_content_type", 1) != type) {
            ConfMgr.putInt("playmgr", "key_play_content_type", type, true);
        }
        // playContentType starts at -1, so the first call after start-up always resets listeners
        // even when the saved mode matches.
        if (playContentType != type) {
            playContentType = type;
            notifyContentTypeChanged();
        }
    }

    /**
     * When the galaxy effect switch is on, a galaxy effect name is set, and the song plays at
     * ZPGA501 or ZPLY quality, playback pauses and a confirm dialog shows. Closing the dialog in
     * any way closes the audio effect and plays the current song again.
     */
    private void checkGalaxyEffectQuality(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(music, this, 6423).isSupported) {
            return;
        }
        boolean isUltiSound = SettingsHolder.getSuperSound().isUltimateSoundOpen();
        boolean isMatchSuper = true;
        // Either the switch being off or an empty name rules out the clash.
        if (!ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false)
                || TextUtils.isEmpty(ConfMgr.getString("appconfig", "key_galaxy_effect_name", null))) {
            isMatchSuper = false;
        }
        int musicQuality = MusicQualityUtils.getCurrentPlayQuality(music);
        KwLogger.info(TAG, "isUlti:" + isUltiSound + " isSuperSound:" + isMatchSuper + " quality:" + musicQuality);
        if ((musicQuality == MusicQuality.ZPGA501.ordinal() || musicQuality == MusicQuality.ZPLY.ordinal()) && isMatchSuper) {
            // The pause comes first, so the song does not play on while the dialog is open.
            PlayController.getInstance().pauseByUser();
            String dialogTitle = KwApp.getInstance().getString(R.string.dialog_title);
            String msg = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
            String confirmMsg = KwApp.getInstance().getString(R.string.i_know);
            DialogUtils.showConfirmDialog(MainActivity.M(), dialogTitle, msg, confirmMsg,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[775] >> 7 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 6208).isSupported) {
                        return;
                    }
                    dialog.dismiss();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[776] >> 4 & 1) > 0
                            && SwordProxy.proxyOneArg(dialog, this, 6213).isSupported) {
                        return;
                    }
                    // The dismiss listener, not the button, does the work, so closing the dialog
                    // by any means closes the effect and plays the current song again.
                    KwLogger.info("Tag", "onCancel:");
                    new DefaultAudioEffectManager().closeEffect(true);
                    Music music = SettingsHolder.player().getNowPlayMusic();
                    if (music != null) {
                        PlayController.getInstance().playSingleMusic(music);
                    }
                }
            });
        }
    }

    /**
     * Asks the FM service whether the content is a favourite. It is skipped when no one is logged
     * in or the content is null, and the reply goes to updateFmFavStatus.
     */
    private void fetchFmFavStatus(FMContent fmContent) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[812] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(fmContent, this, 6504).isSupported) {
            return;
        }
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        if (fmContent == null) {
            return;
        }
        FmApi.queryFavorite(fmContent.getId(), new FmFavStatusCallback(this, fmContent));
    }

    /**
     * Static bridge that lets outside code run the private tryAutoPlay on a given manager.
     */
    public static void accessTryAutoPlay(PlayerStateManager manager) {
        manager.tryAutoPlay();
    }

    /**
     * Enables the controls, then rebuilds FM state with loading off, which always broadcasts.
     */
    private void refreshFmInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6370).isSupported) {
            return;
        }
        playerState.setEnabled(true);
        updateFmInfo(false);
    }

    /**
     * Static bridge to the private updateFmFavStatus for callbacks that hold this manager.
     */
    public static void accessUpdateFmFavStatus(PlayerStateManager manager, FMContent fmContent, int errorType, String errorMsg, Boolean isFav) {
        manager.updateFmFavStatus(fmContent, errorType, errorMsg, isFav);
    }

    /**
     * Switches to mode 5 and fills the state from the current FM content, or from app name and
     * slogan when there is none. Status follows the FM status ordinal: 0 gives STOP, or BUFFERING
     * when loading; 1 PLAYING; 2 BUFFERING; 3 PAUSE; 4 STOP; any other ordinal keeps the old
     * status.
     */
    private void updateFmInfo(boolean isLoading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(isLoading, this, 6372).isSupported) {
            return;
        }
        String logTag = TAG;
        KwLogger.debug(logTag, "updateFmInfo");
        setPlayContentType(5);
        // The FM content's image url is stored as the description.
        FMContent fmContent = SettingsHolder.getPlayControl().getCurrentContent();
        if (fmContent != null) {
            playerState.setAppName(fmContent.getName());
            playerState.setTagline(ModMgrFactory.getAppInfoMgr().getAppSlogan());
            playerState.setDescription(fmContent.getImageUrl());
            playerState.setPlayContent(ContentUtil.fromFmContent(fmContent));
        } else {
            playerState.setAppName(App.getRealApplication().getString(com.tencent.xpm.R.string.app_name));
            playerState.setTagline(App.getRealApplication().getString(R.string.play_slogan));
            playerState.setDescription(null);
            playerState.setPlayContent(null);
        }

        PlayDelegate.Status playStatus = SettingsHolder.getPlayControl().getStatus();
        KwLogger.debug(logTag, "playStatus:" + playStatus.name());

        switch (playStatus.ordinal()) {
            case 0:
                if (isLoading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.STOP);
                }
                break;
            case 1:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case 2:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            case 3:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case 4:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            default:
                break;
        }

        // FM updates always go to KwCarPlay, unlike songs, where the caller decides.
        broadcastPlayerState();
    }

    /**
     * Static bridge to the private onFmUnfavResult.
     */
    public static void accessOnFmUnfavResult(PlayerStateManager manager, FMContent fmContent, int errorType, String errorMsg, Boolean result) {
        manager.onFmUnfavResult(fmContent, errorType, errorMsg, result);
    }

    /**
     * Sets the favourite flag for the current song. It is skipped in mode 4, where the book
     * subscription sets it. Vinyl songs are checked asynchronously; other songs are looked up by
     * rid in a named favourites list.
     */
    private void updateSongFavStatus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[799] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6397).isSupported) {
            return;
        }
        if (playerState.getPlayMode() == 4) {
            return;
        }

        Music music = SettingsHolder.player().getNowPlayMusic();
        // With no current song the heart is cleared but listeners are not notified; the next
        // notification will carry it.
        if (music == null) {
            KwLogger.debug(TAG, "\u6d4b\u8bd5\u6536\u85cf 12\uff1afalse");
            playerState.setLoaded(false);
            return;
        }
        // A song that cannot be collected, or any playing ad, disables the button and shows no
        // heart.
        boolean enable = MusicActionUtils.isCollectable(music);
        // 广告播放时收藏按钮状态置为不可点击状态
        if (TencentAdManager.getInstance().isAdPlaying()) {
            enable = false;
        }
        playerState.setEnabled(enable);

        if (!enable) {
            KwLogger.debug(TAG, "\u6d4b\u8bd5\u6536\u85cf 13\uff1atrue");
            playerState.setLoaded(false);
            notifyPlayerStateChange(false);
            return;
        }

        // 2496黑胶收藏
        if (music.musicType == 1) {
            KwLogger.debug(TAG, "updateSongFavStatus TYPE_2496");
            updateVinylFavStatus(music);
            return;
        }
        // A missing list counts as not favourite; otherwise a non-negative index of the rid means
        // favourite.
        MusicList favoriteList = SettingsHolder.musicList().getListByName("\u6211\u559c\u6b22\u542c");
        boolean isFav = favoriteList != null && favoriteList.indexOfId(music.rid) >= 0;
        playerState.setLoaded(isFav);
        notifyPlayerStateChange(false);
    }

    /**
     * Static bridge to the private onFmFavResult.
     */
    public static void accessOnFmFavResult(PlayerStateManager manager, FMContent fmContent, int errorType, String errorMsg, Boolean result) {
        manager.onFmFavResult(fmContent, errorType, errorMsg, result);
    }

    /**
     * Full rebuild that broadcasts: updateSongStatus(false, false), then updateSongInfo with
     * broadcast, then applySongInfo with isFromReady false.
     */
    private void refreshSongInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[796] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6376).isSupported) {
            return;
        }
        updateSongStatus(false, false);
    }

    /**
     * Hands an AutoPlayTask holding this manager to the customizer's runAfterAutoPlay. The from
     * text is only logged.
     */
    private void startAutoPlay(String from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[803] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(from, this, 6429).isSupported) {
            return;
        }
        KwLogger.debug(TAG + "-autoPlay", "_autoPlay()-from:" + from);
        CustomizerHolder.customizer.runAfterAutoPlay(new AutoPlayTask(this));
    }

    /**
     * Always broadcasts; loading and failed pass through unchanged.
     */
    private void updateSongStatus(boolean isLoading, boolean isFailed) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isLoading, isFailed}, this, 6379).isSupported) {
            return;
        }
        updateSongInfo(isLoading, isFailed, true);
    }

    /**
     * Fixes isFromReady to false, so STOP and PLAYING show as they are.
     */
    private void updateSongInfo(boolean isLoading, boolean isFailed, boolean sendBroadcast) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[798] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isLoading, isFailed, sendBroadcast}, this, 6389).isSupported) {
            return;
        }
        applySongInfo(false, isLoading, isFailed, sendBroadcast);
    }

    /**
     * Switches to mode 1 and fills title fields from the current song, or from a playing ad's
     * music. With no list or no song it shows app name and slogan and treats the status as INIT.
     * The player status is then mapped, and isFailed overrides everything with FAILED.
     */
    private void applySongInfo(boolean isFromReady, boolean isLoading, boolean isFailed, boolean sendBrodCast) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[797] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isFromReady, isLoading, isFailed, sendBrodCast}, this, 6381).isSupported) {
            return;
        }
        String logTag = TAG;
        KwLogger.debug(logTag, "updateSongInfo sendBrodCast:" + sendBrodCast + " \uff0cfromReady" + isFromReady
                + ",isFailed" + isFailed + ",sendBrodCast " + sendBrodCast);
        setPlayContentType(1);
        // During an ad, the ad's music stands in for the song, so the titles show the ad.
        Music music = SettingsHolder.player().getNowPlayMusic();
        if (TencentAdManager.getInstance().isAdPlaying()) {
            music = TencentAdManager.getInstance().getAdMusic();
        }

        MusicList currentList = SettingsHolder.player().getNowPlayList();
        PlayProxy.Status playStatus = SettingsHolder.player().getStatus();
        if (currentList != null && music != null) {
            playerState.setAppName(music.name);
            playerState.setTagline(music.artist);
            playerState.setTitle(music.album);
            playerState.setProgressMillis(music.rid);
            playerState.setPlayContent(MusicUtils.toPlayContent(music));
        } else {
            playerState.setAppName(App.getRealApplication().getString(com.tencent.xpm.R.string.app_name));
            playerState.setTagline(App.getRealApplication().getString(R.string.play_slogan));
            playerState.setTitle("");
            playerState.setProgressMillis(0L);
            playerState.setSubtitle(null);
            playerState.setPlayContent(null);
            // With nothing to show, the status counts as INIT whatever the player reports, so it
            // maps to INIT or, while loading, BUFFERING.
            playStatus = PlayProxy.Status.INIT;
            CustomizerHolder.customizer.getMediaListener().setActive(true);
        }
        KwLogger.debug(logTag, "playStatus:" + playStatus.name());
        // STOP and PLAYING become INIT only when isFromReady and sendBrodCast are both true. For
        // example, a ready event with playType 3 while playing shows INIT.
        switch (playStatus) {
            case STOP:
                if (isFromReady && sendBrodCast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.STOP);
                }
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                if (isFromReady && sendBrodCast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                } else {
                    playerState.setStatus(PlayerState.Status.PLAYING);
                }
                break;
            case INIT:
                if (isLoading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        // Failure is applied after the mapping, so it wins over any player status.
        if (isFailed) {
            playerState.setStatus(PlayerState.Status.FAILED);
        }
        notifyPlayerStateChange(sendBrodCast);
    }

    /**
     * Asks the FM service to remove the favourite; the reply goes to onFmUnfavResult.
     */
    private void removeFmFavorite(FMContent fmContent) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[812] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(fmContent, this, 6501).isSupported) {
            return;
        }
        FmApi.removeFavorite(fmContent.getId(), new FmFavRemoveCallback(this, fmContent));
    }

    /**
     * Time rebuild with loading off, so the cover angle is not reset.
     */
    private void refreshTimeInfo() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[800] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6406).isSupported) {
            return;
        }
        updateTimeInfo(false);
    }

    /**
     * Asks the FM service to add the favourite; the reply goes to onFmFavResult.
     */
    private void addFmFavorite(FMContent fmContent) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[804] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(fmContent, this, 6434).isSupported) {
            return;
        }
        FmApi.addFavorite(fmContent.getId(), new FmFavAddCallback(this, fmContent));
    }

    /**
     * Fills duration, position, list index and two time texts, then notifies only progress
     * observers. Mode 4 reads the chapter helper; every other mode reads the song player, with a
     * playing ad's length replacing the duration.
     */
    private void updateTimeInfo(boolean isLoading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[800] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(isLoading, this, 6408).isSupported) {
            return;
        }
        // With no current chapter, all three values are 0, which leads to the zero-duration texts.
        if (playerState.getPlayMode() == 4) {
            int duration;
            int position;
            int playlistIndex;
            if (TingShuPlayHelper.getInstance().getCurChapter() != null) {
                duration = TingShuPlayHelper.getInstance().getDuration();
                position = TingShuPlayHelper.getInstance().getPlayPosition();
                playlistIndex = TingShuPlayHelper.getInstance().getCurrentIndex();
            } else {
                duration = 0;
                position = 0;
                playlistIndex = 0;
            }
            // Minutes are ms / 60000 and seconds ms / 1000 % 60. For example, 245 300 ms gives 4
            // and 5.
            int posSec = position / 1000 % 60;
            int posMin = position / 60000;
            int durationSec = duration / 1000 % 60;
            int durationMin = duration / 60000;
            String positionText;
            String totalTimeText;
            // A zero duration shows 0 and 0 in both texts, whatever the position is.
            if (duration == 0) {
                positionText = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
                totalTimeText = positionText;
            } else {
                positionText = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), posMin, posSec);
                totalTimeText = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), durationMin, durationSec);
            }
            playerState.setDuration(duration);
            playerState.setPosition(position);
            playerState.setPlaylistIndex(playlistIndex);
            playerState.setPositionText(positionText);
            playerState.setTotalTimeText(totalTimeText);
            notifyProgressChanged();
            return;
        }

        int playDuration;
        int playPosition;
        int playlistIndex;
        if (SettingsHolder.player().getNowPlayMusic() != null) {
            playDuration = SettingsHolder.player().getDuration();
            // The position comes from the customizer and is given the loading flag.
            playPosition = CustomizerHolder.customizer.getPlaybackPosition(isLoading);
            playlistIndex = SettingsHolder.player().getNowPlayIndex();
            // 手动切歌复位音乐偏移量
            if (isLoading) {
                CircleImageUtils.angle = 0.0F;
            }
        } else {
            playDuration = 0;
            playPosition = 0;
            playlistIndex = 0;
        }

        // 开屏广告播放时长单位是s
        if (TencentAdManager.getInstance().isAdPlaying()) {
            // The ad reports its length in whole seconds, so it is multiplied by 1000. For
            // example, 15 becomes 15 000 ms.
            playDuration = TencentAdManager.getInstance().getAdMusic().durationSeconds * 1000;
        }

        // Same split as the chapter branch: 61 000 ms gives 1 minute and 1 second.
        int positionSec = playPosition / 1000 % 60;
        int positionMin = playPosition / 60000;
        int durationSec = playDuration / 1000 % 60;
        int durationMin = playDuration / 60000;

        String position;
        String totalTime;
        if (playDuration == 0) {
            position = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
            totalTime = position;
        } else {
            position = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), positionMin, positionSec);
            totalTime = StringUtils.formatSafe(KwApp.getInstance().getString(R.string.text_song_time), durationMin, durationSec);
        }

        playerState.setDuration(playDuration);
        playerState.setPosition(playPosition);
        playerState.setPlaylistIndex(playlistIndex);
        playerState.setPositionText(position);
        playerState.setTotalTimeText(totalTime);
        // No state-listener or KwCarPlay notice; only progress observers hear of time changes.
        notifyProgressChanged();
    }

    /**
     * Runs when a voice tip ends or fails. It schedules the next song after the try-end pause and
     * shows the pay dialog at once.
     */
    private void completeVoiceTipPlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6419).isSupported) {
            return;
        }
        String logTag = TAG;
        KwLogger.info(logTag, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c completeVoiceTipPlay tryEndPos:"
                + PaySwitchUtil.getInstance().getTryEndPauseTime());
        // The pause is in seconds: 5 schedules playNextMusic after 5 000 ms.
        MessageManager.getInstance().addSubscriberForId(PaySwitchUtil.getInstance().getTryEndPauseTime() * 1000,
                new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[783] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6266).isSupported) {
                    return;
                }
                KwLogger.info(PlayerStateManager.TAG, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c playNext");
                SettingsHolder.player().playNextMusic(false);
            }
        });
        KwLogger.info(logTag, "\u8bed\u97f3\u63d0\u793alog VIP\u8bd5\u542c showPayVipDialog");
        // isManual is true, so the dialog shows even when isShowSuperPayWeb is off.
        getInstance().showPayVipDialog(true);
    }

    /**
     * Chapter rebuild with a broadcast.
     */
    private void refreshTingShuInfo(boolean isLoading) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[827] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(isLoading, this, 6623).isSupported) {
            return;
        }
        updateTingShuInfo(isLoading, true);
    }

    /**
     * Queries the current book's subscription and sets the heart from the answer. With no current
     * book nothing happens.
     */
    private void updateTingShuSubscribeStatus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[827] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6617).isSupported) {
            return;
        }
        BookBean bookBean = TingShuPlayHelper.getInstance().getCurBook();
        if (bookBean != null) {
            KwLogger.debug("applog", "\u6d4b\u8bd5\u6536\u85cf" + bookBean.mBookId);
            SubscribeMgrImpl.getInstance().querySubscribeState(bookBean.mBookId, new SubscribeCallbacks.ResultCallback() {
                @Override
                public void onSubscribeResult(int subscribeResult) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[781] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(subscribeResult, this, 6251).isSupported) {
                        return;
                    }
                    // 2 means subscribed and sets the heart. 1 and -1 clear it. Any other result
                    // leaves the heart as it was, though chapter info is still rebuilt.
                    if (subscribeResult == 2) {
                        KwLogger.info(PlayerStateManager.TAG, "\u5df2\u8ba2\u9605");
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 9\uff1atrue");
                        PlayerStateManager.this.playerState.setLoaded(true);
                    } else if (subscribeResult == 1) {
                        KwLogger.info(PlayerStateManager.TAG, "\u7acb\u5373\u8ba2\u9605");
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 10\uff1atrue");
                        PlayerStateManager.this.playerState.setLoaded(false);
                    } else if (subscribeResult == -1) {
                        KwLogger.info(PlayerStateManager.TAG, "\u672a\u767b\u5f55");
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 11\uff1atrue");
                        PlayerStateManager.this.playerState.setLoaded(false);
                    }
                    // The rebuild after the answer does not broadcast.
                    PlayerStateManager.this.updateTingShuInfo(false, false);
                }
            });
        }
    }

    /**
     * Switches to mode 4 and fills titles from the current chapter, or from defaults with INIT
     * status when there is no chapter or list. Status mapping matches FM, except that ordinal 0
     * without loading gives INIT instead of STOP.
     */
    private void updateTingShuInfo(boolean isLoading, boolean sendBroadcast) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[828] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{isLoading, sendBroadcast}, this, 6627).isSupported) {
            return;
        }
        KwLogger.debug("PlayerStateManager", "updateTingShuInfo" + playerState.isLoaded() + " -----------sendBroadcast:" + sendBroadcast);
        // Controls are always enabled for chapters.
        playerState.setEnabled(true);
        setPlayContentType(4);
        ChapterBean chapterBean = DownloadManager.getPlayControl().getCurrentChapter();
        List<ChapterBean> list = DownloadManager.getPlayControl().getChapterList();
        cn.zenrevik.changtingkit.core.play.PlayProxy.Status playStatus = TingShuPlayHelper.getInstance().getStatus();

        if (list != null && chapterBean != null) {
            playerState.setAppName(chapterBean.mName);
            playerState.setTagline(chapterBean.mArtist);
            playerState.setTitle(chapterBean.mBookName);
            playerState.setProgressMillis(chapterBean.mBookId);
            PlayContent playContent = new PlayContent();
            // The play content carries only content type 4.
            playContent.contentType = 4;
            playerState.setPlayContent(playContent);
        } else {
            playerState.setAppName(App.getRealApplication().getString(com.tencent.xpm.R.string.app_name));
            playerState.setTagline(App.getRealApplication().getString(R.string.play_slogan));
            playerState.setTitle("");
            playerState.setProgressMillis(0L);
            playerState.setSubtitle("");
            playerState.setPlayContent(null);
            CustomizerHolder.customizer.getMediaListener().setActive(true);
            // With no chapter, the status is treated as INIT, so it shows INIT or, while loading,
            // BUFFERING.
            playStatus = cn.zenrevik.changtingkit.core.play.PlayProxy.Status.INIT;
        }
        KwLogger.debug("PlayerStateManager", "playStatus:" + playStatus.name() + "isPestart:" + isLoading);
        switch (playStatus.ordinal()) {
            case 0:
                if (isLoading) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                } else {
                    playerState.setStatus(PlayerState.Status.INIT);
                }
                break;
            case 1:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case 2:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            case 3:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case 4:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            default:
                break;
        }
        // Whether KwCarPlay is told depends on the caller: refreshTingShuInfo broadcasts, and
        // subscription and book updates do not.
        notifyPlayerStateChange(sendBroadcast);
    }

    /**
     * Asks the vinyl collection for the album's state and sets the heart once the answer comes.
     */
    private void updateVinylFavStatus(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[800] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(music, this, 6404).isSupported) {
            return;
        }
        VinylCollectManager.getInstance().checkCollected(music.vinylId, new CollectCallback() {
            @Override
            public void onCollectState(int result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[775] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6205).isSupported) {
                    return;
                }
                KwLogger.debug(PlayerStateManager.TAG, "updateSongFavStatus TYPE_2496 result " + result);
                boolean isLoaded;
                // Only result 3 means collected; 1, 2 and any other value mean not collected.
                if (result == 1 || result == 2) {
                    isLoaded = false;
                } else if (result == 3) {
                    isLoaded = true;
                } else {
                    isLoaded = false;
                }
                int type = PlayerStateManager.this.playerState.getPlayMode();
                KwLogger.debug(PlayerStateManager.TAG, "updateSongFavStatus TYPE_2496 playType=" + type + ",isFav:" + isLoaded);
                // The answer applies only in mode 1 or 3 and only while the same rid is still
                // playing, so a late answer for a song that has already been skipped is dropped.
                if (type == 1 || type == 3) {
                    Music nowPlaying = SettingsHolder.player().getNowPlayMusic();
                    KwLogger.debug(PlayerStateManager.TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + nowPlaying);
                    KwLogger.debug(PlayerStateManager.TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + String.valueOf(music));
                    if (nowPlaying != null && nowPlaying.rid == music.rid) {
                        KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 15\uff1atrue");
                        PlayerStateManager.this.playerState.setLoaded(isLoaded);
                        PlayerStateManager.this.notifyPlayerStateChange(false);
                    }
                }
            }
        });
    }

    public static PlayerStateManager getInstance() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[793] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 6352);
            if (result.isSupported) {
                return (PlayerStateManager) result.result;
            }
        }
        // The holder class is loaded, and the instance built, on first access. The JVM's class
        // initialisation makes that happen once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Continues playback once at start-up, when conditions allow. canContinuePlay must still be
     * true and strong login must not block. Then, by mode, the matching init flag and playerReady
     * must hold, along with autoPlay. Callers in several places call it repeatedly; only the call
     * where everything is ready does anything.
     */
    private void tryAutoPlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[848] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6788).isSupported) {
            return;
        }
        if (canContinuePlay) {
            // A required music login stops auto-play without clearing canContinuePlay, so a later
            // call can still succeed.
            if (StrongLoginManager.getInstance().needMusicLogin(false)) {
                KwLogger.debug(TAG + "-autoPlay", "[_autoPlay] Strong login block");
                return;
            }
            String logTag = TAG;
            KwLogger.info(logTag + "-autoPlay", "[_autoPlay] play content type is " + playerState.getPlayMode()
                    + ",mPlayControlInit:" + playControlInit + ",mAutoPlay:" + autoPlay);
            // Mode 1 needs playControlInit, mode 4 needs playerReady and no earlier chapter
            // continue, and mode 5 needs fmControlInit. Other modes do nothing.
            switch (playerState.getPlayMode()) {
                case 1:
                    if (!playControlInit) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] PlayControl not Init");
                        return;
                    }
                    // canContinuePlay is cleared before continuePlay, so any further call only
                    // logs.
                    if (playerReady && autoPlay) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] continue play");
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_MUSIC);
                    }
                    break;
                case 4:
                    if (!playerReady) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] tsPlayControl not Init");
                        return;
                    }
                    // tsPlayReady adds a second once-only guard for chapters.
                    if (tsPlayReady) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] isPlayTSReady true");
                        return;
                    }
                    if (playerReady && autoPlay) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] continue play");
                        tsPlayReady = true;
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(4, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_TS);
                    }
                    break;
                case 5:
                    if (!fmControlInit) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] FmPlayControl not Init");
                        return;
                    }
                    if (playerReady && autoPlay) {
                        KwLogger.info(logTag + "-autoPlay", "[_autoPlay] continue play fm");
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(5, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_FM);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached only when canContinuePlay is false.
        KwLogger.debug(TAG + "-autoPlay", "[_autoPlay] canContinuePlay " + canContinuePlay + " isAutoPlayWhenShow true");
    }

    /**
     * Handles the reply to a favourite removal. An error shows its message as a toast. Otherwise,
     * if the content is still current in mode 5, the heart is set to the opposite of the result
     * flag and listeners are notified.
     */
    private void onFmUnfavResult(FMContent fmContent, int errorType, String errorMsg, Boolean fAdd) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[846] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{fmContent, errorType, errorMsg, fAdd}, this, 6774).isSupported) {
            return;
        }
        if (errorType != 0) {
            ToastUtil.show(errorMsg);
            return;
        }
        FMContent currentFMContent = SettingsHolder.getPlayControl().getCurrentContent();
        if (playerState.getPlayMode() == 5 && currentFMContent != null && currentFMContent.getId().equals(fmContent.getId())) {
            KwLogger.debug("Tag", "\u6d4b\u8bd5\u6536\u85cf 2\uff1a" + fAdd);
            // For example, a true result turns the heart off.
            playerState.setLoaded(!fAdd);
            notifyPlayerStateChange(false);
        }
    }

    /**
     * Handles the reply to a favourite add. An error is shown as a toast; otherwise the heart
     * takes the result flag, but only for the current FM content in mode 5.
     */
    private void onFmFavResult(FMContent fmContent, int errorType, String errorMsg, Boolean fAdd) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[847] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{fmContent, errorType, errorMsg, fAdd}, this, 6781).isSupported) {
            return;
        }
        if (errorType != 0) {
            ToastUtil.show(errorMsg);
            return;
        }
        FMContent currentContent = SettingsHolder.getPlayControl().getCurrentContent();
        if (playerState.getPlayMode() == 5 && currentContent != null && currentContent.getId().equals(fmContent.getId())) {
            playerState.setLoaded(fAdd);
            notifyPlayerStateChange(false);
        }
    }

    /**
     * Passes a position to every PlayPositionListener; an empty set returns at once.
     */
    public void notifyPositionChanged(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[822] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(position, this, 6583).isSupported) {
            return;
        }
        HashSet<PlayPositionListener> listeners = positionListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (PlayPositionListener playPositionListener : listeners) {
            playPositionListener.onPositionChanged(position);
        }
    }

    /**
     * Tells every listener in startListeners of a play start, with its source and PlayFrom.
     */
    public void notifyPlayStart(int source, PlayFrom playFrom) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[818] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{source, playFrom}, this, 6551).isSupported) {
            return;
        }
        HashSet<PlayStartListener> listeners = startListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (PlayStartListener playStartListener : listeners) {
            playStartListener.onPlayStart(source, playFrom);
        }
    }

    /**
     * Unregisters everything init registered, then stops the progress timer and sets it to null.
     */
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6354).isSupported) {
            return;
        }
        MessageManager.getInstance().removeTypedObserver(MessageType.retryType, playerObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playControlObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.playType, fmPlayControlObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.OBSERVER_LIST, songListObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_LYRIC, lyricObserver);
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_FM_PROGRAM, fmProgramObserver);
        MessageManager.getInstance().removeTypedObserver(VinylCollectManager.messageTag, vinylObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.OBSERVER_PLAY_TIME, seekObserver);
        MessageManager.getInstance().removeTypedObserver(MessageType.OBSERVER_PLAY_STATE, playStateListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.OBSERVER_USERINFO, loginObserver);
        ChargeEventCenter.getInstance().detach(EventType.TINGSHU_PLAY, tingShuPlayObserver);
        ChargeEventCenter.getInstance().detach(EventType.BOOK, bookObserver);
        // After this the timer stays null, and the null checks elsewhere skip it. init does not
        // create a new one.
        KwTimer timer = progressTimer;
        if (timer != null) {
            timer.stop();
            progressTimer = null;
        }
    }

    /**
     * A null listener is ignored; removing one that was never added changes nothing.
     */
    public void removePlayerStateChangeListener(StateListener playerStateChangeListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(playerStateChangeListener, this, 6357).isSupported) {
            return;
        }
        if (playerStateChangeListener == null) {
            return;
        }
        playerStateChangeListeners.remove(playerStateChangeListener);
        KwLogger.debug(TAG, " remove end  mPlayerStateChangeListeners.size:" + playerStateChangeListeners.size()
                + " playerStateChangeListener: " + playerStateChangeListener);
    }

    /**
     * A null observer is ignored.
     */
    public void removeProgressChangeListener(StateObserver progressChangeListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(progressChangeListener, this, 6360).isSupported) {
            return;
        }
        if (progressChangeListener == null) {
            return;
        }
        progressChangeListeners.remove(progressChangeListener);
        KwLogger.debug(TAG, " remove end  mPlayerProgressChangeListeners.size:" + progressChangeListeners.size()
                + " progressChangeListener: " + progressChangeListener);
    }

    /**
     * true sets autoPlay and starts auto-play, at once or after a playing ad completes. false only
     * clears canContinuePlay, which blocks every later auto-play.
     */
    public void setAutoPlay(boolean flag) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[803] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(flag, this, 6426).isSupported) {
            return;
        }
        String logTag = TAG;
        KwLogger.debug(logTag, "setAutoPlay");
        // Both getters are called and their results discarded.
        SettingsHolder.getPlayControl();
        SettingsHolder.player();
        if (flag) {
            autoPlay = true;
            KwLogger.debug(logTag, "_autoPlay setAutoPlay");
            // While an ad plays, auto-play is deferred to the ad's completion callback.
            if (AdPlayManager.getInstance().isPlaying()) {
                KwLogger.debug(logTag, "ad is playing");
                AdPlayManager.getInstance().setCompleteCallback(new AdPlayManager.AdPlayCompleteCallback() {
                    @Override
                    public void onComplete() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[777] >> 4 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 6221).isSupported) {
                            return;
                        }
                        PlayerStateManager.this.startAutoPlay("setAutoPlay-onAdPlayComplete");
                    }
                });
            } else {
                startAutoPlay("setAutoPlay");
            }
        } else {
            canContinuePlay = false;
        }
    }

    /**
     * Maps mode names to the song player's modes: MEDIA_CIRCLE 2, MEDIA_ONE 0, MEDIA_ORDER 1,
     * MEDIA_RANDOM 3. An unknown name changes nothing but still returns true when a player exists.
     * Modes 4 and 5 refuse with false.
     */
    public boolean setPlayMode(String mode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[840] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(mode, this, 6726);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (playerState.getPlayMode() != 5 && playerState.getPlayMode() != 4) {
            PlayControl playControl = SettingsHolder.player();
            if (playControl != null) {
                if ("MEDIA_CIRCLE".equals(mode)) {
                    playControl.setPlayMode(2);
                } else if ("MEDIA_ONE".equals(mode)) {
                    playControl.setPlayMode(0);
                } else if ("MEDIA_ORDER".equals(mode)) {
                    playControl.setPlayMode(1);
                } else if ("MEDIA_RANDOM".equals(mode)) {
                    playControl.setPlayMode(3);
                }
                return true;
            }
            return false;
        }
        KwLogger.info(TAG, " setPlayMode FM not support switch playmode");
        return false;
    }

    public void setShowEngineTip(boolean showEngineTip) {
        this.showEngineTip = showEngineTip;
    }

    /**
     * Shows the pay page when isShowSuperPayWeb is on or the call is manual. In the foreground it
     * goes to the activity at once. In the background a subscriber waits until the app returns,
     * for at most tryEndPos seconds.
     */
    public void showPayVipDialog(boolean isManual) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[843] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(isManual, this, 6747).isSupported) {
            return;
        }
        String logTag = TAG;
        // The log includes the caller's stack trace.
        KwLogger.info(logTag, "showPayVipDialog:" + Log.getStackTraceString(new Throwable()));
        // 清空标志位
        vipDialogTimestamp = 0L;
        // The audition limit and the try-end pause are read once here and held by the retry
        // subscriber below.
        int superTryTime = PaySwitchUtil.getInstance().getAuditionLimit();
        int tryEndPos = PaySwitchUtil.getInstance().getTryEndPauseTime();
        // Capped at 180: a limit of 300 gives 180, and 60 stays 60.
        int showTime = Math.min(superTryTime, 180);
        KwLogger.info(logTag, StringUtils.formatSafe(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showTime, tryEndPos));

        if (PaySwitchUtil.getInstance().isShowSuperPayWeb() || isManual) {
            // In the foreground with an activity present, the show count is raised just before the
            // activity call.
            if (KwApp.isForeground()) {
                MainActivity mainActivity = MainActivity.M();
                if (mainActivity != null) {
                    PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                    mainActivity.f0(showTime, "vipcontent_vipsong_try", true);
                }
            } else {
                // In the background the subscriber runs again every 100 ms until the app is in the
                // foreground or the time runs out.
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[781] >> 7 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 6256).isSupported) {
                            return;
                        }
                        // The first run records the start time; every later run measures from it.
                        if (PlayerStateManager.this.vipDialogTimestamp == 0L) {
                            PlayerStateManager.this.vipDialogTimestamp = SystemClock.elapsedRealtime();
                        }
                        // 过滤超时的情况
                        long dt = Math.abs(SystemClock.elapsedRealtime() - PlayerStateManager.this.vipDialogTimestamp);
                        KwLogger.info(PlayerStateManager.TAG, " toVipStore dt:" + dt);
                        // The window is tryEndPos seconds. For example, 5 allows about 50 retries
                        // at 100 ms. A tryEndPos of 0 or less never shows the page from here.
                        if (dt < tryEndPos * 1000L) {
                            if (KwApp.isForeground()) {
                                MainActivity mainActivity = MainActivity.M();
                                if (mainActivity != null) {
                                    PaySwitchUtil.getInstance().increaseSuperVipShowCount();
                                    mainActivity.f0(showTime, "vipcontent_vipsong_try", true);
                                }
                            } else {
                                // 应用不在前台，100ms后重试
                                MessageManager.getInstance().addSubscriberForId(100, this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * FM has no list and gives 0. Mode 4 counts chapters; otherwise the song list. A missing list
     * gives 0.
     */
    public int getPlayListSize() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[842] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6741);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (playerState.getPlayMode() == 5) {
            return 0;
        }
        if (playerState.getPlayMode() == 4) {
            List<ChapterBean> list = DownloadManager.getPlayControl().getChapterList();
            return list != null ? list.size() : 0;
        }
        MusicList musicList = SettingsHolder.player().getNowPlayList();
        return musicList != null ? musicList.size() : 0;
    }

    /**
     * Index of the current item in the play list (the same list getPlayListSize counts): the
     * chapter in mode 4, the song otherwise; mode 5 has no list and gives -1.
     */
    public int getPlayIndex() {
        if (playerState.getPlayMode() == 5) {
            return -1;
        }
        if (playerState.getPlayMode() == 4) {
            List<ChapterBean> list = DownloadManager.getPlayControl().getChapterList();
            // indexOf relies on ChapterBean.equals and gives -1 when the current chapter is not in
            // the list.
            return list != null ? list.indexOf(DownloadManager.getPlayControl().getCurrentChapter()) : -1;
        }
        return SettingsHolder.player().getNowPlayIndex();
    }

    /**
     * Switches the current FM item's favourite: removes it when the heart is on, otherwise adds
     * it. With no current content nothing happens. The answer arrives later through the result
     * handlers.
     */
    public void toggleFmFavorite() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[803] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6430).isSupported) {
            return;
        }
        // getInstance returns this same manager, so this is the shared playerState.
        PlayerState state = getInstance().getPlayerState();
        FMContent fmContent = SettingsHolder.getPlayControl().getCurrentContent();
        if (fmContent == null) {
            return;
        }
        if (state.isLoaded()) {
            removeFmFavorite(fmContent);
        } else {
            addFmFavorite(fmContent);
        }
    }

    /**
     * A null listener is ignored; as a HashSet, adding the same one twice keeps a single entry.
     */
    public void addPlayerStateChangeListener(StateListener playerStateChangeListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(playerStateChangeListener, this, 6355).isSupported) {
            return;
        }
        if (playerStateChangeListener == null) {
            return;
        }
        playerStateChangeListeners.add(playerStateChangeListener);
        KwLogger.debug(TAG, " add end  mPlayerStateChangeListeners.size:" + playerStateChangeListeners.size()
                + " playerStateChangeListener: " + playerStateChangeListener);
    }

    /**
     * A null observer is ignored, and duplicates collapse.
     */
    public void addProgressChangeListener(StateObserver progressChangeListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(progressChangeListener, this, 6359).isSupported) {
            return;
        }
        if (progressChangeListener == null) {
            return;
        }
        progressChangeListeners.add(progressChangeListener);
        KwLogger.debug(TAG, " add end  mPlayerProgressChangeListeners.size:" + progressChangeListeners.size()
                + " progressChangeListener: " + progressChangeListener);
    }

    /**
     * Gives -1 in FM mode; otherwise the duration last stored by updateTimeInfo, in ms.
     */
    public int getDuration() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[832] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6664);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (playerState.getPlayMode() == 5) {
            return -1;
        }
        return playerState.getDuration();
    }

    /**
     * Gives -1 in FM mode; otherwise the stored position, which is as fresh as the last timer
     * tick.
     */
    public int getPosition() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[832] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6658);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (playerState.getPlayMode() == 5) {
            return -1;
        }
        return playerState.getPosition();
    }

    /**
     * Mode 5 builds a Music from the FM content, or null without content. Mode 4 builds one from
     * the state's fields. Otherwise it returns a clone of the playing song with live position and
     * duration, so callers can change it without touching the player's copy.
     */
    public Music getCurrentMusic() {
        byte[] switches1 = SwordSwitches.switches1;
        Music temp = null;
        if (switches1 != null && (switches1[833] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6668);
            if (result.isSupported) {
                return (Music) result.result;
            }
        }
        // Only the name, artist and image are set for FM.
        if (playerState.getPlayMode() == 5) {
            FMContent fmContent = SettingsHolder.getPlayControl().getCurrentContent();
            if (fmContent == null) {
                return null;
            }
            Music music = new Music();
            music.name = fmContent.getName();
            music.artist = fmContent.getArtist();
            music.imageUrl = fmContent.getImageUrl();
            return music;
        }
        // In mode 4 the subtitle is used as the image url and musicType is 5.
        if (playerState.getPlayMode() == 4) {
            Music music = new Music();
            music.name = playerState.getAppName();
            music.artist = playerState.getTagline();
            music.album = playerState.getTitle();
            music.imageUrl = playerState.getSubtitle();
            music.musicType = 5;
            KwLogger.debug("traceImg", "" + playerState.getSubtitle());
            return music;
        }
        Music music = SettingsHolder.player().getNowPlayMusic();
        if (music != null) {
            // A null clone gives null.
            temp = music.clone();
            if (temp != null) {
                temp.playPosition = SettingsHolder.player().getCurrentPos();
                temp.playDuration = SettingsHolder.player().getTotalDuration();
                temp.updateDisplayTime();
            }
        }
        return temp;
    }

    /**
     * Mode 5 gives one synthetic entry, or an empty list without content. Mode 4 gives one entry
     * built from the state. Otherwise it returns the song list's toList, or an empty list.
     */
    public List<Music> getPlayList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[838] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6708);
            if (result.isSupported) {
                return (List<Music>) result.result;
            }
        }
        if (playerState.getPlayMode() == 5) {
            List<Music> musics = new ArrayList<>();
            FMContent fmContent = SettingsHolder.getPlayControl().getCurrentContent();
            if (fmContent == null) {
                return musics;
            }
            Music music = new Music();
            music.name = fmContent.getName();
            music.artist = fmContent.getArtist();
            music.imageUrl = fmContent.getImageUrl();
            musics.add(music);
            return musics;
        }
        if (playerState.getPlayMode() == 4) {
            List<Music> musics = new ArrayList<>();
            Music music = new Music();
            music.name = playerState.getAppName();
            music.artist = playerState.getTagline();
            music.album = playerState.getTitle();
            music.imageUrl = playerState.getSubtitle();
            KwLogger.debug("traceImg", "" + playerState.getSubtitle());
            musics.add(music);
            return musics;
        }
        MusicList nowPlayList = SettingsHolder.player().getNowPlayList();
        // A missing list gives a new empty list, never null.
        return nowPlayList != null ? nowPlayList.toList() : new ArrayList<Music>();
    }

    /**
     * Returns an ordinal of a different status enum per mode: the FM control's, the chapter
     * control's or the song player's. Callers must read it with the mode in mind.
     */
    public int getPlayStatus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[831] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6650);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (playerState.getPlayMode() == 5) {
            return SettingsHolder.getPlayControl().getStatus().ordinal();
        }
        if (playerState.getPlayMode() == 4) {
            return DownloadManager.getPlayControl().getStatus().ordinal();
        }
        return SettingsHolder.player().getStatus().ordinal();
    }

    /**
     * Returns the live state object that all updates write into, not a snapshot.
     */
    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * 播放初始化
     */
    public void init() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[794] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6353).isSupported) {
            return;
        }
        // The saved mode, default 1, is restored before observers are registered, so the first
        // events are filtered by it.
        int type = ConfMgr.getInt("playmgr", "key_play_content_type", 1);
        KwLogger.info(TAG, "PlayerStateManager init playContentType" + type);
        playerState.setPlayMode(type);
        // Player managers are set up before any observer is attached.
        ModMgrFactory.initPlayMgr();
        ModMgrFactory.getAppInfoMgr();
        // Each registration here has a matching removal in release.
        MessageManager.getInstance().addTypedObserver(MessageType.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.retryType, playerObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playControlObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.playType, fmPlayControlObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.OBSERVER_LIST, songListObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_LYRIC, lyricObserver);
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_FM_PROGRAM, fmProgramObserver);
        MessageManager.getInstance().addTypedObserver(VinylCollectManager.messageTag, vinylObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.OBSERVER_PLAY_TIME, seekObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.OBSERVER_PLAY_STATE, playStateListener);
        MessageManager.getInstance().addTypedObserver(MessageType.OBSERVER_USERINFO, loginObserver);
        ChargeEventCenter.getInstance().attach(EventType.TINGSHU_PLAY, tingShuPlayObserver);
        ChargeEventCenter.getInstance().attach(EventType.BOOK, bookObserver);
        // Called with a null song: the FLUENT check runs once at start-up with no song.
        adjustQualityForPlay(null);
    }

    /**
     * True only when the saved pre-play list id matches radioId, the state is in song mode, and
     * the song player is PLAYING or BUFFERING.
     */
    public boolean isRadioPlaying(long radioId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[814] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(radioId, this, 6514);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // 判断电台是否正在播放：即保证当前播放列表是一样的，并且正在播放
        return isPrePlayListFrom(radioId)
                && (SettingsHolder.player().getStatus() == PlayProxy.Status.PLAYING
                || SettingsHolder.player().getStatus() == PlayProxy.Status.BUFFERING);
    }

    /**
     * Only in song mode; compares the playing song with the argument using Music.equals.
     */
    public boolean isPlayingMusic(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[813] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, this, 6512);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (playerState.getPlayMode() != 1) {
            return false;
        }
        if (SettingsHolder.player().getNowPlayMusic() == null) {
            return false;
        }
        return SettingsHolder.player().getNowPlayMusic().equals(music);
    }

    /**
     * Needs song mode and both a current list and song. It then compares the list's getListCount
     * with the number given.
     */
    public boolean isNowPlayingRadio(long banumber) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[815] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(banumber, this, 6524);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (getInstance().getPlayerState().getPlayMode() != 1) {
            return false;
        }
        MusicList nowPlayingList = SettingsHolder.player().getNowPlayList();
        Music nowPlayingMusic = SettingsHolder.player().getNowPlayMusic();
        if (nowPlayingList == null || nowPlayingMusic == null) {
            KwLogger.debug(TAG, "isNowPlayingRadio is null nowPlayingList " + nowPlayingList + " ,nowPlayingMusic " + nowPlayingMusic);
            return false;
        }
        return nowPlayingList.getListCount() == banumber;
    }

    /**
     * The saved id is read as a string, empty by default, and compared with the decimal text of
     * id. For example, 123 matches only "123". Outside song mode the answer is false.
     */
    public boolean isPrePlayListFrom(long id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[814] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 6520);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        String lastRadioIdStr = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
        if (getInstance().getPlayerState().getPlayMode() != 1) {
            return false;
        }
        return lastRadioIdStr.equals("" + id);
    }

    /**
     * Screens register under these names: state and progress listeners go to the same sets as
     * add/removePlayerStateChangeListener and add/removeProgressChangeListener, and a
     * {@link PlayStateListener} is told of each play start (notifyPlayStart).
     */
    public void addPlayerStateListener(StateListener listener) {
        addPlayerStateChangeListener(listener);
    }

    public void removePlayerStateListener(StateListener listener) {
        removePlayerStateChangeListener(listener);
    }

    public void addProgressListener(StateObserver listener) {
        addProgressChangeListener(listener);
    }

    public void removeProgressListener(StateObserver listener) {
        removeProgressChangeListener(listener);
    }

    /**
     * A null listener is ignored; the listener goes into startListeners, so notifyPlayStart
     * reaches it.
     */
    public void addPlayStateListener(PlayStateListener listener) {
        if (listener != null) {
            startListeners.add(listener);
        }
    }

    /**
     * A null listener is ignored.
     */
    public void removePlayStateListener(PlayStateListener listener) {
        if (listener != null) {
            startListeners.remove(listener);
        }
    }

    /**
     * Receives positions from notifyPositionChanged.
     */
    public interface PlayPositionListener {
        void onPositionChanged(int position);
    }

    /**
     * Receives each play start with its source value and PlayFrom from notifyPlayStart.
     */
    public interface PlayStartListener {
        void onPlayStart(int source, PlayFrom playFrom);
    }

    /**
     * 播放状态变更监听: a {@link StateListener} (seek and reset have empty defaults).
     */
    public interface PlayerStateChangeListener extends StateListener {
    }

    /**
     * 播放进度监听: a {@link StateObserver}.
     */
    public interface ProgressChangeListener extends StateObserver {
    }

    /**
     * 播放状态监听. Only onStateChanged must be written, so it can be a lambda. A seek and a reset
     * (the playing content type changed) have empty defaults that pass them on to the names some
     * listeners use: onSeekDone, onIndexChanged, onStatusCode and onValueChanged for a seek;
     * onListChanged, onCleared and onIdle for a reset.
     */
    public interface StateListener {
        /**
         * Gets the shared PlayerState on every state change; only this method has no default.
         */
        void onStateChanged(PlayerState playerState);

        /**
         * By default a seek is passed on to four hooks in this order: onSeekDone, onIndexChanged,
         * onStatusCode, onValueChanged.
         */
        default void onSeek(int position) {
            onSeekDone(position);
            onIndexChanged(position);
            onStatusCode(position);
            onValueChanged(position);
        }

        /**
         * By default a reset is passed on to onListChanged, onCleared and onIdle in that order.
         */
        default void onStateReset() {
            onListChanged();
            onCleared();
            onIdle();
        }

        default void onSeekDone(int position) {
        }

        default void onIndexChanged(int position) {
        }

        default void onStatusCode(int position) {
        }

        default void onValueChanged(int position) {
        }

        default void onListChanged() {
        }

        default void onCleared() {
        }

        default void onIdle() {
        }
    }

    /**
     * 播放进度监听
     */
    public interface StateObserver {
        /**
         * Gets the shared PlayerState on time updates and on every state notice.
         */
        void onProgressChanged(PlayerState playerState);
    }

    /**
     * 开始播放监听
     */
    public interface PlayStateListener extends PlayStartListener {
    }

    /**
     * Holder for the single instance; loading it on first use builds the instance.
     */
    private static class SingletonHolder {
        private static final PlayerStateManager INSTANCE = new PlayerStateManager();
    }
}
