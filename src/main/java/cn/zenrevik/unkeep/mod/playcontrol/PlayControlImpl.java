/*
 * Coordinates playback on top of the service player. It holds the current list, position,
 * progress, play mode and shuffle order, turns play, next, previous, pause, seek and resume
 * requests into player calls, and handles the player's delegate callbacks: pre-start, real start,
 * progress, buffering, pause, stop and failure. A play request goes playFromList → playMusic →
 * playAfterLimit, which starts an asynchronous charge check with a PlayCheckListener;
 * reallyPlayMusic, reached through the static callReallyPlayMusic bridge, makes the real
 * player.play call only if the music is still current and no stop or pause came in between.
 * Per-play statistics build up in playInfo from the callbacks, realtimeLogPlay writes them as one
 * pipe-separated record, and clearPlayState then resets them. List name, position, duration,
 * progress and mode go to ConfMgr through savePlayState and come back through loadInitData, and
 * nothing is saved until that load has run.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SongListBehaviourHelper;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.playcontrol.FragmentRouter;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ResumeCallback;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgrImpl;
import cn.zenrevik.unkeep.mod.list.MusicListChecker;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.charge.VipChargeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import ad.AdPlayListener;
import listener.AppNetworkObserver;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import chargecheck.CheckListener;
import downloadwhenplay.DownloadWhenPlayMgr;
import effect.EffectIdMapper;
import listener.ErrorListener;
import listener.MusicChangeListener;
import listener.MusicListener;
import listener.PlayerListener;
import listener.PlayerSpectrumListener;
import listener.ProgressListener;
import listener.SearchResultListener;
import listener.StateListener;
import seldatia.SeldaTiaHolder;
import app.core.ServiceLocator;
import multiprocess.MultiProcessSp;
import app.prefetch.StrategyFactory;

import org.apache.commons.logging.LogFactory;
import org.fenlato.KwPlayerState;

/**
 * Acts both as the play-control interface and as the player's delegate and list, search, error and
 * state listener, so one instance drives the player and also reacts to its events. Listeners are
 * never called directly: every notification is posted to MessageManager as a subscriber whose
 * call() runs against each registered observer.
 */
public class PlayControlImpl implements PlayControl, SearchResultListener,
        PlayDelegate, ErrorListener, StateListener, MusicListener {

    static {
        LogFactory.getLog(PlayControlImpl.class);
    }

    /**
     * Optional route receiver set together with the voice-prompt flag. playPrevious, playNext,
     * pause and stop clear its pending route and forward the action to its current route before
     * they do their own work.
     */
    @Nullable
    FragmentRouter router;
    /**
     * While true, playFromList refuses every play request and returns false, so list playback
     * cannot start over a voice prompt.
     */
    boolean isVoicePromptPlaying;
    private MusicList curPlayList;
    /**
     * Index of curPlayMusic in curPlayList; -1 means no current music. updateCurrentMusic derives
     * the music from this index, and updatePlayPos derives the index from the music.
     */
    private int curMusicPos = -1;
    /**
     * Duration and progress of the current music in milliseconds. They are restored from ConfMgr
     * at startup, and getDuration and getCurrentPos return them while the player status is still
     * INIT, so the UI can show the saved position before anything plays.
     */
    private int curDuration = 0;
    private int curProgress = 0;
    /**
     * Ad hook: it can intercept errors and stops, supply an ad music for manual next, and is told
     * about each play request and started music.
     */
    private AdPlayListener playCallback;
    private boolean isAutoPlaying = false;
    /**
     * One-shot start position for reallyPlayMusic. playFromList sets it when a positive start time
     * is given, and reallyPlayMusic sets it back to 0 as soon as it has passed it to the player,
     * so it never carries over to the next song.
     */
    private int playProgress = 0;
    /**
     * When true, reallyPlayMusic sets progress to zero before playing; playFromList sets it for
     * new or force-reloaded music.
     */
    private boolean startFromBeginning = true;
    /**
     * When true, playFromList treats the target as a new song and starts at zero even if it is the
     * current music. continuePlay clears it so that a restart from STOP or INIT keeps the saved
     * progress.
     */
    public boolean forceReload = true;
    private int playFrom;
    /**
     * Persisted as PlayMode_v2. In autoPlayNext, 0 replays the current position, 1 advances and at
     * the list end only selects the first item without playing it, 2 wraps around in both
     * directions, and 3 follows the shuffle order.
     */
    private int playMode = 2;
    /**
     * Retries of the current music after a failure. playMusicAsync resets it to 0. onRealStart and
     * every non-retryable error set it to 3, which onPlayFail treats as giving up, so at most
     * three retries happen per music.
     */
    private int retryCount = 0;
    /**
     * Count of songs in a row that failed after all retries. A real start and every manual
     * playFromList reset it. onPlayFail stops playback at 5 instead of skipping again.
     */
    private int failMusicNum = 0;
    /**
     * Set only by appObserver when the app finishes init. Until then most controls do nothing,
     * getStatus reports INIT, and getters return 0 or -1.
     */
    private boolean isInited = false;
    /**
     * Only read through isAutoPlay. When false, autoPlayNext keeps the current music, resets
     * progress and only notifies listeners.
     */
    private boolean autoPlayEnabled = true;
    private Music curPlayMusic;
    /**
     * Wall-clock times of the pre-start and the first real start, written into the log record. A
     * realStartTime above zero tells onRealStart that this play has already started once;
     * clearPlayState puts both back to 0.
     */
    private long prePlayTime;
    private long realStartTime;
    /**
     * Uptime ticks used by onPause to add the played time between the last start or continue and
     * the pause to playLog.
     */
    private long playStartTick = 0;
    private long pauseTick = 0;
    /**
     * Player-relative target of the last seek, or -1 when there is none. onPlayProgress uses it
     * once to hide a first report that is far from the target.
     */
    private int seekPosition = -1;
    /**
     * A pause that arrived while the player was stopped or idle. playFromList applies it by
     * pausing right after it starts the new song.
     */
    public boolean isPauseInvoked = false;
    /** Where a try-listen play pauses (from the server's pay switches); 0 when not set. */
    private int tryEndPauseTime = 0;
    /**
     * The pause the user wants. reallyPlayMusic refuses to start while it is set, and onPlayFail
     * pauses the player again after a retry so a retry does not undo the pause.
     */
    boolean targetPaused = false;
    /**
     * Set by stop and cleared by playFromList. A reallyPlayMusic still waiting on its asynchronous
     * check sees it and does not start playback.
     */
    boolean userStopped = false;
    /**
     * Statistics of the play now being measured. The callbacks fill it, realtimeLogPlay turns it
     * into the log record, and clearPlayState resets it.
     */
    PlayState playInfo = new PlayState();
    PlayLog playLog = new PlayLog();
    /**
     * Direction for autoPlayNext in modes 1 and 2. playPrevious sets it; play, playNext, manual
     * next and the final failure stop clear it.
     */
    private boolean isPreviousPlay = false;
    /**
     * Progress reports are dropped until onPreStart sets this; playMusic clears it at every new
     * play request.
     */
    private boolean isPreStarted = false;
    /**
     * The pending check-then-play action. playMusicAsync cancels the previous one before it starts
     * a new one, so only the latest request can reach reallyPlayMusic with isCancel false.
     */
    private CancelableActionJavaHelper.ResultAction<Boolean> cancelableAction = null;
    /**
     * savePlayState writes nothing until loadInitData has finished. This keeps the empty startup
     * values from overwriting the stored list, position and progress.
     */
    private boolean isListLoaded = false;
    /**
     * Volatile so the 300 ms throttle in savePlayState sees saves made on other threads.
     */
    private volatile long lastSaveTime = 0;
    /**
     * Registered in init. When the app reports that init is finished, it marks the control usable
     * and registers this instance as the player delegate again, in case the constructor's attempt
     * came too early.
     */
    private AppNetworkObserver appObserver = new AppNetworkObserver() {

        @Override
        public void onInitFinished() {
            KwLogger.warn("PlayControlImpl", "IAppObserver_InitFinished");
            isInited = true;
            MainService.getPlayer().setDelegate(PlayControlImpl.this);
        }

    };

    /**
     * Permutation of list indices used in mode 3, with randomIndex pointing at the next slot. A
     * null or used-up array makes playRandom and playRandomNext build a new one from the current
     * list size.
     */
    private int[] randomOrder = null;
    private int randomIndex = 0;

    /**
     * Registers as delegate at once; registerDelegate catches any failure, so the constructor does
     * not throw because of the player.
     */
    public PlayControlImpl() {
        registerDelegate();
    }

    /**
     * Exceptions from getting the player or setting the delegate are logged and swallowed;
     * appObserver registers the delegate again after init.
     */
    public void registerDelegate() {
        try {
            MainService.getPlayer().setDelegate(this);
        } catch (Exception e) {
            KwLogger.error("PlayControlImpl", " m:setDelegate " + e.getMessage());
        }
    }

    /**
     * 检查是否错误 1.主动播放时 只要发送失败日志 2.自动播放 上次错误是什么 本次就发送什么
     */
    private boolean checkError(int errorCode) {
        // Returns true only to hide a repeated failure: an automatic play (playFrom is not the
        // user-call marker) that fails with the same code as the last one. Zero and user-started
        // plays always store the code and return false. Example: automatic failures with codes 5,
        // 5, 7 return false, true, false.
        if (errorCode == 0) {
            lastErrorCode = errorCode;
            KwLogger.info("PlayControlImpl", "checkError 播放");
            return false;
        } else if (PLAY_FROM.equals(playInfo.playFrom)) {
            lastErrorCode = errorCode;
            KwLogger.info("PlayControlImpl", "checkError 用户主动调用播放 正常发送失败日志");
            return false;
        } else if (lastErrorCode != errorCode) {
            //自动播放，错误类型不一致正常发送
            lastErrorCode = errorCode;
            KwLogger.info("PlayControlImpl", "checkError 自动播放，错误类型不一致正常发送");
            return false;
        }

        return true;
    }

    @Override
    public void setVoicePrompt(boolean isPrompt) {
        // Also drops any router, so pause, stop, next and previous stop forwarding to routes.
        isVoicePromptPlaying = isPrompt;
        router = null;
    }

    @Override
    public void setVoicePromptWithRouter(boolean isPrompt, @Nullable FragmentRouter r) {
        isVoicePromptPlaying = isPrompt;
        router = r;
    }

    /**
     * The player reports its start time in seconds; this returns milliseconds, e.g. 12 becomes
     * 12000. getCurrentPos and onPlayProgress add it to player positions, and seek takes it off
     * again. It returns 0 when there is no player.
     */
    @Override
    public int getStartOffset() {
        ServicePlayer ps = MainService.getPlayer();
        if (ps == null) {
            return 0;
        }

        return ps.getStartTime() * 1000;
    }

    @Override
    public boolean playRadio(MusicList playMusicList) {
        // Stops current playback and installs the list without choosing a music (position -1, no
        // current music), then notifies onRepeat. Nothing starts playing here.
        isAutoPlaying = false;
        stop();
        curPlayList = playMusicList;
        KwLogger.info("TAG", "curPlayList -- 赋值4" + (curPlayList != null ? "" + curPlayList.size() : "null"));
        KwLogger.info("PlayControlImpl", "playRadio curPlayMusic赋值:" + null);
        curPlayMusic = null;
        curMusicPos = -1;
        // Posted with addObserver, not addTypedObserverOnce as in clearCurrentList.
        MessageManager.getInstance().addObserver(
                MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onRepeat();
                    }
                });
        return true;
    }

    void resetPlayer() {
        MainService.getPlayer().cancelPrefetch();
    }

    private static final String PLAY_FROM = "外部调用";
    private int lastErrorCode;

    @Override
    public boolean isAutoPlaying() {
        return isAutoPlaying;
    }

    @Override
    public void onSearchResult(String search, List<Music> allSearchedMusic,
                               List<Music> filterSearchedMusic) {
        // Reacts only when the search result belongs to the list now playing, that is when the
        // list name equals the search key.
        if (curPlayList != null && curPlayList.getName().equals(search)) {
            // The list contents changed, so the shuffle permutation may no longer match the list
            // size; clearing it also cancels a prefetch.
            if (playMode == 3) {
                clearRandomOrder();
            }

            KwLogger.info("PlayControlImpl", "IListObserver_updateMusic");
            if (curPlayMusic != null) {
                // Looks up the current music with indexOfMusic first and falls back to
                // indexOfMusicEquals. If either finds it, only the position is corrected and
                // playback goes on.
                int index = curPlayList.indexOfMusic(curPlayMusic);
                if (index == -1) {
                    index = curPlayList.indexOfMusicEquals(curPlayMusic);
                }

                if (index != -1 && index < curPlayList.size()) {
                    KwLogger.info("PlayControlImpl", "IListObserver_updateMusic curPlayMusic赋值:" + curPlayList.getMusic(index));
                    curPlayMusic = curPlayList.getMusic(index);
                    curMusicPos = index;
                } else {
                    // The current music is no longer in the list. Its index in the full search
                    // results decides what happens next; if it is not there either, the code only
                    // logs.
                    int pos;
                    try {
                        // Guarded because indexOf on the search results may throw; any failure
                        // counts as not found.
                        pos = allSearchedMusic.indexOf(curPlayMusic);
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("PlayControlImpl", " m:IListObserver_updateMusic ", e);
                        pos = -1;
                    }

                    if (pos != -1) {
                        stop();
                        // An emptied list is cleared. In shuffle mode a non-radio list plays a new
                        // random item. Otherwise the code moves to a computed position and
                        // restarts with a forced reload.
                        if (curPlayList.isEmpty()) {
                            clearCurrentList();
                        } else if (!"电台".equals(curPlayList.getName()) && playMode == 3) {
                            playRandom();
                        } else {
                            // New position = old position minus the music's index in the results;
                            // e.g. old 7, found at 2 → 5. A value at or past the list size wraps
                            // to 0, and a negative value is refused by the range check in
                            // playFromList.
                            int temppos = curMusicPos - pos;
                            curMusicPos = (temppos >= curPlayList.size()) ? 0 : temppos;
                            forceReload = true;
                            isPauseInvoked = false;
                            updateCurrentMusic();
                            playListPos(curPlayList, curMusicPos);
                        }
                    } else {
                        KwLogger.warn("PlayControlImpl", "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }
    }

    @Override
    public void onSuggestion(String pkey, String response) {

    }

    void clearCurrentList() {
        // Drops the list and music, notifies onRepeat once, and subscribes to message id 2000 so
        // that playback is stopped again if the list is still null when that message arrives.
        KwLogger.debug("PlayControlImpl", "clearCurList");
        stop();
        curPlayList = null;
        curPlayMusic = null;
        curMusicPos = -1;
        KwLogger.info("TAG", "curPlayList -- 赋值1 null");
        MessageManager.getInstance().addTypedObserverOnce(
                MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onRepeat();
                    }
                });
        MessageManager.getInstance().addSubscriberForId(
                2000, new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        if (curPlayList == null) {
                            PlayControlImpl.this.stop();
                        }
                    }
                });

    }

    @Override
    public void realtimeLogPlay(String extraContent, boolean tempflag) {
        // Without a recorded play, a normal log is skipped. With tempflag set, the current music
        // and list are used instead so that a record can still be built; if those are missing too,
        // nothing is logged.
        if (playInfo.music == null) {
            if (!tempflag) {
                KwLogger.debug("PlayControlImpl", "psrc: log music null");
                return;
            }
            if ((curPlayMusic == null) || (curPlayList == null)) {
                return;
            }
            playInfo.music = curPlayMusic;
            playInfo.list = curPlayList;
        }

        // Closes any open timing interval so that pausedTotal includes it before the times are
        // read.
        endPauseTiming();
        try {
            String filePath;
            // Takes the player's content info. When it is missing, a placeholder with the music's
            // format is used and the data source is logged as "PlayLogInfoNull".
            ContentPlayInfo info = MainService.getPlayer().getContentPlayInfo();
            if (info == null) {
                info = new ContentPlayInfo();
                info.format = playInfo.music.format;
                filePath = "PlayLogInfoNull";
            } else {
                filePath = info.filePath;
            }

            // Fields set earlier by the failure path win; the player's values only fill in what is
            // missing.
            if (playInfo.errorExtraInfo == null) {
                playInfo.errorExtraInfo = info.errorExtraInfo;
            }
            if (playInfo.music.fileSize <= 0)
                playInfo.music.fileSize = info.fileSize;

            final long playerTime = info.playerTime;
            long antiStealingTime = info.antiStealingTime;
            long cdnTime = info.cdnTime;

            StringBuilder psrc = new StringBuilder();
            String ret;
            // The date in brackets at the end of PSRC comes from the music's dateText, or from
            // today when that is empty; dateFormat gives yyyyMMdd.
            if (!TextUtils.isEmpty(playInfo.music.dateText)) {
                ret = dateFormat.format(DateUtils2.parseDate(playInfo.music.dateText));
            } else {
                ret = dateFormat.format(new Date());
            }

            String from;
            // Builds PSRC: for a list with a count it is the source plus a PID (and a DIGEST when
            // the list has a picture URL); for local music or lists that pass MusicListChecker it
            // is the source plus "->" and the song name; otherwise it is the bare source, or "其他"
            // when there is none.
            if (playInfo.list.getListCount() != 0 && (from = playInfo.music.psrc) != null) {
                psrc.append(from);
                psrc.append("-<");
                psrc.append("PID_");
                psrc.append(playInfo.list.getListCount());

                if (playInfo.list.getPicUrl() != null) {
                    psrc.append(";");
                    psrc.append("DIGEST_");
                    psrc.append(playInfo.list.getPicUrl());
                }

                psrc.append(">");
            } else if (playInfo.music.isLocalMusic()) {
                if (!TextUtils.isEmpty(playInfo.music.psrc)) {
                    psrc.append(playInfo.music.psrc);
                    psrc.append("->");
                    psrc.append(playInfo.music.name);
                }
            } else if (MusicListChecker.check(playInfo.list)) {
                if (!TextUtils.isEmpty(playInfo.music.psrc)) {
                    psrc.append(playInfo.music.psrc);
                    psrc.append("->");
                    psrc.append(playInfo.music.name);
                }
            } else {
                if (!TextUtils.isEmpty(playInfo.music.psrc)) {
                    psrc.append(playInfo.music.psrc);
                    playInfo.music.getHottest();
                } else {
                    psrc.append("其他");
                }
            }

            psrc.append("(");
            psrc.append(ret);
            psrc.append(")");

            // PT in seconds: the live progress when there is any, else the estimated playTime that
            // onRealStart drew at random.
            int pt;
            if (curProgress > 0)
                pt = curProgress / 1000;
            else
                pt = playInfo.playTime / 1000;

            int npt;
            // NPT is the time played since the start position, in seconds; e.g. progress 95000
            // with start 30000 gives 65. It is 0 when progress has not moved past the start.
            if (curProgress - playInfo.startProgress > 0)
                npt = (curProgress - playInfo.startProgress) / 1000;
            else
                npt = 0;

            // RPT is the smaller of NPT and the accumulated timing total in seconds, and becomes
            // that total whenever NPT is 0. The total counts the intervals opened by onRealStart
            // and onContinue and closed by onPause, onStop and each log.
            long rpt = npt;
            if (playInfo.pausedTotal / 1000 < rpt || npt == 0)
                rpt = playInfo.pausedTotal / 1000;

            // Records built with tempflag always report NPT as 0, after RPT has already been
            // derived from it.
            if (tempflag) {
                npt = 0;
            }

            int duration;
            if (playInfo.duration > 0)
                duration = playInfo.duration / 1000;
            else
                duration = playInfo.music.duration;
            boolean isZenraTro = ZenraTroPlay.isZenraTroMusic(playInfo.music);
            // For try-listen plays every time field is capped to the try window. If the window is
            // empty or negative it becomes 29 s. E.g. a window of 30–60 gives 30, and a PT of 45
            // is cut to 30.
            if (playInfo.isVipPlay()) {
                duration = playInfo.music.tryEndTime - playInfo.music.tryStartTime;
                if (duration <= 0)
                    duration = 29;

                if (pt > duration)
                    pt = duration;

                if (npt > duration)
                    npt = duration;

                if (rpt > duration)
                    rpt = duration;

            }

            // logged is never reset by clearPlayState, so until the first record is sent NPT and
            // RPT simply copy PT; after that the measured values are used. The same flag makes
            // onRealStart send its "FirstMusic" record only once per instance.
            if (!playInfo.logged) {
                rpt = pt;
                npt = pt;
            }

            String sourceId = playInfo.music.sourceId;
            sourceId = TextUtils.isEmpty(sourceId) ? "" : sourceId;

            // First-block time in the record is capped at 10000 ms.
            long fbt = (playInfo.firstBlockTime > 10000) ? 10000 : playInfo.firstBlockTime;
            // The record is a flat sequence of KEY:value fields joined by "|". The fixed fields
            // come first; optional fields such as PSRC, the search fields, TRACEID and the error
            // details are added only when their data exists.
            StringBuilder bufBr = new StringBuilder(2048);
            bufBr.append("NA:");
            bufBr.append(playInfo.music.name);
            bufBr.append("|");
            bufBr.append("AR:");
            bufBr.append(playInfo.music.artist);
            bufBr.append("|");
            bufBr.append("AL:");
            bufBr.append(playInfo.music.album);
            bufBr.append("|");
            bufBr.append("RID:");
            bufBr.append(playInfo.music.rid);
            bufBr.append("|");
            bufBr.append("DUR:");
            bufBr.append(duration);
            bufBr.append("|");
            bufBr.append("T:");
            bufBr.append(playInfo.music.rid > 0 ? 0 : 1);
            bufBr.append("|");
            bufBr.append("PTYPE:");
            bufBr.append(playInfo.isVipPlay() ? 3 : 1);
            bufBr.append("|");
            bufBr.append("PLAYMODE:");
            bufBr.append(getPlayMode());
            bufBr.append("|");
            bufBr.append("PLAYFROM:");
            bufBr.append(playInfo.playFrom);
            bufBr.append("|");
            bufBr.append("CURPLAYLIST:");
            bufBr.append(curPlayList != null ? curPlayList.size() : 0);
            bufBr.append("|");
            bufBr.append("CTYPE:");
            bufBr.append(playInfo.music.isLocalMusic() ? "song1" : "song0");
            bufBr.append("|");
            // audioType 1 is checked before subType, so a long audio with subType 1 or 3 still
            // gets LONGAUDIO.
            if (1 == playInfo.music.audioType) {
                bufBr.append("SUBTYPE:");
                bufBr.append("LONGAUDIO");
            } else if (playInfo.music.subType == 1) {
                bufBr.append("SUBTYPE:");
                bufBr.append("VINYL");
            } else if (playInfo.music.subType == 3) {
                bufBr.append("SUBTYPE:");
                bufBr.append("501");
            } else {
                bufBr.append("SUBTYPE:");
                bufBr.append("MUSIC");
            }
            bufBr.append("|");
            bufBr.append("PT:");
            bufBr.append(pt);
            bufBr.append("|");
            bufBr.append("NPT:");
            bufBr.append(npt);
            bufBr.append("|");
            bufBr.append("RPT:");
            bufBr.append(rpt);
            bufBr.append("|");
            bufBr.append("DOWNTIME:");
            bufBr.append(playInfo.downTime);
            bufBr.append("|");
            bufBr.append("FIRST_BLKTIME:");
            bufBr.append(fbt);
            bufBr.append("|");
            bufBr.append("PLAYER_TIME:");
            bufBr.append(playerTime);
            bufBr.append("|");
            bufBr.append("ANTISTEALING_TIME:");
            bufBr.append(antiStealingTime);
            bufBr.append("|");
            bufBr.append("CDN_TIME:");
            bufBr.append(cdnTime);
            bufBr.append("|");
            bufBr.append("DATA_SOURCE:");
            bufBr.append(filePath);
            bufBr.append("|");
            bufBr.append("DELAY:");
            bufBr.append(playInfo.delay);
            bufBr.append("|");
            bufBr.append("BLKTM:");
            bufBr.append(playInfo.bufferTime);
            bufBr.append("|");

            bufBr.append("BLKCNT:");
            bufBr.append(playInfo.bufferCount);
            bufBr.append("|");

            bufBr.append("AllBLKTIME:");
            bufBr.append(playInfo.allBlockTime);
            bufBr.append("|");

            bufBr.append("PRESTARTED_TIME:");
            bufBr.append(prePlayTime);
            bufBr.append("|");

            bufBr.append("REALSTARTED_TIME:");
            bufBr.append(realStartTime);
            bufBr.append("|");

            bufBr.append("BUFFERDESC:");
            bufBr.append(info.bufferDesc);
            bufBr.append("|");

            bufBr.append("PLAYERDESC:");
            bufBr.append(playInfo.playerDesc);
            bufBr.append("|");

            // 码率
            bufBr.append("BR:");
            bufBr.append(info.bitrate);
            bufBr.append("|");

            bufBr.append("QUALITY:");
            bufBr.append(playInfo.quality);
            bufBr.append("|");

            bufBr.append("FMT:");
            bufBr.append(info.format);
            bufBr.append("|");

            bufBr.append("PREFETCH_CACHE:");
            bufBr.append(playInfo.prefetchCache ? 1 : 0);
            bufBr.append("|");

            bufBr.append("CACHE:");
            bufBr.append(info.isLocalFile ? 1 : 0);
            bufBr.append("|");

            bufBr.append("DOWNLOAD:");
            bufBr.append((playInfo.downloaded ? 1 : 0));
            bufBr.append("|");

            bufBr.append("PLAYERTYPE:");
            bufBr.append(info.playerType);
            bufBr.append("|");

            bufBr.append("LIMIT:");
            bufBr.append(isZenraTro ? 1 : 0);
            bufBr.append("|");

            bufBr.append("LSRC:");
            bufBr.append(sourceId);
            bufBr.append("|");
            bufBr.append("IJKPLAYERTIME:");
            bufBr.append(playInfo.ijkPlayerTime);
            if (!TextUtils.isEmpty(psrc)) {
                bufBr.append("|");
                bufBr.append("PSRC:");
                bufBr.append(psrc);
                KwLogger.debug("PlayControlImpl", "psrc ==== : " + psrc + "name : " + playInfo.music.name);
            } else {
                KwLogger.debug("PlayControlImpl", "psrc ==== null");
            }
            // Reads back the channel that setPlayFrom stored, defaulting to AUTOPLAY. Reading
            // ConfMgr rather than only the field means a value written elsewhere through the same
            // key is picked up too.
            playFrom = ConfMgr.getInt("play_from", "play_from", PlayFrom.AUTOPLAY.getValue());
            KwLogger.error("PlayControlImpl", "测试 PLAY_CHANNEL playFrom：" + playFrom);
            bufBr.append("|");
            bufBr.append("PLAY_CHANNEL:");
            bufBr.append(playFrom);

            bufBr.append("|");
            bufBr.append("BG:");
            bufBr.append(AppActivityManager.getInstance().isForeground() ? 0 : 1);

            bufBr.append("|");
            bufBr.append("SUB_ID:");
            bufBr.append(playInfo.music.subId);

            // A downloaded flag takes priority over local music: downloaded gives 0, local 8, and
            // everything else 1.
            int songType;
            if (playInfo.downloaded) {
                songType = 0;
            } else if (playInfo.music.isLocalMusic()) {
                songType = 8;
            } else {
                songType = 1;
            }
            bufBr.append("|");
            bufBr.append("SONGTYPE:");
            bufBr.append(songType);

            // Local music gives 1. Online music (rid above 0) played from the network gives 10 on
            // a metered and 11 on an unmetered connection, and stays 4 when neither check holds.
            // Played from a local file it gives 2 if downloaded and 12 if not. Music with rid 0
            // that is not local stays 4.
            int playType = 4;
            if (playInfo.music.isLocalMusic()) {
                playType = 1;
            } else if (playInfo.music.rid > 0) {
                if (!info.isLocalFile) {
                    if (NetworkStateUtil.isMetered()) {
                        playType = 10;
                    } else if (NetworkStateUtil.isNetworkAvailableNotMetered()) {
                        playType = 11;
                    }
                } else {
                    playType = playInfo.downloaded ? 2 : 12;
                }
            }
            bufBr.append("|");
            bufBr.append("PLAYTYPE:");
            bufBr.append(playType);

            bufBr.append("|");
            bufBr.append("FISIZE:");
            bufBr.append(playInfo.music.fileSize);

            bufBr.append("|");
            bufBr.append("SPEED:");
            bufBr.append(info.averageSpeed);

            String playfrom = playInfo.music.psrc;
            // Plays whose source mentions search get keyword, SNUM, SEARCHNO, searchgroup and
            // SEARCHMODE. The music's own values override the global SearchConvertLog values, and
            // an empty group becomes "default".
            if (playfrom != null && (playfrom.contains("搜索")
                    || playfrom.contains("Search"))) {
                String keyword = SearchConvertLog.getInstance().getKeyword();
                if (!TextUtils.isEmpty(playInfo.music.keyword)) {
                    keyword = playInfo.music.keyword;
                }
                bufBr.append("|");
                bufBr.append("keyword:");
                bufBr.append(keyword);

                String snum = SearchConvertLog.getInstance().getSearchNum();
                if (!TextUtils.isEmpty(playInfo.music.searchNum)) {
                    snum = playInfo.music.searchNum;
                }
                bufBr.append("|");
                bufBr.append("SNUM:");
                bufBr.append(snum);

                String searchTag = SearchConvertLog.getInstance()
                        .getSearchModeTag();
                if (!TextUtils.isEmpty(playInfo.music.searchNo)) {
                    searchTag = playInfo.music.searchNo;
                }
                bufBr.append("|");
                bufBr.append("SEARCHNO:");
                bufBr.append(searchTag);

                String searchgroup = playInfo.music.searchGroup;
                if (TextUtils.isEmpty(searchgroup)) {
                    searchgroup = "default";
                }
                bufBr.append("|");
                bufBr.append("searchgroup:");
                bufBr.append(searchgroup);

                String searchMode = SearchConvertLog.getInstance()
                        .getSearchModeName();
                if (!TextUtils.isEmpty(playInfo.music.searchMode)) {
                    searchMode = playInfo.music.searchMode;
                }
                bufBr.append("|");
                bufBr.append("SEARCHMODE:");
                bufBr.append(searchMode);

            }

            String traceId = playInfo.music.getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                bufBr.append("|");
                bufBr.append("TRACEID:");
                bufBr.append(traceId);
            }

            bufBr.append("|");
            bufBr.append("ENDTYPE:");
            bufBr.append(playInfo.endType);

            // Decode and IO errors on a local file that no longer exists are reported as subcode
            // 0, which also makes ERROR_CODE 0.
            int subcode = resolveErrorCode();
            if ((subcode == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal())
                    || (subcode == PlayDelegate.ErrorCode.IO_ERROR.ordinal())) {
                if (info.isLocalFile) {
                    if (!FileUtils2.isExist(playInfo.music.filePath)) {
                        subcode = 0;
                    }
                }
            }

            bufBr.append("|");
            bufBr.append("ERROR_CODE:");
            // ERROR_CODE only shows success or failure: 0 when the subcode is 0, else -1. The
            // detailed value is in SUBCODE.
            if (subcode == 0)
                bufBr.append(0);
            else
                bufBr.append(-1);

            bufBr.append("|");
            bufBr.append("SUBCODE:");
            bufBr.append(subcode);

            bufBr.append("|");
            bufBr.append("REAL_SUBCODE:");
            bufBr.append(playInfo.realErrorCode);

            bufBr.append("|");
            bufBr.append("ERROR_TYPE:");
            bufBr.append(playInfo.errorType);

            bufBr.append("|");
            bufBr.append("ExtraContent:");
            bufBr.append(extraContent);

            bufBr.append("|");
            bufBr.append("MEM:");
            bufBr.append(AppInfo2.totalMemory);

            bufBr.append("|");
            bufBr.append("limitedfree:");
            bufBr.append(playInfo.music.limitedFree ? 1 : 0);

            // Detailed failure fields are written only when error info exists; SERVERIP falls back
            // to the CDN IP when the server IP is empty. Without error info only zero HTTP and
            // response codes are written.
            if (playInfo.errorExtraInfo != null) {
                bufBr.append("|");
                bufBr.append("ERROR_DESC:");
                bufBr.append(playInfo.errorExtraInfo
                        .getErrorDescribe());

                bufBr.append("|");
                bufBr.append("MP_ERRDESC:");
                bufBr.append(playInfo.errorExtraInfo.getNativeMpError());

                bufBr.append("|");
                bufBr.append("EXCEPTION_TYPE:");
                bufBr.append(playInfo.errorExtraInfo.getException());

                String host = HttpUtil
                        .getHostFromUrl(playInfo.errorExtraInfo.getUrl());
                bufBr.append("|");
                bufBr.append("HTTPHOST:");
                bufBr.append(host);

                bufBr.append("|");
                bufBr.append("HTTPCODE:");
                bufBr.append(playInfo.errorExtraInfo.getCode());

                bufBr.append("|");
                bufBr.append("RESPONSE_CODE:");
                bufBr.append(playInfo.errorExtraInfo.getResponse_code());

                bufBr.append("|");
                bufBr.append("COMPONENT_TYPE:");
                bufBr.append(0);

                bufBr.append("|");
                bufBr.append("HOSTIP:");
                bufBr.append(playInfo.errorExtraInfo.getCdnIP());

                bufBr.append("|");
                bufBr.append("PROXY_TYPE:");
                bufBr.append(playInfo.errorExtraInfo.getProxyType());

                bufBr.append("|");
                bufBr.append("SERVERIP:");
                bufBr.append(TextUtils.isEmpty(playInfo.errorExtraInfo.getServerIp()) ? playInfo.errorExtraInfo.getCdnIP() : playInfo.errorExtraInfo.getServerIp());

                bufBr.append("|");
                bufBr.append("HTTPURL:");
                bufBr.append(playInfo.errorExtraInfo.getUrl());
            } else {
                bufBr.append("|");
                bufBr.append("HTTPCODE:");
                bufBr.append(0);

                bufBr.append("|");
                bufBr.append("RESPONSE_CODE:");
                bufBr.append(0);
            }

            SongListBehaviourHelper helper = SongListBehaviourHelper
                    .getInstance();
            if (!TextUtils.isEmpty(playInfo.music.sourceId)
                    || !TextUtils.isEmpty(playInfo.music.psrc)) {
                SongListBehaviourHelper.SongListSourceType st = helper.getSourceType(playInfo.music.sourceId,
                        playInfo.music.psrc);
                if (st != SongListBehaviourHelper.SongListSourceType.NONE) {
                    bufBr.append("|");
                    bufBr.append("SOURCE_TYPE:");
                    bufBr.append(st.getValue());
                }
            }

            if (!TextUtils.isEmpty(playInfo.music.album)) {
                bufBr.append("|");
                bufBr.append("LIST_NAME:");
                bufBr.append(playInfo.music.album);
            }

            if (playInfo.music.listId > 0) {
                bufBr.append("|");
                bufBr.append("LIST_ID:");
                bufBr.append(playInfo.music.listId);
            }

            String audioEffectId;
            // With ultimate sound on, the effect id is the play quality plus 30. Otherwise the
            // stored effect id from the multi-process preferences is mapped to a log id, and
            // "null" is written when no mapping exists.
            if (ServiceLocator.getSuperSound().isUltimateSoundOpen()) {
                audioEffectId = String.valueOf(playInfo.quality + 30);
            } else {
                Integer integer = EffectIdMapper.toLogId(MultiProcessSp
                        .getIntValue("sec_super_sound", "key_effect_id", -1));
                audioEffectId = (integer == null) ? "null" : integer.toString();
            }
            bufBr.append("|");
            bufBr.append("AUDIO_EFFECT:").append(audioEffectId);

            bufBr.append("|1:1");

            // Sent once per call; everything below runs only if building and sending did not
            // throw.
            LogSender.send(LogDef.LogType.PLAY_MUSIC.name(), bufBr.toString(), 0);

            playInfo.logged = true;

            // Copies into final locals so the subscriber posted below reports this record's values
            // even after clearPlayState has reset playInfo.
            final boolean isLocalFile = info.isLocalFile;
            final int errCode = subcode;
            final long firstBlockTime = fbt;

            MessageManager.getInstance().addTypedObserverOnce(
                    MessageType.closeType, new MessageManager.TypedMessageSubscriber<ProgressListener>() {
                        @Override
                        public void call() {
                            ob.onProgressUpdated(errCode, isLocalFile, playerTime, firstBlockTime, playInfo.bufferCount);
                        }
                    });
        } catch (Exception e) {
            KwLogger.error("PlayControlImpl", " m:realtimeLogPlay " + e.getMessage());
        }

        // Runs even after an exception while building the record, so a failed log never leaves
        // stale statistics for the next play. The play-from channel is reset as well.
        clearPlayState();
        setPlayFrom(null);
    }

    /**
     * Used only to format the date in PSRC.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Resets the statistics of one play. endType, logged, playFrom, bufferStartTime, enterTime and
     * the per-stage player times are left as they are; playFromList and the callbacks overwrite
     * them.
     */
    void clearPlayState() {
        prePlayTime = 0;
        realStartTime = 0;
        playInfo.music = null;
        playInfo.list = null;
        playInfo.bufferCount = 0;
        playInfo.bufferTime = 0;
        playInfo.delay = 0;
        playInfo.duration = 0;
        playInfo.startProgress = 0;
        playInfo.playTime = 0;
        playInfo.pauseStartMs = 0;
        playInfo.pausedTotal = 0;
        playInfo.firstBlockTime = 0;
        playInfo.playStartTime = 0;
        playInfo.downTime = 0;
        playInfo.downloaded = false;
        playInfo.errorCode = 0;
        playInfo.realErrorCode = 0;
        playInfo.errorType = "";
        playInfo.quality = 0;
        playInfo.prefetchCache = false;
        playInfo.errorExtraInfo = null;
        playInfo.isVipMusic = false;
        playInfo.playerDesc = "";
        playInfo.ijkPlayerTime = 0;
        playInfo.allBlockTime = "";
    }

    @Override
    public void onMusicAdded(Music music) {
        // Goes straight to playAfterLimit, so an added music skips the player stop and the
        // free-play check that playMusic does.
        playAfterLimit(music);
    }

    @Override
    public void onArtistChanged(String arg0) {

    }

    @Override
    public void playNextMusic(boolean autoPlay) {
        // Automatic advances go straight to autoPlayNext. A manual next plays the ad music when
        // the ad hook has one, and listeners hear onMusicStart only if the player accepts it.
        if (autoPlay) {
            autoPlayNext();
        } else {
            isPreviousPlay = false;
            if ((playCallback == null || (!playCallback.hasAdMusic()))) {
                autoPlayNext();
            } else {
                if (PlayProxy.ErrorCode.SUCCESS == MainService.getPlayer().play(
                        playCallback.getAdMusic(), false, 0)) {
                    MessageManager.getInstance().addObserver(
                            MessageType.connectType,
                            new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                                @Override
                                public void call() {
                                    ob.onMusicStart(playCallback
                                            .getAdMusic());
                                }
                            });
                }
            }
        }
    }

    public void autoPlayNext() {
        // Reads the list once into a local so a concurrent clear cannot change it between the size
        // check and use.
        MusicList list = curPlayList;
        if (list == null || list.size() == 0) {
            KwLogger.warn("PlayControlImpl", "autoPlayNext current list error");
            return;
        }
        int listSize = list.size();
        int currentPos = getNowPlayIndex();
        boolean isAutoPlay = isAutoPlay();
        KwLogger.info("PlayControlImpl", "autoPlayNext isAutoPlay: " + isAutoPlay + " mode: " + playMode);
        // With auto play off, the position is recomputed from the current music, progress is reset
        // and saved, and listeners are told the current music again with reason 3; nothing new
        // starts.
        if (isAutoPlay == false) {
            updatePlayPos();
            playProgress = 0;
            curProgress = 0;
            curDuration = 0;
            savePlayState(true);
            MessageManager.getInstance().addObserver(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            if (curPlayMusic != null) {
                                if (ob instanceof PlayerSpectrumListener) {
                                    ((PlayerSpectrumListener) ob)
                                            .onMusicPrepared(curPlayMusic, 3);
                                }
                                ob.onMusicDownloaded(curPlayMusic);
                            }
                        }
                    });
            return;
        } else {
            playProgress = 0;
            curProgress = 0;
            curDuration = 0;
            isAutoPlaying = true;

            // Radio lists only move forward: positions 0 to size−2 play the next item, and a
            // one-item list only selects its item again without playing it. At the last item of a
            // longer list nothing happens.
            if ("电台".equals(list.getName())) {
                if (currentPos > -1 && currentPos < listSize - 1) {
                    playListPosAuto(list, currentPos + 1, isAutoPlay);
                } else if (currentPos == 0 && listSize > 0) {
                    curPlayMusic = list.getMusic(listSize - 1);
                    KwLogger.info("PlayControlImpl", "autoPlayNext 1 curPlayMusic赋值:" + curPlayMusic);
                    updatePlayPos();
                    curProgress = 0;
                    curDuration = 0;
                    savePlayState(true);
                    MessageManager.getInstance().addObserver(
                            MessageType.connectType,
                            new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                                @Override
                                public void call() {
                                    if (curPlayMusic != null) {
                                        if (ob instanceof PlayerSpectrumListener) {
                                            ((PlayerSpectrumListener) ob)
                                                    .onMusicPrepared(curPlayMusic, 3);
                                        }
                                        ob.onMusicDownloaded(curPlayMusic);
                                    }
                                }
                            });
                }
            } else if (playMode == 0) {
                // Mode 0 replays the same position.
                playListPosAuto(list, currentPos, isAutoPlay);
            } else if (playMode == 1) {
                // Mode 1 walks in the current direction. At the start of the list going back, or
                // at the end going forward, it selects the last or first item, saves and notifies
                // without playing, so playback ends there.
                if (isPreviousPlay) {
                    if (currentPos > 0 && currentPos < listSize) {
                        playListPosAuto(list, currentPos - 1, isAutoPlay);
                    } else if (currentPos == 0 && listSize != 0) {
                        curPlayMusic = list.getMusic(listSize - 1);
                        KwLogger.info("PlayControlImpl", "autoPlayNext 2 curPlayMusic赋值:" + curPlayMusic);
                        updatePlayPos();
                        curProgress = 0;
                        curDuration = 0;
                        savePlayState(true);
                        MessageManager.getInstance().addObserver(
                                MessageType.connectType,
                                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                                    @Override
                                    public void call() {
                                        if (curPlayMusic != null) {
                                            if (ob instanceof PlayerSpectrumListener) {
                                                ((PlayerSpectrumListener) ob)
                                                        .onMusicPrepared(curPlayMusic, 3);
                                            }
                                            ob.onMusicDownloaded(curPlayMusic);
                                        }
                                    }
                                });
                    }
                } else {
                    if (currentPos > -1 && currentPos < listSize - 1) {
                        playListPosAuto(list, currentPos + 1, isAutoPlay);
                    } else if (currentPos == listSize - 1 && listSize != 0) {
                        curPlayMusic = list.getMusic(0);
                        KwLogger.info("PlayControlImpl", "autoPlayNext 3 curPlayMusic赋值:" + curPlayMusic);
                        updatePlayPos();
                        curProgress = 0;
                        curDuration = 0;
                        savePlayState(true);
                        MessageManager.getInstance().addObserver(
                                MessageType.connectType,
                                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                                    @Override
                                    public void call() {
                                        if (curPlayMusic != null) {
                                            if (ob instanceof PlayerSpectrumListener) {
                                                ((PlayerSpectrumListener) ob)
                                                        .onMusicPrepared(curPlayMusic, 3);
                                            }
                                            ob.onMusicDownloaded(curPlayMusic);
                                        }
                                    }
                                });
                    }
                }
            } else if (playMode == 2) {
                // Mode 2 wraps in both directions; e.g. with 4 items, next from 3 goes to 0 and
                // previous from 0 goes to 3. A position outside the list does nothing.
                if (isPreviousPlay) {
                    if (currentPos > -1 && currentPos < listSize) {
                        int position = currentPos;
                        if (position == 0) {
                            playListPosAuto(list, listSize - 1, isAutoPlay);
                        } else {
                            playListPosAuto(list, currentPos - 1, isAutoPlay);
                        }
                    }
                } else {
                    if (currentPos > -1 && currentPos < listSize) {
                        int position = currentPos;
                        if (position == listSize - 1) {
                            position = 0;
                        } else {
                            position++;
                        }
                        playListPosAuto(list, position, isAutoPlay);
                    }
                }
            } else if (playMode == 3) {
                // Mode 3 takes the next slot of the shuffle order as an automatic play.
                playRandomNext(true);
            }
        }
    }

    void playRandom() {
        if ((curPlayList == null) || (curPlayList.size() == 0)) {
            KwLogger.error("PlayControlImpl", "playProcess -> randPlayCurList 空");
        }

        // Builds a new permutation when none exists or all slots are used, so every item plays
        // once per round before any repeats.
        if (randomOrder == null || randomIndex >= randomOrder.length) {
            shufflePlayOrder(curPlayList.size());
        }

        // Takes the next slot and advances it before playing, so a failed play does not get the
        // same item again. It plays as a manual request through playListPos.
        if (randomOrder != null && randomIndex < randomOrder.length
                && randomOrder[randomIndex] >= 0) {
            MusicList list = curPlayList;
            int pos = randomIndex;
            randomIndex++;
            playListPos(list, randomOrder[pos]);
        }
    }

    /**
     * Restores the saved mode, list, position, duration and progress, then allows saving. It runs
     * from init when the list store is loaded and no session is stored, and from onLoadMore.
     */
    void loadInitData() {
        playMode = (int) ConfMgr.getLong("PlayControl",
                "PlayMode_v2", 2L);
        String curList = ConfMgr.getString("PlayControl", "CurListName",
                "");
        KwLogger.info("PlayControlImpl", "curlist:" + curList + ",curPlayMode:" + playMode);
        if (!TextUtils.isEmpty(curList)) {
            curPlayList = SeldaTiaHolder.getSeldaTia().getListByName(curList);
            // If the saved list no longer exists, loading ends here and savePlayState may write the
            // current state again.
            if (curPlayList == null) {
                isListLoaded = true;
                return;
            }
            // A saved list other than LIST_TMP and the radio list is copied into LIST_TMP,
            // replacing its old content, and playback continues from that copy rather than from
            // the original list.
            if (!curList.equals(LIST_TMP) && !curList.equals("电台")) {
                SeldaTiaHolder.getSeldaTia().deleteList(LIST_TMP);
                SeldaTiaHolder.getSeldaTia().insertMusics(LIST_TMP, curPlayList.toList(), 0);
                curPlayList = SeldaTiaHolder.getSeldaTia().getListByName(LIST_TMP);
                KwLogger.info("PlayControlImpl", "触发容错策略 " + curList);
            }
            if ("电台".equals(curList)) {
                ServiceLocator.getRadioMgr();
            }

            // The saved position is checked by updateCurrentMusic; an index outside the list gives
            // position -1 and no music.
            curMusicPos = (int) ConfMgr.getLong("PlayControl",
                    "CurMusicPos", -1L);
            updateCurrentMusic();
            if (curPlayMusic != null) {
                curDuration = (int) ConfMgr.getLong("PlayControl",
                        "CurDuration", curDuration);
                // Progress is restored only when the music's play type is not 1, and a negative
                // stored value is ignored, leaving progress at its current value.
                if (curPlayMusic.getPlayType() != 1) {
                    int temp = (int) ConfMgr.getLong("PlayControl",
                            "CurProgress", curProgress);
                    if (temp >= 0) {
                        curProgress = temp;
                    } else {
                        KwLogger.info("PlayControlImpl", "loadInitData progress is invalid " + temp);
                    }
                }

                // Announces the restored music with reason 1; playMusic uses 2 and the list-end
                // paths in autoPlayNext use 3.
                MessageManager.getInstance().addObserver(
                        MessageType.connectType,
                        new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                            @Override
                            public void call() {
                                if (curPlayMusic != null) {
                                    if (ob instanceof PlayerSpectrumListener) {
                                        ((PlayerSpectrumListener) ob)
                                                .onMusicPrepared(curPlayMusic, 1);
                                    }
                                    ob.onMusicDownloaded(curPlayMusic);
                                }
                            }
                        });

                KwLogger.info("PlayControlImpl", "loadInitData: music " + " curMusicProgress"
                        + curPlayMusic.name + " curMusicProgress:"
                        + curProgress);
            }

            KwLogger.info("PlayControlImpl", "loadInitData: size " + curPlayList.size());
            initList(curPlayList);
        }
        isListLoaded = true;
    }

    private void initList(MusicList playMusicList) {
    }

    boolean playMusic(final Music music) {
        // Progress reports stay off until the player calls onPreStart for this new request.
        isPreStarted = false;
        // Every play needs a valid vin setting; without one this throws instead of returning
        // false.
        if (!FeatureGate.isVinValid()) {
            throw new RuntimeException(
                    "playProcess -> play -> 此版本必须设置vincode,请联系示例公司技术确认设置逻辑");
        }
        if (music == null) {
            KwLogger.info("PlayControlImpl", "playProcess -> play -> music:");
            return false;
        }

        // The player is stopped before listeners hear about the new music, so the old song's
        // callbacks end first.
        MainService.getPlayer().stop();
        MessageManager.getInstance().addTypedObserverOnce(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        if (ob instanceof PlayerSpectrumListener) {
                            ((PlayerSpectrumListener) ob).onMusicPrepared(music, 2);
                        }
                        ob.onMusicDownloaded(music);

                    }
                });

        // ZenraTro music is not played here: listeners are told it ended and the call reports
        // success.
        if (isFreePlay(music)) {
            KwLogger.info("PlayControlImpl", "playProcess -> play -> 限免start--------------------");
            MessageManager.getInstance().addTypedObserverOnce(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onMusicEnd(music);
                        }
                    });
            return true;
        }

        KwLogger.info("PlayControlImpl", "playProcess -> play -> 非限免start--------------------");
        return playAfterLimit(music);
    }

    private boolean playAfterLimit(final Music music) {
        KwLogger.info("PlayControlImpl", "playProcess -> play -> playAfterLimit");
        List<Music> musicList = new ArrayList<Music>();
        musicList.add(music);

        // Read before checkLocalFile runs, whose strategy may set the music's file path from local
        // storage.
        Collection<NetResource> netResources = music.getNetResources();

        checkLocalFile(music, false);

        // The play quality is logged for this play whether or not the charge check passes.
        playInfo.quality = MusicUtils.getPlayQuality(music);
        // Online music without any network resources fetches its quality info. On success the
        // music is added to the current list again through addMusic; a failure is ignored and the
        // charge check goes on.
        if (music.rid > 0 && (netResources == null || netResources.size() <= 0)) {
            KwLogger.info("PlayControlImpl", "playProcess -> play -> fetchQuality");
            VipChargeHelper.fetchQuality(music, new VipChargeHelper.Callback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess() {
                    if (curPlayList != null) {
                        KwLogger.info("PlayControlImpl", music.name + " 列表: " + curPlayList.getName()
                                + "更新");
                        curPlayList.addMusic(music);
                    }
                }
            });
        }

        // The charge check runs asynchronously and calls the listener later; this method returns
        // true right away, whatever the check decides.
        MusicChargeManager.checkMusicBeforePlay(musicList, 0,
                new PlayCheckListener(this, music));
        return true;
    }

    @Override
    public int getNowPlayIndex() {
        return curMusicPos;
    }

    @Override
    public void setPlayMode(int pm) {
        KwLogger.info("PlayControlImpl", "setPlayMode: " + pm);
        // Does nothing when the mode does not change. A change drops the shuffle order, saves at
        // once and tells music-change listeners.
        if (playMode != pm) {
            playMode = pm;
            clearRandomOrder();
            savePlayState(true);
            MessageManager.getInstance().addObserver(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<MusicChangeListener>() {
                        @Override
                        public void call() {
                            ob.onPlayModeChanged(playMode);
                        }
                    });
        }
    }

    @Override
    public void setAdPlayListener(AdPlayListener control) {
        playCallback = control;
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    /**
     * The player sends the error as an ordinal, which is mapped back to the enum here.
     */
    @Override
    public void onFailed(int errorCode, ErrorExtraInfo extraInfo) {
        KwLogger.info("PlayControlImpl", "error: " + errorCode + " extraInfo: " + extraInfo);
        onPlayFail(PlayDelegate.ErrorCode.fromOrdinal(errorCode), extraInfo);
    }

    /**
     * Sentinel compared by identity in onPlayFail: passing this exact instance marks a refused
     * play, whose state is cleared without a failure log.
     */
    static final ErrorExtraInfo defaultErrorInfo = new ErrorExtraInfo();

    final void onPlayFail(final PlayDelegate.ErrorCode error, ErrorExtraInfo extraInfo) {
        KwLogger.warn("PlayControlImpl", "play fail:" + error);

        // Stored before any early return, so even an ignored or intercepted failure leaves its
        // real code for the next record.
        playInfo.realErrorCode = error.ordinal();
        final Music tempmusic = curPlayMusic;
        final MusicList tempList = curPlayList;

        if (tempmusic == null) {
            return;
        }

        // The ad hook may take over an error; the failure is then treated as an automatic advance.
        if ((playCallback != null) && playCallback.interceptError(error)) {
            playInfo.playFrom = "failed -> audio -> autoNext";
            playNextMusic(true);
            return;
        }

        // Login errors end the attempt at once: listeners are told, the state is cleared without a
        // log, and there is no retry or skip. NEED_LOGIN also clears the strong-login music state.
        if (error == PlayDelegate.ErrorCode.VINYL_NEED_LOGIN) {
            clearPlayState();
            MessageManager.getInstance().addObserver(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onError(error);
                        }
                    });
            return;
        }

        if (error == PlayDelegate.ErrorCode.NEED_LOGIN) {
            StrongLoginManager.getInstance().clearMusicState();
            MessageManager.getInstance().addObserver(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onError(error);
                        }
                    });
            clearPlayState();
            KwLogger.info("PlayControlImpl", "PLAY_MUSIC NEED_LOGIN clearLog");
            return;
        }

        // Decode failures on music of play type 1 only notify listeners; they are not logged,
        // retried or skipped.
        if (error == PlayDelegate.ErrorCode.DECODE_FAILE) {
            if (tempmusic.getPlayType() == 1) {
                Log.e("PlayControlImpl", "decode failed !!!!");
                MessageManager.getInstance().addObserver(
                        MessageType.connectType,
                        new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                            @Override
                            public void call() {
                                ob.onError(error);
                            }
                        });
                return;
            }
        }

        // Non-retryable errors, and any error with HTTP 403 or 404, set the count to its limit so
        // the retry block below is skipped.
        if (!isRetryableError(error, extraInfo)) {
            retryCount = 3;
        }

        // Against the sentinel, a normal failure is logged with endType 2 only when retries are
        // used up; otherwise endType 3 marks the next attempt as a retry. A refused play clears
        // the statistics instead.
        if (defaultErrorInfo != extraInfo) {
            if (retryCount == 3) {// 放弃
                playInfo.endType = 2;
                playInfo.errorCode = error.ordinal();
                if (extraInfo != null)
                    playInfo.errorExtraInfo = extraInfo;
                logPlay("playDelegate_Failed");
            } else {
                playInfo.endType = 3;
            }
        } else {

            clearPlayState();
            KwLogger.info("PlayControlImpl", "PLAY_MUSIC refused");
        }

        // Entitlement errors are never retried. Setting the count to 5 makes the increment below
        // reach 6, so playback stops instead of failing through the following songs one by one.
        if (error == PlayDelegate.ErrorCode.NEED_ALBUM || error == PlayDelegate.ErrorCode.NEED_VIP
                || error == PlayDelegate.ErrorCode.NEED_SUPER_VIP || error == PlayDelegate.ErrorCode.NEED_SING_SONG
                || error == PlayDelegate.ErrorCode.NEED_TS_VIP) {
            failMusicNum = 5;
        }

        KwLogger.debug("PlayControlImpl", "play fail,retry times:" + retryCount);
        // Retries the same music right away, up to three times per play request. The retry goes
        // straight to the player, skipping the charge check and the playFromList bookkeeping.
        if (retryCount < 3) {
            retryCount++;

            if ((tempList != null) && "电台".equals(tempList.getName())) {
                MainService.getPlayer().play(tempmusic, false, 0);
            } else {
                MainService.getPlayer().play(tempmusic, true, 0);
            }

            KwLogger.debug("PlayControlImpl", "play music:" + tempmusic.name);
            if (targetPaused) {
                KwLogger.warn("PlayControlImpl", "暂停底层");
                MainService.getPlayer().pause();
            }
            return;
        }

        // Once retries are used up and the user has paused, the failure is left as is: no skip, no
        // stop, no error message.
        if (targetPaused) {
            KwLogger.warn("PlayControlImpl", "已经暂停了，失败不处理");
            return;
        }

        // Gives up on this song: counts it, makes getStatus report STOP until the next real start
        // or play request, and tells listeners the error.
        failMusicNum++;
        isQueueEnded = true;
        MessageManager.getInstance().addTypedObserverOnce(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onError(error);
                    }
                });
        // Skips to the next song while fewer than 5 songs in a row failed and the list has more
        // items than failures; e.g. with 3 items playback stops at the third failure. Mode 0 and
        // the region and point errors stay on the failed song.
        if (failMusicNum < 5
                && (tempList == null || tempList.size() > failMusicNum)) {
            KwLogger.debug("PlayControlImpl", "play fail,next music failMusicNum:" + failMusicNum);
            if (playMode == 0) {
                KwLogger.debug("PlayControlImpl", "单曲循环,不走重试了");
                return;
            }
            if (error == PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION) {
                KwLogger.debug("PlayControlImpl", "所在区域没有版权");
                return;
            }
            if (error == PlayDelegate.ErrorCode.NO_POINT) {
                KwLogger.debug("PlayControlImpl", "试听点数没有了");
                return;
            }
            playInfo.playFrom = "failed -> autoNext";
            playNextMusic(true);
        } else {
            // Too many failures: stops playback and resets the direction to forward.
            isPreviousPlay = false;
            stop();
            KwLogger.debug("PlayControlImpl", "play fail num >= 5, stopplay"
                    + ((tempList != null) ? tempList.size() + ""
                    : "playMusicList = null failMusicNum:"
                    + failMusicNum));
        }

        // Reached after an automatic skip or a stop; a pause the user already wants is applied
        // again to whatever the player started.
        if (targetPaused) {
            KwLogger.warn("PlayControlImpl", "play fail 暂停失败，重试之后继续暂停");
            MainService.getPlayer().pause();
        }
    }

    /**
     * Errors that onPlayFail may retry on the same music; all other codes give up at once.
     */
    private static final Set<PlayDelegate.ErrorCode> reTryableErrorSet = new HashSet<>();

    static {
        reTryableErrorSet.add(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.DECODE_FAILE);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.UNKNOWN);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.IO_ERROR);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.OTHERDOWNERR);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.ERROR_EXCEPTION);
        reTryableErrorSet.add(PlayDelegate.ErrorCode.PLAYER_ERROR);
    }

    private boolean isRetryableError(PlayDelegate.ErrorCode errorCode, ErrorExtraInfo extraInfo) {
        // HTTP 403 or 404 in either the code or the response code is never retried, whatever the
        // error kind.
        if (extraInfo != null && (extraInfo.getResponse_code() == 403 ||
                extraInfo.getCode() == 403 ||
                extraInfo.getResponse_code() == 404 ||
                extraInfo.getCode() == 404)) {
            return false;
        }

        return reTryableErrorSet.contains(errorCode);
    }

    @Override
    public void onSecondBufferEnd() {
        KwLogger.info("examplelog", "PlayDelegate_onSecondBufferEnd---------");
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onComplete();
            }
        });
    }

    @Override
    public void onSecondBufferStart() {
        KwLogger.info("examplelog", "PlayDelegate_onSecondBufferStart---------");
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<MusicChangeListener>() {
            @Override
            public void call() {
                ob.onSecondBufferStart();
            }
        });
    }

    @Override
    public void onPause() {
        // Closes the open timing interval and adds the time since the last start or continue to
        // playLog. It then restarts the tick, so a later pause without a continue in between
        // counts again from here.
        endPauseTiming();
        pauseTick = SystemClock.uptimeMillis();
        playLog.setPlayLength(playLog.getPlayLength() + pauseTick - playStartTick);
        playStartTick = SystemClock.uptimeMillis();
        MessageManager.getInstance().addTypedObserverOnce(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onPlayBegin();
                    }
                });
    }

    @Override
    public void onContinue() {
        KwLogger.info("PlayControlImpl", "PlayDelegate_Continue");
        // Opens a timing interval that endPauseTiming later adds to pausedTotal.
        startPauseTiming();
        playStartTick = SystemClock.uptimeMillis();
        MessageManager.getInstance().addObserver(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onPlayResume();
                    }
                });
    }

    @Override
    public void onKeywordChanged(String arg0) {

    }

    /**
     * Runs when list loading completes and applies the saved playback state; because init skips
     * loading while a session is stored, this is the point where that state gets restored.
     */
    @Override
    public void onLoadMore() {
        KwLogger.info("PlayControlImpl", "IListObserver_loadComplete" + " isAutoLogin: " + isAutoLogin
                + " " + UserInfoServiceHolder.getInstance().getLoginType());
        loadInitData();
    }

    /**
     * Only online music (rid above 0) without an existing local file is prefetched. checkLocalFile
     * with the prefetch strategy runs first and may set filePath to a cached copy.
     */
    private boolean needPrefetch(Music music) {
        if (music == null) {
            return false;
        } else if (music.rid <= 0) {
            return false;
        }

        checkLocalFile(music, true);
        if (FileUtils2.isExist(music.filePath)) {
            KwLogger.error("PlayControlImpl", "prefetch -> prefetchMusic start 已存在缓存不预取");
            return false;
        } else {
            KwLogger.info("PlayControlImpl", "prefetch -> prefetchMusic needPrefetch");
            return true;
        }
    }

    @Override
    public void onRequestResult(final boolean autoLogin, String url, int errorCode) {
        MusicList list = curPlayList;
        // An automatic login result clears the current list when it is one of the default user
        // list types, so no list from the previous account stays active.
        if ((list != null) && autoLogin && ListType.defaultUserTypes.contains(list.getListType())) {
            KwLogger.debug("PlayControlImpl", "IUserInfoMgrObserver_OnLogout");
            clearCurrentList();
        }
    }

    @Override
    public void onSearchStart(String s) {
        // A list being searched again is cleared now; onSearchResult fills it back in later.
        if (curPlayList != null && curPlayList.getName().equals(s)) {
            clearCurrentList();
        }
    }

    @Override
    public void onSearchEmpty() {
    }

    @Override
    public void onSpectrumData(final double[] fftData, final double[] waveData) {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerSpectrumListener>() {
            @Override
            public void call() {
                ob.onSpectrumData(fftData, waveData);
            }
        });
    }

    /**
     * Calls with isSave false are skipped if the last save was under 300 ms ago; true always
     * writes. E.g. saves with false at 1000 ms and 1200 ms write only once. Nothing is written
     * before loadInitData has run.
     */
    public void savePlayState(boolean isSave) {
        long now = System.currentTimeMillis();
        if (!isListLoaded) {
            return;
        }

        // 过于频繁 保存一次
        if (isSave == false) {
            if (now - lastSaveTime < 300)
                return;
        }

        lastSaveTime = now;
        if (curPlayList != null
                && !TextUtils.isEmpty(curPlayList.getName())) {
            ConfMgr.putString("PlayControl",
                    "CurListName", curPlayList.getName(), false);
            // Position, duration and progress are written only when both the index and the music
            // are valid; otherwise -1, 0 and 0 are written so that a restart does not restore a
            // stale position.
            if (curMusicPos != -1 && curPlayMusic != null) {
                ConfMgr.putLong(
                        "PlayControl", "CurMusicPos",
                        curMusicPos, false);
                ConfMgr.putLong(
                        "PlayControl", "CurDuration",
                        curDuration, false);
                ConfMgr.putLong(
                        "PlayControl", "CurProgress",
                        curProgress, false);
            } else {

                ConfMgr.putLong("PlayControl", "CurMusicPos", -1L, false);
                ConfMgr.putLong("PlayControl", "CurDuration", 0L, false);
                ConfMgr.putLong("PlayControl", "CurProgress", 0L, false);
            }
        } else {

            ConfMgr.putString("PlayControl", "CurListName", "", false);
            ConfMgr.putLong("PlayControl", "CurMusicPos", -1L, false);
            ConfMgr.putLong("PlayControl", "CurDuration", 0L, false);
            ConfMgr.putLong("PlayControl", "CurProgress", 0L, false);
        }
        // The mode is written in every branch, even when the list part is reset.
        ConfMgr.putLong("PlayControl",
                "PlayMode_v2", playMode,
                false);
    }

    void updateCurrentMusic() {
        KwLogger.warn("PlayControlImpl", "curPlayList size: "
                + (curPlayList == null ? 0 : curPlayList.size()));
        int pos = curMusicPos;

        // Derives the music from the index. An index outside the list, or a missing list, resets
        // both to none, so the two never disagree.
        if ((curPlayList == null) || (pos >= curPlayList.size()) || (pos <= -1)) {
            KwLogger.info("PlayControlImpl", "updatePlayMusic curPlayMusic赋值:" + (null));
            curPlayMusic = null;

            curMusicPos = -1;
        } else {
            KwLogger.info("PlayControlImpl", "updatePlayMusic curPlayMusic赋值:" + curPlayList.getMusic(pos));
            curPlayMusic = curPlayList.getMusic(pos);
        }

    }

    void updatePlayPos() {

        if (curPlayList != null) {
            // Derives the index from the music; a music that is no longer in the list clears
            // curPlayMusic too.
            curMusicPos = curPlayList.indexOfMusic(curPlayMusic);

            if (curMusicPos == -1) {
                KwLogger.info("PlayControlImpl", "updatePlayPos curPlayMusic赋值:" + (null));
                curPlayMusic = null;
            }
        } else {

            KwLogger.info("PlayControlImpl", "updatePlayPos curPlayMusic赋值:" + (null));
            curPlayMusic = null;
            curMusicPos = -1;
        }
    }

    private void logPlay(String extraContent) {
        realtimeLogPlay(extraContent, false);
    }

    private void endPauseTiming() {
        // Does nothing without an open interval, so calling it twice does not count twice. E.g.
        // opened at 10000, closed at 14500 adds 4500 ms; abs keeps a clock step backwards from
        // making the total shrink.
        if (playInfo.pauseStartMs == 0) {
            return;
        }
        playInfo.pausedTotal += Math.abs(System.currentTimeMillis()
                - playInfo.pauseStartMs);
        playInfo.pauseStartMs = 0;
    }

    private void startPauseTiming() {
        // Wall-clock start of an interval; a later endPauseTiming closes it. Calling it again
        // moves the start.
        playInfo.pauseStartMs = System.currentTimeMillis();
    }

    @Override
    public void onResult(boolean success, String message, String extra) {

    }

    @Override
    public int getCurMusicQuality() {
        return MusicUtils.getPlayQuality(curPlayMusic);
    }

    @Override
    public boolean isMute() {
        if (!isInited)
            return false;
        return MainService.getPlayer().isMute();
    }

    @Override
    public void onBufferProgress(final int percent) {
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onPercent(percent + PlayControlImpl.this.getStartOffset());
            }
        });
    }

    @Override
    public int getBufferPos() {
        if (!isInited)
            return 0;
        int dur = MainService.getPlayer().getDuration();
        int pos = MainService.getPlayer().getBufferPos();

        // Clamps the buffer position to the duration getDuration reports, and snaps to it when the
        // player says buffering is complete.
        return ((pos == dur) || (pos > getDuration())) ? getDuration() : pos;
    }

    /**
     * Same as playRandom but passes the automatic flag, so an automatic shuffle advance keeps the
     * play-from state and the failure count.
     */
    void playRandomNext(boolean isAuto) {
        MusicList list = curPlayList;
        if ((list == null) || (list.size() == 0)) {
            KwLogger.debug("PlayControlImpl", "randPlayCurList,curlist == 0");
        }

        if (randomOrder == null || randomIndex >= randomOrder.length) {
            shufflePlayOrder(curPlayList.size());
        }

        if (randomOrder != null && randomIndex < randomOrder.length
                && randomOrder[randomIndex] >= 0) {
            MusicList newlist = curPlayList;
            int pos = randomIndex;
            randomIndex++;
            playListPosAuto(newlist, randomOrder[pos], isAuto);
        }
    }

    // 播放失败且放弃重试后置为true，此时对外状态为STOP
    boolean isQueueEnded = false;

    @Override
    public PlayProxy.Status getStatus() {
        if (!isInited) {
            return PlayProxy.Status.INIT;
        }
        if (isQueueEnded) {
            return PlayProxy.Status.STOP;
        }
        return MainService.getPlayer().getStatus();
    }

    @Override
    public int getDuration() {
        if (!isInited) {
            return 0;
        }
        // Before playback starts, the saved duration is shown. After that, the metadata duration
        // wins when it differs from the player's by more than 1 s, and metadata of 3 s or less is
        // ignored. E.g. metadata 200 s with player 198500 ms gives 200000, and with player 199500
        // ms gives 199500.
        if (getStatus() == PlayProxy.Status.INIT) {
            return curDuration;
        }
        int playerDuration = MainService.getPlayer().getDuration();
        Music pm = curPlayMusic;
        if (pm != null) {
            int duration = pm.duration * 1000;
            if (duration <= 3000) {
                return playerDuration;
            }

            if (Math.abs(playerDuration - duration) > 1000) {
                return duration;
            }
        }
        return playerDuration;
    }

    @Override
    public int getCurrentPos() {
        if (!isInited) {
            return 0;
        }
        int progress;
        // Before anything plays, the saved progress is used so the restored position shows;
        // otherwise the player's position. The value is clamped to the duration and then shifted
        // by the start offset.
        if (getStatus() == PlayProxy.Status.INIT && curPlayMusic != null) {
            progress = curProgress;
        } else {
            progress = MainService.getPlayer().getCurrentPos();
        }
        progress = (progress > getDuration()) ? getDuration() : progress;
        progress += getStartOffset();
        // A negative result falls back to the stored progress, or to 0 when that is negative too.
        if (progress < 0) {
            KwLogger.info("PlayControlImpl", "getCurrentPos progress<0, progress: "
                    + progress + ",curMusicProgress:" + curProgress);
            if (curProgress < 0) {
                return 0;
            }
            return curProgress;
        }
        return progress;
    }

    @Override
    public boolean play(MusicList playMusicList, int pos) {
        // A manual play always restarts the chosen item from the beginning and resets the auto and
        // previous flags.
        isPauseInvoked = false;
        forceReload = true;
        isPreviousPlay = false;
        isAutoPlaying = false;
        return playListPos(playMusicList, pos);
    }

    private boolean playListPos(MusicList list, int pos) {
        return playListPosAuto(list, pos, false);
    }

    private boolean playListPosWithProgress(MusicList list, int pos, int startTime) {
        return playFromList(list, pos, startTime, false);
    }

    private boolean playListPosAuto(MusicList list, int pos, boolean isAutoPlay) {
        return playFromList(list, pos, 0, isAutoPlay);
    }

    public boolean playFromList(MusicList list, int position, int startTime, boolean autoPlay) {
        KwLogger.info("PlayControlImpl", "playProcess -> _play -> curProgress:" + startTime + " npos:" + position
                + " list.size():" + (list == null ? "list is null" : (Object) Integer.valueOf(list.size()))
                + " isAutoPlay:" + autoPlay);

        // Voice prompts block playback completely; the request is dropped, not queued.
        if (isVoicePromptPlaying) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play -> 正在播放语音提示");
            return false;
        }

        //外部调用播放 要设置from
        if (!autoPlay) {
            // Only manual plays get the user-call marker, which checkError uses to always report
            // failures of user plays.
            playInfo.playFrom = PLAY_FROM;
        }

        final ServicePlayer playProxy = MainService.getPlayer();

        if (playProxy == null) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play -> playProxy is null");
            return false;
        }

        // Clears stop and pause intentions before anything can return, so even a rejected request
        // removes an earlier pause or stop.
        setTargetPause(false);
        userStopped = false;
        playProxy.setPauseState(false);

        if (list == null) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play ->  list == null");
            return false;
        }

        // Position -1 in shuffle mode means "start anywhere": a fresh shuffle over the given list
        // and a random first item.
        if ((position == -1) && (playMode == 3)) {
            if (playCallback != null) {
                playCallback.onPlayRequest();
            }
            clearRandomOrder();
            curPlayList = list;
            MessageManager.getInstance().addTypedObserverOnce(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onRepeat();
                        }
                    });
            playRandom();
            KwLogger.info("PlayControlImpl", "playProcess -> _play -> randPlayCurList");
            return true;
        } else if ((position >= list.size()) || (position < 0)) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play -> npos error   " + "npos:" + position
                    + " list.size():" + list.size());
            return false;
        }

        if (playCallback != null) {

            playCallback.onPlayRequest();
        }

        // Switching lists drops the shuffle order (its size would be wrong) and notifies onRepeat
        // once.
        if (!list.equals(curPlayList)) {
            if (playMode == 3) {
                clearRandomOrder();
            }
            curPlayList = list;
            MessageManager.getInstance().addTypedObserverOnce(
                    MessageType.connectType,
                    new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                        @Override
                        public void call() {
                            ob.onRepeat();
                        }
                    });
        }

        if (!autoPlay) {
            failMusicNum = 0;
        }

        // endType 1 is set before logPlay, so the play being replaced is logged as ended by a new
        // request. logPlay does nothing when no play is recorded.
        playInfo.endType = 1;
        Music tempmusic = null;
        try {
            if (!list.isEmpty()) {
                tempmusic = list.getMusic(position);
            }
        } catch (Exception e) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play ->" + e.getMessage());
        }

        if (tempmusic == null) {
            KwLogger.error("PlayControlImpl", "playProcess -> _play ->tempmusic == null");
            return false;
        }

        logPlay("playNow");

        // A positive start time resumes at that point and takes the duration from metadata, e.g.
        // start 45000 with a 180 s song gives progress 45000 of 180000.
        if (startTime > 0) {
            curDuration = tempmusic.duration * 1000;
            curProgress = startTime;
            playInfo.startProgress = startTime;
            playProgress = startTime;
            startFromBeginning = false;
        } else if ((tempmusic != curPlayMusic) || forceReload) {
            curDuration = 0;
            curProgress = 0;
            playInfo.startProgress = 0;
            startFromBeginning = true;
        } else {

            // Same music without a forced reload: a start time of 0 sets progress to zero, while
            // -1 (as continuePlay passes) keeps the saved progress for reallyPlayMusic.
            if ((startTime > -1) && (tempmusic == curPlayMusic)) {
                curDuration = 0;
                curProgress = 0;
                playInfo.startProgress = 0;
            }

            startFromBeginning = false;
            KwLogger.info("PlayControlImpl", "PLAY_MUSIC else curProgress:" + startTime);
        }

        // 进度接近结尾时，从结尾前3.5秒开始
        int duration = curDuration;
        // For songs longer than 5 s, a start point within the last 3.5 s moves back to 3.5 s
        // before the end; e.g. duration 200000 and progress 198000 give 196500.
        if (duration > 5 * 1000) {
            if (curProgress > (duration - 3500)) {
                curProgress = duration - 3500;
                playInfo.startProgress = curProgress;
            }
        }
        KwLogger.info("PlayControlImpl", "playProcess -> _play -> music:" + tempmusic.toString());

        curPlayMusic = tempmusic;
        playInfo.music = tempmusic;
        playInfo.list = curPlayList;
        playInfo.enterTime = System.currentTimeMillis();
        curMusicPos = position;

        // From here the request is committed: the current music, the play statistics, the position
        // and the enter time used for the delay measure all refer to the new song.
        tempmusic.recordPlay();
        if (autoPlay == true) {
            setPlayFrom(PlayFrom.AUTOPLAY);
        }

        // The temporary-quality flag is reset on every play. It is set again only for non-VIP
        // users on play type 0 music, when the try tier matches the chosen quality and the music
        // has that quality without free listening.
        String quality = ServiceLocator.getSettingMgr().getTryQuality();
        ServiceLocator.getSettingMgr().setTemporaryListenQuality(false);
        if (!TextUtils.isEmpty(quality) && !UserInfoHelper.isVip() && tempmusic.getPlayType() == 0) {
            KwLogger.info("PlayControlImpl", "playProcess -> _play -> tryListenQuality:" + quality);
            switch (quality) {
                case "TYR_HR":
                    if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.HIRES.ordinal()) {
                        NetResource trySudQuality = tempmusic.getQualityInfo(MusicQuality.HIRES);
                        if (trySudQuality != null && !tempmusic.isListenFree(MusicQuality.HIRES)) {
                            ServiceLocator.getSettingMgr().setTemporaryListenQuality(true);
                        }
                    }
                    break;
                case "TYR_REALLY_QUALITY":
                    if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.ZPGA501.ordinal() ||
                            ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.ZPLY.ordinal()) {
                        NetResource trySudQuality = tempmusic.getQualityInfo(MusicQuality.ZPLY);
                        if (trySudQuality != null && !tempmusic.isListenFree(MusicQuality.ZPLY) && !tempmusic.isListenFree(MusicQuality.ZPGA501)) {
                            ServiceLocator.getSettingMgr().setTemporaryListenQuality(true);
                        }
                    }
                    break;
                case "TYR_FLAC":
                    if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.LOSSLESS.ordinal()) {
                        NetResource trySudQuality = tempmusic.getQualityInfo(MusicQuality.LOSSLESS);
                        if (trySudQuality != null && !tempmusic.isListenFree(MusicQuality.LOSSLESS)) {
                            ServiceLocator.getSettingMgr().setTemporaryListenQuality(true);
                        }
                    }
                    break;
                case "TYR_SUPER_QUALITY":
                    if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.PERFECT.ordinal()) {
                        NetResource trySudQuality = tempmusic.getQualityInfo(MusicQuality.PERFECT);
                        if (trySudQuality != null && !tempmusic.isListenFree(MusicQuality.PERFECT)) {
                            ServiceLocator.getSettingMgr().setTemporaryListenQuality(true);
                        }
                    }
                    break;
                case "TYR_DOLBY":
                    if (ServiceLocator.getSettingMgr().getPlayQuality() == MusicQuality.DB.ordinal()) {
                        NetResource trySudQuality = tempmusic.getQualityInfo(MusicQuality.DB);
                        if (trySudQuality != null && !tempmusic.isListenFree(MusicQuality.DB)) {
                            ServiceLocator.getSettingMgr().setTemporaryListenQuality(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The result is whatever playMusic returns, which is true once the asynchronous check has
        // started; the real start is reported later through the delegate callbacks.
        boolean bret = playMusic(tempmusic);
        savePlayState(true);
        // A pause asked for while stopped or idle is applied now and becomes the target pause, so
        // a later retry or reallyPlayMusic also stays paused.
        if (isPauseInvoked) {
            KwLogger.warn("PlayControlImpl", "playProcess -> 播放之前调用了pause，现在让它暂停");
            try {
                playProxy.pause();
            } catch (Exception e) {
                KwLogger.error("PlayControlImpl", "isPauseInvoked  playProcess -> e:" + e.getMessage());
            }
            setTargetPause(true);
            isPauseInvoked = false;
        }

        KwLogger.info("PlayControlImpl", "playProcess -> _play bret:" + bret);
        return bret;
    }

    @Override
    public void release() {
        KwLogger.info("PlayControlImpl", "release");

        // Removes the observers that init registered and saves the state one last time.
        MessageManager.getInstance().removeTypedObserver(
                MessageType.errorType, this);
        MessageManager.getInstance().removeTypedObserver(
                MessageType.localType, appObserver);
        MessageManager.getInstance().removeTypedObserver(
                MessageType.emptyType, this);
        MessageManager.getInstance().removeTypedObserver(
                MessageType.stopType, this);
        MessageManager.getInstance().removeTypedObserver(
                MessageType.syncType, this);
        savePlayState(true);

    }

    @Override
    public void onSearchError(String s) {
    }

    @Override
    public void onAlbumChanged(String s) {
    }

    @Override
    public void onWaitForBuffering() {
        KwLogger.error("examplelog", "PlayDelegate_WaitForBuffering:");
        // A stall counts only after real start and more than 2 s after pre-start, so the first
        // buffering is not counted. Each stall's start time is added to the allBlockTime chain.
        if (System.currentTimeMillis() - playInfo.playStartTime > 2000 && realStartTime > 0) {
            playInfo.bufferCount++;
        }
        playInfo.allBlockTime = playInfo.allBlockTime + "->" + System.currentTimeMillis();
        playInfo.bufferStartTime = System.currentTimeMillis();
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onPlayPause();
            }
        });
    }

    @Override
    public void onBufferingEnd() {
        KwLogger.error("examplelog", "PlayDelegate_WaitForBuffering" + getStatus());
        // A stall's duration is added only when it is between 0 and 30 s; longer gaps are ignored,
        // and the start time is cleared either way.
        if (playInfo.bufferStartTime != 0) {
            long bufferDelay = System.currentTimeMillis() - playInfo.bufferStartTime;
            if (bufferDelay > 0 && bufferDelay < 30 * 1000) {
                playInfo.bufferTime = (int) (playInfo.bufferTime + bufferDelay);
            }
            playInfo.bufferStartTime = 0;
        }
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onPlayStop();
            }
        });
    }

    @Override
    public void onInfo(int what, int extra) {
        // Each player stage is added to playerDesc once, by name with its value, while the stage
        // fields keep the latest value. STATE_PLAYING also sets the player time that goes into the
        // record.
        if (what == KwPlayerState.STATE_PREPARING.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_PREPARING")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_PREPARING：" + extra;
            }
            playInfo.preparingTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_WILL_HTTP_OPEN")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_WILL_HTTP_OPEN：" + extra;
            }
            playInfo.willHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_TCP_OPEN.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_WILL_TCP_OPEN")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_WILL_TCP_OPEN：" + extra;
            }
            playInfo.willTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_TCP_OPEN.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_DID_TCP_OPEN")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_DID_TCP_OPEN：" + extra;
            }
            playInfo.didTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_HTTP_OPEN.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_DID_HTTP_OPEN")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_DID_HTTP_OPEN：" + extra;
            }
            playInfo.didHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_PREPARED.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_PREPARED")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_PREPARED：" + extra;
            }
            playInfo.preparedTime = extra;
        } else if (what == KwPlayerState.STATE_PLAYING.ordinal()) {
            if (!playInfo.playerDesc.contains("STATE_PLAYING")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> STATE_PLAYING：" + extra;
            }
            playInfo.ijkPlayerTime = playInfo.playingTime = extra;
            KwLogger.info("PlayControlImpl", "PlayDelegate_onInfo preparing: " + playInfo.preparingTime
                    + " -> willHttpOpen: " + playInfo.willHttpOpenTime + " -> didHttpOpen: " + playInfo.didHttpOpenTime
                    + " -> prepared: " + playInfo.preparedTime + " -> httpSpeed: " + playInfo.httpSpeed
                    + "; cacheSize: " + playInfo.cacheSize + " -> playing: " + playInfo.playingTime);
        } else if (what == KwPlayerState.INFO_CACHE_BYTES.ordinal()) {
            if (!playInfo.playerDesc.contains("INFO_CACHE_BYTES")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> INFO_CACHE_BYTES：" + extra;
            }
            playInfo.cacheSize = extra;
        } else if (what == KwPlayerState.INFO_HTTP_SPEED.ordinal()) {
            if (!playInfo.playerDesc.contains("INFO_HTTP_SPEED")) {
                playInfo.playerDesc = playInfo.playerDesc + "-> INFO_HTTP_SPEED：" + extra;
            }
            playInfo.httpSpeed = extra;
        } else {
            KwLogger.error("PlayControlImpl", "PlayDelegate_onInfo what:" + what + " extra:" + extra);
        }
    }

    /**
     * Statistics for one play that realtimeLogPlay writes out. Times are milliseconds;
     * pauseStartMs is 0 when no interval is open, and endType 0, 1, 2 and 3 are set for stop, new
     * request, give-up and retry.
     */
    static class PlayState {
        Music music;
        MusicList list;
        int endType;
        int errorCode;
        int realErrorCode;
        String errorType;
        String allBlockTime = "";
        public int duration;
        public int playTime;
        int startProgress;
        long pauseStartMs;
        long pausedTotal;
        long firstBlockTime;
        long delay;
        long enterTime;
        long playStartTime;
        long downTime;
        boolean downloaded;
        int bufferTime;
        int bufferCount;
        long bufferStartTime;
        int quality;
        boolean prefetchCache;
        ErrorExtraInfo errorExtraInfo;
        boolean isVipMusic;
        String playerDesc = "";
        long preparingTime;
        long willHttpOpenTime;
        long willTcpOpenTime;
        long didTcpOpenTime;
        long didHttpOpenTime;
        long preparedTime;
        long playingTime;
        int httpSpeed;
        int cacheSize;
        long ijkPlayerTime;
        boolean logged = false;
        String playFrom = "";

        public boolean isVipPlay() {
            // Counts as a VIP play when the music is in try-play or was tagged when the async play
            // began, so the try-window caps in the record apply in either case.
            if ((music != null) && music.isTryPlay()) {
                return true;
            }
            return isVipMusic;
        }

    }

    @Override
    public void init() {
        KwLogger.info("PlayControlImpl", "init");

        // Registers this instance and appObserver for the same message types that release removes.
        MessageManager.getInstance().addTypedObserver(MessageType.syncType, this);
        MessageManager.getInstance().addTypedObserver(MessageType.errorType, this);
        MessageManager.getInstance().addTypedObserver(MessageType.localType,
                appObserver);
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, this);
        MessageManager.getInstance().addTypedObserver(MessageType.stopType, this);
        // A stored login session means an automatic login will follow, so the saved state is
        // loaded later by onLoadMore rather than now.
        if (!TextUtils
                .isEmpty(ConfMgr.getString("", "login_sid", ""))) {
            isAutoLogin = true;
        }
        KwLogger.info("PlayControlImpl", "init ready: " + SeldaTiaHolder.getSeldaTia().isLoaded()
                + " isAutoLogin: " + isAutoLogin);
        if (SeldaTiaHolder.getSeldaTia().isLoaded()
                && !isAutoLogin) {
            loadInitData();
        }
    }

    boolean isAutoLogin = false;

    @Override
    public int getPlayMode() {
        return playMode;
    }

    private boolean isFreePlay(Music music) {
        if (ZenraTroPlay.isZenraTroMusic(music)) {
            return true;
        }
        return false;
    }

    @Override
    public Music getNowPlayMusic() {
        return curPlayMusic;
    }

    @Override
    public boolean continuePlay() {
        // Resuming keeps the saved progress (no forced reload) and clears every pause intention.
        forceReload = false;
        isPauseInvoked = false;
        targetPaused = false;
        isAutoPlaying = false;
        ServicePlayer player = MainService.getPlayer();
        if (player == null) {
            KwLogger.error("PlayControlImpl", "continuePlay playProxy is null");
            return false;
        }
        player.setPauseState(false);
        if (!isInited) {
            KwLogger.info("PlayControlImpl", "continuePlay bInit:" + isInited + " status:" + getStatus());
            return false;
        }
        if (curPlayMusic == null) {
            KwLogger.info("PlayControlImpl", "continuePlay curPlayMusic:" + curPlayMusic + " status:" + getStatus());
            return false;
        }

        KwLogger.info("PlayControlImpl", "continuePlay bInit:" + isInited
                + ",status:" + getStatus()
                + ",curPlayMode:" + playMode);

        // A paused player is resumed, and the player can ask to retry, which runs continuePlay
        // again.
        if (getStatus() == PlayProxy.Status.PAUSE) {
            KwLogger.info("PlayControlImpl", "continuePlay resume: status " + getStatus());
            return player.resume(new ResumeCallback() {
                @Override
                public void onRetry() {
                    PlayControlImpl.this.continuePlay();
                }
            });
        } else if (getStatus() == PlayProxy.Status.INIT
                || getStatus() == PlayProxy.Status.STOP) {
            return playFromList(curPlayList, curMusicPos, -1, false);
        } else if (getStatus() == PlayProxy.Status.PLAYING
                || getStatus() == PlayProxy.Status.BUFFERING) {
            // Already playing or buffering counts as success; any other status returns false.
            KwLogger.info("PlayControlImpl", "continuePlay 已经在播放 不作处理: status:" + getStatus());
            return true;
        }
        return false;
    }

    @Override
    public boolean play(MusicList list, int npos, int startTime) {
        isPauseInvoked = false;
        // A forced reload only applies when no positive start time is given, so a resume point is
        // not overwritten.
        forceReload = (startTime <= 0);
        isPreviousPlay = false;
        isAutoPlaying = false;
        return playListPosWithProgress(list, npos, startTime);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Name of the working copy that loadInitData fills from the saved list.
     */
    public static final String LIST_TMP = "list.temporary";

    @Override
    public MusicList getNowPlayList() {
        return curPlayList;
    }

    @Override
    public void setPlayFrom(PlayFrom from) {
        // null is stored as 0. The value goes to ConfMgr, where realtimeLogPlay reads it for
        // PLAY_CHANNEL, and realtimeLogPlay calls this with null after every record.
        if (from != null) {
            playFrom = from.getValue();
        } else {
            playFrom = 0;
        }
        ConfMgr.putInt("play_from", "play_from", playFrom, false);
        KwLogger.error("PlayControlImpl", "setPlayFrom:" + ((from != null) ? from.getValue() + ""
                : "0"));
    }

    void prefetchMusic() {
        KwLogger.error("PlayControlImpl", "测试 prefetchMusic start PrefetchMusic-----------------------");
        // One-item lists never prefetch.
        if (curPlayList != null && curPlayList.size() == 1) {
            return;
        }
        Music music = null;
        // Mode 2 prefetches the next item with wrap-around and mode 3 the next shuffle slot. Mode
        // 1 and radio lists take the next item only when one exists, and mode 0 on a normal list
        // prefetches nothing.
        if (playMode != 1 && (curPlayList == null || !"电台".equals(curPlayList.getName()))) {
            if (playMode == 2) {
                int curpos = getNowPlayIndex();
                if (curpos > -1 && curpos < curPlayList.size()) {
                    int nextPos = curpos < curPlayList.size() - 1 ? curpos + 1 : 0;
                    music = curPlayList.getMusic(nextPos);
                }
            } else if (playMode == 3) {
                if (randomOrder != null && randomIndex < randomOrder.length
                        && curPlayList != null && randomOrder[randomIndex] < curPlayList.size()) {
                    music = curPlayList.getMusic(randomOrder[randomIndex]);
                }
            }
        } else {
            int curpos = getNowPlayIndex();
            if (curpos > -1 && curpos < curPlayList.size() - 1 && curPlayList.size() > 1) {
                music = curPlayList.getMusic(curpos + 1);
            }
        }
        if (needPrefetch(music)) {
            List<Music> list = new ArrayList<Music>();
            list.add(music);
            // 黑胶歌曲登录后直接预取
            if (music.subType == 1) {
                if (UserInfoHelper.isLogin()) {
                    MainService.getPlayer().preloadMusic(music);
                }
                return;
            }
            final Music prefetchTarget = music;
            // Other music is preloaded only after the prefetch charge check passes and the music
            // allows both prefetch and caching; a refusal is only logged.
            MusicChargeManager.checkMusicBeforePrefetch(list, 0, new CheckListener() {
                @Override
                public void onCheckPassed() {
                    KwLogger.info("PlayControlImpl", "prefetchMusic checkMusicBeforePrefetch onCheckPassed");
                    if (!prefetchTarget.isPrefetchDisabled() && !prefetchTarget.isCacheDisabled()) {
                        MainService.getPlayer().preloadMusic(prefetchTarget);
                        KwLogger.debug("PlayControlImpl", "prefetch music :" + prefetchTarget.name);
                    }
                }

                @Override
                public void onCheckRefused(PlayDelegate.ErrorCode code) {
                    KwLogger.info("PlayControlImpl",
                            "prefetchMusic checkMusicBeforePrefetch onCheckRefused:" + code);
                }
            });
        }
    }

    /**
     * Fisher–Yates shuffle: for each i from size down to 2, slot i−1 is swapped with a random
     * index below i. E.g. size 3 can give [2, 0, 1]. Size 0 keeps the previous order and index
     * unchanged.
     */
    void shufflePlayOrder(int size) {
        if (size == 0)
            return;

        randomOrder = new int[size];
        randomIndex = 0;
        for (int i = 0; i < size; i++) {
            randomOrder[i] = i;
        }

        Random rand = new Random();
        for (int i = size; i > 1; i--) {
            int index = rand.nextInt(i);
            int tmp = randomOrder[i - 1];
            randomOrder[i - 1] = randomOrder[index];
            randomOrder[index] = tmp;
        }
    }

    void clearRandomOrder() {
        // A prefetch is dropped only when a shuffle order was actually in use.
        if (randomOrder != null) {
            resetPlayer();
        }
        randomOrder = null;
    }

    @Override
    public void setMute(boolean on) {
        if (!isInited)
            return;
        MainService.getPlayer().setMute(on);
    }

    @Override
    public void pause() {
        // The plain pause counts as a user pause, which always sets the target pause.
        pause(PauseLevel.PAUSE_USER);
    }

    public void setTargetPause(boolean isPaused) {
        KwLogger.debug("PlayControlImpl", "setTargetPause-targetPause:" + isPaused);
        targetPaused = isPaused;
    }

    @Override
    public boolean playPrevious() {
        // Marks the direction before the checks, so an automatic advance after this runs backwards
        // in modes 1 and 2 even when no play follows.
        isPreviousPlay = true;
        isPauseInvoked = false;
        KwLogger.info("PlayControlImpl", "playPre invoked init: " + isInited);
        if (router != null) {
            router.setPendingRoute(null);
            FragmentRouter.FragmentRoute route = router.getRoute();
            if (route != null) {
                route.onPrevious();
            }
        }
        if (!isInited)
            return false;

        MusicList list = curPlayList;
        if (list == null || list.size() == 0)
            return false;
        endPauseTiming();
        forceReload = true;
        playProgress = 0;
        isAutoPlaying = false;
        // Radio lists have no previous item; the request is handled as next.
        if ("电台".equals(curPlayList.getName())) {
            playNext();
            return true;
        }

        // Shuffle mode keeps no history: "previous" plays the next random item.
        if (playMode == 3
                && !"电台".equals(curPlayList.getName()))
            playRandom();
        else {
            int curpos = getNowPlayIndex();
            if ((curpos > -1) && (curpos < curPlayList.size())) {
                int position = curpos;
                // Wraps to the last item; e.g. at 0 in a 5-item list it plays 4.
                if (position == 0) {
                    position = curPlayList.size();
                }
                position--;
                playListPos(curPlayList, position);
            }
        }
        return true;
    }

    @Override
    public boolean playNext() {
        isPauseInvoked = false;
        isPreviousPlay = false;
        if (router != null) {
            router.setPendingRoute(null);
            FragmentRouter.FragmentRoute route = router.getRoute();
            if (route != null) {
                route.onNext();
            }
        }
        KwLogger.info("PlayControlImpl", "playNext invoked init: " + isInited);
        if (!isInited) {
            return false;
        }
        MusicList list = curPlayList;
        if ((list == null) || (list.size() == 0)) {
            return false;
        }
        endPauseTiming();
        forceReload = true;
        playProgress = 0;
        KwLogger.info("PlayControlImpl", "playNext curPlayList:" + curPlayList.getName()
                + "curPlayMode:" + playMode);
        // Shuffle takes the next permutation slot; otherwise the next index wraps from the last
        // item to 0. Unlike playPrevious, radio lists also go forward here.
        if (playMode == 3
                && !"电台".equals(curPlayList.getName())) {
            playRandom();
        } else {
            int curpos = getNowPlayIndex();
            if ((curpos > -1) && (curpos < curPlayList.size())) {
                int position = curpos;
                if (position == curPlayList.size() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                KwLogger.info("PlayControlImpl", "playNext curpos:" + curpos + "nextpos:" + position);
                playListPos(curPlayList, position);
            }
        }
        return true;
    }

    @Override
    public void pause(PauseLevel from) {
        if (router != null) {
            router.setPendingRoute(null);
            FragmentRouter.FragmentRoute route = router.getRoute();
            if (route != null) {
                route.onPause();
            }
        }
        if (!isInited)
            return;
        // The player is paused first. If it was stopped or idle, the pause is remembered so the
        // next playFromList pauses right after it starts.
        MainService.getPlayer().pause();
        if (getStatus() == PlayProxy.Status.STOP
                || getStatus() == PlayProxy.Status.INIT) {
            isPauseInvoked = true;
        }
        KwLogger.info("PlayControlImpl", "supportPauseNoPlay: " + AppConfig.isAppSettingEnabled() + ",pauseLevel:" + from);
        // With the app setting on, every pause level becomes a target pause. Otherwise only user
        // pauses do; other levels clear the intention and the player's pause state so that a later
        // play or retry is not held back.
        if (AppConfig.isAppSettingEnabled()) {
            setTargetPause(true);
        } else {
            if (from == PauseLevel.PAUSE_USER) {
                setTargetPause(true);
            } else {
                setTargetPause(false);
                isPauseInvoked = false;
                MainService.getPlayer().setPauseState(false);
            }
        }
        KwLogger.info("PlayControlImpl", "pause() " + getStatus());
    }

    @Override
    public int getAudioSessionId() {
        if (!isInited)
            return -1;
        return MainService.getPlayer().getAudioSessionId();
    }

    @Override
    public int getTotalDuration() {
        // The player reports its total time in seconds; 0 falls back to getDuration.
        ServicePlayer ps = MainService.getPlayer();
        int dur = 0;
        if (ps != null) {
            dur = ps.getTotalTime() * 1000;
        }

        if (dur == 0) {
            return getDuration();
        }

        return dur;
    }

    @Override
    public void seek(int playProgress) {
        if (!isInited) {
            return;
        }
        // Targets past the start offset are made player-relative; e.g. offset 30000 and target
        // 90000 seek to 60000. That value is kept for the first-report check in onPlayProgress.
        playProgress = (playProgress > getStartOffset()) ? playProgress
                - getStartOffset() : playProgress;
        seekPosition = playProgress;
        MainService.getPlayer().seek(playProgress);
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        int sdkInt = Build.VERSION.SDK_INT;
        KwLogger.info("PlayControlImpl", "createAudioTrack setAudioAttributes" + sdkInt);
        // AudioAttributes exists from API level 21, so older systems skip the call.
        if (sdkInt >= 21) {
            MainService.getPlayer().setAudioAttributes(attributes);
        }
    }

    @Override
    public void setFFTDataEnable(boolean isEnable) {
        KwLogger.info("PlayControlImpl", StringUtils.formatSafe("setFFTDataEnable isEnable:%s bInit:%s",
                isEnable, isInited));
        if (!isInited) {
            return;
        }
        MainService.getPlayer().setFFTDataEnable(isEnable);
    }

    @Override
    public void setPlayerVolumeRate(float volumeRate) {
        MainService.getPlayer().setPlayerVolumeRate(volumeRate);
    }

    @Override
    public void stop() {
        KwLogger.info("PlayControlImpl", "stop: " + isInited);
        if (router != null) {
            router.setPendingRoute(null);
            FragmentRouter.FragmentRoute route = router.getRoute();
            if (route != null) {
                route.onStop();
            }
        }
        if (!isInited) {

            return;
        }
        // Marks the stop before the player call, so a reallyPlayMusic still waiting on its check
        // does not start. The ad hook is told that this stop is not a user stop.
        userStopped = true;
        if (playCallback != null) {
            playCallback.interceptStop(false);
        }
        MainService.getPlayer().stop();
    }

    @Override
    public void onStop(final boolean isUserStop, String message) {
        // The play is logged as stopped (endType 0) unless the ad hook takes the stop, e.g. while
        // an ad plays.
        if (playCallback == null || !playCallback.interceptStop(isUserStop)) {
            playInfo.endType = 0;
            logPlay("PlayDelegate_Stop");
        }
        endPauseTiming();
        MessageManager.getInstance().addTypedObserverOnce(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<MusicChangeListener>() {
                    @Override
                    public void call() {
                        ob.onStopped(isUserStop);
                    }
                });
    }

    @Override
    public void onStateChanged(boolean is3G) {

    }

    @Override
    public void onFailed(boolean success, String message) {

    }

    @Override
    public void setTryEndPauseTime(int tryEndPauseTime) {
        KwLogger.info("PlayControlImpl", "setTryEndPauseTime tryEndPauseTime:" + tryEndPauseTime);
        this.tryEndPauseTime = tryEndPauseTime;
    }

    /**
     * A user without VIP for whom the server set a try-end pause time: try-listen plays on until
     * that time instead of pausing at the end of the window.
     */
    @Override
    public boolean isFreeNoPauseUser() {
        // Server-configured pause time only counts for non-VIP users; a time of 0 or less turns it
        // off.
        return tryEndPauseTime > 0 && !UserInfoHelper.isVip();
    }

    @Override
    public void onPreStart(final boolean isPlayClick) {
        // Enables progress reports and stamps the pre-start time, which later measures
        // first-block, buffering and download times.
        isPreStarted = true;
        playInfo.playStartTime = System.currentTimeMillis();
        prePlayTime = playInfo.playStartTime;
        MessageManager.getInstance().addObserver(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        if (curPlayMusic != null) {
                            ob.onMusicChanged(curPlayMusic, isPlayClick);
                        }
                    }
                });
    }

    @Override
    public void onRealStart(long startTime) {
        final Music music = curPlayMusic;
        boolean isAdPlaying = false;
        // A real start ends any give-up state and the failure run.
        isQueueEnded = false;
        failMusicNum = 0;
        boolean restarted;
        // Only the first real start of a play measures delay and first-block time; a second start,
        // such as after a resume, keeps them, and the prefetch below is skipped then.
        if (realStartTime > 0) {
            KwLogger.error("PlayControlImpl", "PlayDelegate_RealStart play 不重新计时");
            restarted = true;
        } else {
            playInfo.delay = startTime - playInfo.enterTime;
            realStartTime = startTime;
            if (playInfo.playStartTime > 0) {
                playInfo.firstBlockTime = Math.abs(startTime - playInfo.playStartTime);
            }
            restarted = false;
        }
        // Once a song has really started, later failures are not retried on the same music.
        retryCount = 3;
        playInfo.duration = getDuration();
        playStartTick = SystemClock.uptimeMillis();
        if (playCallback != null) {
            isAdPlaying = playCallback.isAdPlaying();
        }
        // The play counts as downloaded when the music's rid is in the finished-download list.
        MusicList downloadedList = ServiceLocator.getSeldaTia().getListByType(ListType.LIST_DOWNLOAD_FINISHED);
        if (downloadedList != null && music != null) {
            long rid = music.rid;
            if (rid > 0) {
                if (downloadedList.indexOfId(rid) != -1) {
                    playInfo.downloaded = true;
                }
            }
        }
        // Opens the first timing interval; the following onPause closes it.
        startPauseTiming();
        ServiceLocator.getSettingMgr().updateState(2);
        if (!isAdPlaying) {
            if (!playInfo.logged) {
                try {
                    Music logMusic = playInfo.music;
                    if (logMusic != null && logMusic.isTryPlay()) {
                        playInfo.playTime = (new Random(System.currentTimeMillis()).nextInt(14) + 14) * 1000;
                    } else {
                        playInfo.playTime = new Random(System.currentTimeMillis()).nextInt(playInfo.duration / 2) + playInfo.duration / 2;
                    }
                } catch (Exception e) {
                    KwLogger.error("PlayControlImpl", " m:PlayDelegate_RealStart " + e.getMessage());
                }
                logPlay("FirstMusic");
            }
            // Prefetch starts only at the first real start of each play and never during ads.
            if (!restarted) {
                prefetchMusic();
            }
        }
        boolean qualityChecked = MusicUtils.checkMusicQuality(music);
        KwLogger.info("PlayControlImpl", "PlayDelegate_RealStart checkMusicQuality: " + qualityChecked
                + " quality: " + (music != null ? music.quality : null));
        MessageManager.getInstance().addObserver(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<MusicChangeListener>() {
                    @Override
                    public void call() {
                        if (music != null) {
                            ob.onRealStart(music);
                        }
                    }
                });
    }

    @Override
    public void onPlayProgress(int duration, int playPos, int bufferPos) {
        // Reports arriving before pre-start or outside PLAYING are dropped, so a stale position
        // from the previous song or a paused state is neither stored nor published.
        if (!isPreStarted) {
            KwLogger.warn("PlayControlImpl", "pre_start还未回调,不想上层发送进度消息");
            return;
        }
        if (getStatus() != PlayProxy.Status.PLAYING) {
            return;
        }
        curDuration = duration;
        int startOffset = getStartOffset();
        // Progress is stored offset-adjusted, then clamped to the duration; a negative value is
        // only logged and kept.
        if ((curProgress = playPos + startOffset) < 0) {
            KwLogger.info("PlayControlImpl", "PlayDelegate_PlayProgress curMusicProgress " + curProgress
                    + ", playPos " + playPos + ", startTime " + startOffset);
        }
        int totalDuration = getDuration();
        if (curProgress > totalDuration) {
            if (curProgress >= 0) {
                curProgress = totalDuration;
            } else {
                KwLogger.info("PlayControlImpl", "curMusicProgress and duration invalid, curMusicProgress"
                        + curProgress + ", duration " + totalDuration);
            }
        }
        // Saved on every accepted tick; isSave true bypasses the 300 ms throttle.
        savePlayState(true);
        // 拖动后的第一次进度与目标位置偏差较大时不通知
        if (seekPosition > -1 && Math.abs(seekPosition - curProgress) > 1000) {
            seekPosition = -1;
            return;
        }
        seekPosition = -1;
        MessageManager.getInstance().addObserver(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onProgress(curProgress, PlayControlImpl.this.getBufferPos());
                    }
                });
    }

    @Override
    public void onDownloadFinished(String path) {
        Music music = curPlayMusic;
        PlayState info = playInfo;

        // Download time is measured from pre-start; without a pre-start it stays unchanged.
        if (info.playStartTime > 0) {
            info.downTime = Math.abs(System.currentTimeMillis() - playInfo.playStartTime);
        }

        if (music != null) {
            // Files in directory 2 are matched by name: the text between the last "/" and the last
            // "-" must equal the song name, e.g. "…/Song-320.mp3" gives "Song". A match sets
            // filePath and adds the song to "local.all" if it is missing; a path without a usable
            // "-" yields an empty name.
            if (!TextUtils.isEmpty(path) && path.indexOf(DirectoryUtils.getDirectory(2)) == 0) {
                String name;
                try {
                    name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("-"));
                } catch (Exception e) {
                    KwLogger.error("PlayControlImpl", " m:PlayDelegate_DownloadFinished " + e.getMessage());
                    name = "";
                }
                if (music.name.equals(name)) {
                    music.filePath = path;
                    if (!ServiceLocator.getSeldaTia().getListByName("local.all").containsMusic(music)) {
                        ServiceLocator.getSeldaTia().addMusicToList("local.all", music);
                    }
                }

            }
            KwLogger.info("PlayControlImpl", "PlayDelegate_DownloadFinished" + " checkMusicQuality: " + MusicUtils.checkMusicQuality(music)
                    + " quality: " + music.quality);
        }
    }

    private int resolveErrorCode() {
        int subcode = 0;
        // Only given-up failures (endType 2) can have a subcode. Listed codes and HTTP 403 report
        // 0, no network only annotates the description, and NO_LICENCE, or an unsupported KpkUtil,
        // sets the error type instead. checkError then turns a repeated automatic failure into 0.
        if (playInfo.endType == 2) {
            if (!KpkUtil.isSupported()) {
                playInfo.errorType = PlayDelegate.ErrorCode.NO_LICENCE.name();
            } else if (playInfo.errorCode == PlayDelegate.ErrorCode.NO_SPACE.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.ONLYWIFI.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NO_NETWORK.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NO_SDCARD.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NEED_VIP.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.ERROR_SECURITY.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NEED_SING_SONG.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NEED_ALBUM.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.VINYL_NEED_LOGIN.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NOT_ENOUGH.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NETWORK_ERROR_CHARGE.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NEED_TS_VIP.ordinal()
                    || playInfo.errorCode == PlayDelegate.ErrorCode.NO_CACHE_EKEY.ordinal()) {
                //不发送
            } else if (playInfo.errorExtraInfo != null && playInfo.errorExtraInfo.getCode() == 403) {
                //不发送
            } else if (!NetworkStateUtil.isNetworkAvailable()) {
                if (playInfo.errorExtraInfo != null) {
                    playInfo.errorExtraInfo.setErrorDescribe(playInfo.errorExtraInfo.getErrorDescribe() + "NO_NETWORK");
                }
            } else if (playInfo.errorCode != PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                subcode = playInfo.errorCode;
            } else {
                playInfo.errorType = PlayDelegate.ErrorCode.NO_LICENCE.name();
            }
        }
        return checkError(subcode) ? 0 : subcode;
    }

    private void checkLocalFile(Music music, boolean isPrefetch) {
        // Only online music (rid above 0) goes through the local-file strategy; the flag picks the
        // prefetch or play variant from StrategyFactory.
        if (music != null && music.rid > 0) {
            StrategyFactory.instance.createStrategy(isPrefetch).handle(music);
        } else {
            KwLogger.info("PlayControlImpl", "playProcess -> checkLocalFile ->  不需要查找");
        }
    }

    public boolean isInitialized() {
        return isInited;
    }

    public boolean isTargetPaused() {
        return targetPaused;
    }

    public boolean isAutoPlay() {
        return autoPlayEnabled;
    }

    private Boolean reallyPlayMusic(final Music music, Boolean isPrefetchCache, Boolean isCancel) {
        // Checked in order: cancelled, no longer the current music, stopped, paused. Each one
        // drops this play without touching the player, because a newer request or a user action
        // has replaced it.
        if (isCancel) {
            KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " cancel");
            return Boolean.FALSE;
        }

        if (!isCurrentMusic(music)) {
            KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " not now playing music");
            return Boolean.FALSE;
        }

        if (userStopped) {
            KwLogger.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " stop by user");
            return Boolean.FALSE;
        }

        if (targetPaused) {
            KwLogger.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " pause by user");
            return Boolean.FALSE;
        }

        // The prefetch-cache flag of this attempt is recorded before the player is checked.
        playInfo.prefetchCache = isPrefetchCache;
        KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " isPrefetchCache:" + isPrefetchCache);
        if (MainService.getPlayer() == null) {
            KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name + " MainService=null");
            return Boolean.FALSE;
        }
        PlayProxy.Status status = getStatus();
        // Restarts from zero when a known duration is shorter than either progress value, or when
        // startFromBeginning is set; e.g. a 180000 duration with progress 190000 restarts at 0.
        if (curDuration > 0 && (curDuration < playProgress || curDuration < curProgress) || startFromBeginning) {
            KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> 需要从头开始");
            curProgress = 0;
            playProgress = 0;
        }

        KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> play music:" + music.name + " path:" + music.filePath + " curMusicProgress:" + curProgress + " playProgress:" + playProgress + " status:" + status + " curPlayList:" + (curPlayList != null ? curPlayList.getName() : "null"));
        PlayProxy.ErrorCode playerror;
        // The start position is the one-shot playProgress if set, then the saved curProgress only
        // when the player is still INIT, else 0. The second play argument is true for radio lists
        // and false otherwise.
        if (curPlayList != null && "电台".equals(curPlayList.getName())) {
            if (playProgress > 0) {
                playerror = MainService.getPlayer().play(music, true, playProgress);
                playProgress = 0;
            } else if (status == PlayProxy.Status.INIT) {
                playerror = MainService.getPlayer().play(music, true, curProgress);
            } else {
                playerror = MainService.getPlayer().play(music, true, 0);
            }
        } else {
            if (playProgress > 0) {
                playerror = MainService.getPlayer().play(music, false, playProgress);
                playProgress = 0;
            } else if (status == PlayProxy.Status.INIT) {
                playerror = MainService.getPlayer().play(music, false, curProgress);
            } else {
                playerror = MainService.getPlayer().play(music, false, 0);
            }
        }
        // Each play call cancels any pending prefetch.
        resetPlayer();
        // The player's refusal codes end here with FALSE and no listener notification; other codes
        // count as started.
        if (playerror == PlayProxy.ErrorCode.TOOFAST) {
            KwLogger.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play click too fast");
            return Boolean.FALSE;
        }

        if (playerror == PlayProxy.ErrorCode.NOCOPYRIGHT) {
            KwLogger.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play no copyright");
            return Boolean.FALSE;
        }

        if (playerror == PlayProxy.ErrorCode.DATAERROR) {
            KwLogger.error("PlayControlImpl", "playProcess -> reallyPlayMusic -> play music error");
            return Boolean.FALSE;
        }

        if (playCallback != null) {
            playCallback.onMusicPlay(music);
        }

        MessageManager.getInstance().addObserver(
                MessageType.connectType,
                new MessageManager.TypedMessageSubscriber<PlayerListener>() {
                    @Override
                    public void call() {
                        ob.onMusicStart(music);
                    }
                });

        return Boolean.TRUE;
    }

    final void playMusicAsync(Music music) {
        KwLogger.info("PlayControlImpl", "playProcess -> reallyPlayMusic -> name:" + music.name);
        // Cancelling the previous action makes it call reallyPlayMusic with isCancel true, or drop
        // it, so a fast series of requests plays only the last one.
        if (cancelableAction != null) {
            cancelableAction.cancel();
        }
        // A fresh request gets a full set of retries and clears any earlier give-up state.
        retryCount = 0;
        isQueueEnded = false;
        // The try-play tag is taken now so isVipPlay keeps working even if the music's flag
        // changes later.
        playInfo.isVipMusic = music.isTryPlay();
        boolean isVip = music.isTryPlay();
        (cancelableAction = new CancelableActionJavaHelper<Boolean>()
                .doAction(new PlayCheckTask(isVip, music))).setOpt(new PlayCheckCallback(this, music));
    }

    private boolean isCurrentMusic(Music music) {
        // Compared with equals against the current music, so a request for a music that was
        // replaced in between is dropped.
        return music != null && music.equals(getNowPlayMusic());
    }

    private static Boolean checkDownloadWhenPlay(boolean isPrefetchCache, Music music) throws Exception {
        // Only plays that do not come from the prefetch cache and have a download-when-play task
        // return true.
        return !isPrefetchCache && DownloadWhenPlayMgrImpl.getInstance().hasTask(music);
    }

    /**
     * Static bridge so helper classes can reach the private reallyPlayMusic without a public
     * instance method.
     */
    public static Boolean callReallyPlayMusic(PlayControlImpl control, Music music, Boolean isPrefetchCache, Boolean isCancel) {
        return control.reallyPlayMusic(music, isPrefetchCache, isCancel);
    }

    public static Boolean callCheckDownloadWhenPlay(boolean isPrefetchCache, Music music) {
        // Checked exceptions are rethrown as they are through sneakyThrow, so callers see the
        // original exception type.
        try {
            return checkDownloadWhenPlay(isPrefetchCache, music);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不经包装地重新抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown without a wrapper; the
        // method always throws and never returns its declared value.
        throw (T) thrown;
    }

}
