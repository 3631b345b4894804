/*
 * Plays a book chapter by chapter through a PlayProxy obtained on demand, and receives that
 * proxy's callbacks as its PlayDelegate. A play request goes through play or playNow, which stop
 * the current playback and run a charge check with a PlayVerifyTask. When the check allows it,
 * startPlayWithTips applies the book's head and tail skip and hands the chapter to the proxy.
 * Callbacks such as onRealStart, onPlayProgress, onStop and onFailed update the shared current
 * book, chapter list, index and progress, plus a PlayState of timing and error figures, then
 * forward events to PLAY_CONTROL observers through ChargeEventCenter. Progress and recent-play
 * records are saved by tasks queued on messageWorker, and logPlayStats turns PlayState into one
 * pipe-separated play log. Many controls and getters return defaults until ready is set by
 * onInitFinish, which initPlayer schedules asynchronously.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SongListBehaviourHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AutoHandlerThread;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.config.ConfigManager;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgr;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.ResumeCallback;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import download.DownloadManager;
import event.ChargeEventCenter;
import event.EventType;
import cn.zenrevik.base.log.KwLogger;
import org.fenlato.KwPlayerState;

import playback.PlayProxyProvider;
import playback2.PlayObserver;
import playback2.PlayStateObserver;
import recent.DelegatingRecentFilter;
import recent.RecentCache;
import skip.SkipConfig;
import tingshu.TingShuPlayObserver;

public class PlayHelper implements PlayController, PlayDelegate {
    /**
     * Shared error info that PlayVerifyTask.onFailed passes to onFailed, because a failed charge
     * check has no player error details.
     */
    private static final ErrorExtraInfo defaultErrorInfo = new ErrorExtraInfo();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PlayHelper instance;
    /**
     * Worker that runs the persistence tasks (chapter progress, recent plays, book and chapter
     * lists), so saving happens off the calling thread.
     */
    private final AutoHandlerThread messageWorker;
    /**
     * Last buffer value seen by onPlayProgress; getBufferPosition returns it while the status is
     * INIT.
     */
    private int bufferPosition = 0;
    /**
     * Current chapter, usually the same object as an element of chapters, so progress written here
     * also appears in the list entry.
     */
    private ChapterBean curChapter = null;
    private int curDuration = 0;
    /**
     * Position of curChapter in chapters; playNext and playPrevious wrap it around the ends of the
     * list.
     */
    private int curIndex = 0;
    /**
     * Current position in milliseconds, updated by onPlayProgress and written into chapter and
     * recent records on save.
     */
    private int curProgress = 0;
    private BookBean curBook;
    /**
     * Chapter list owned by this helper; play and setChapters fill it from the caller's list and
     * do not store the caller's list itself.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Set once startPlayWithTips starts a chapter; while it is false, resetPlayState reloads the
     * last recent book from the data store.
     */
    private boolean chapterLoaded = false;
    /**
     * Completion rule read by handleCompletion: 1 stops after the last chapter, 2 moves on and
     * wraps to the first, 0 replays the current chapter. resetPlayState sets it back to 2.
     */
    private int playMode = 2;
    /**
     * Playback rate, kept per book in ConfigManager under "tingshuPlaySpeed" plus the book id and
     * reloaded when a chapter starts.
     */
    private float speed = 1.0F;
    /**
     * Proxy cached by getPlayProxy once the provider returns a non-null one.
     */
    private PlayProxy playProxy;
    /**
     * Counts onPlayProgress calls; on every 16th call the recent state is saved and the count
     * restarts at 0.
     */
    private int progressTicks;
    /**
     * Time of the last onPreStart, logged as PRESTARTED_TIME.
     */
    private long prePlayStartTime;
    /**
     * Start time reported by onRealStart; onStop compares it with playState.playStartTime to tell
     * whether the current chapter has started yet.
     */
    private long realStartTime;
    /**
     * Play channel read from config on each log and written as PLAY_CHANNEL.
     */
    private int playFrom;
    /**
     * Player released by releaseBuyVoice before a chapter starts.
     */
    private MediaPlayer buyVoicePlayer;
    /**
     * Attached to PLAY_CONTROL in onInitFinish; when a play is about to start it clears the
     * StrongLoginManager music state.
     */
    private TingShuPlayObserver playerObserver;
    /**
     * Formats the date in the PSRC log tag as yyyyMMdd.
     */
    SimpleDateFormat dateFormat;

    /**
     * Statistics for the play being logged. resetStats clears most of it, but status, logged,
     * fileSize and the onInfo timings stay.
     */
    private PlayState playState = new PlayState();

    /**
     * Becomes true in onInitFinish; until then the getters return 0, null or INIT, and pause, stop
     * and continuePlay do nothing.
     */
    private boolean ready = false;

    /**
     * The book session is the one being listened to: set when a book plays or resumes, cleared
     * when it is stopped (TingShuPlayHelper).
     */
    private boolean active = false;

    /**
     * Only sets up the worker, the date format and the login-clearing observer; chapter data is
     * loaded later through initPlayer and loadData.
     */
    private PlayHelper() {
        PlayFrom from = PlayFrom.OTHER;
        this.playerObserver = new TingShuPlayObserver() {
            @Override
            public void onReadyPlay() {
                StrongLoginManager.getInstance().clearMusicState();
            }
        };
        this.messageWorker = new AutoHandlerThread(true);
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
        this.messageWorker.setTag("PlayHelper");
    }

    /**
     * Returns the index of the first chapter whose mRid equals rid, or -1 for a null list, an
     * empty list or no match. With rids [11, 12, 13] and rid 12 it returns 1; with rid 99 the loop
     * runs past the end and returns -1.
     */
    private int indexOfChapter(long rid, List<ChapterBean> list) {
        int i = -1;
        if (list != null) {
            if (list.size() == 0)
                i = -1;
            else {
                i = 0;
                while (true) {
                    if (i >= list.size())
                        return -1;
                    if (list.get(i).mRid == rid)
                        break;
                    i++;
                }
                return i;
            }
        }
        return i;
    }

    /**
     * Builds the helper on the first call; later calls return the same instance.
     */
    public static PlayHelper getInstance() {
        if (instance == null) {
            instance = new PlayHelper();
        }
        return instance;
    }

    /**
     * Asks PlayProxyProvider for a proxy only while none is cached, and registers this helper as
     * its delegate the first time one is found. A null result is not cached, so the next call asks
     * again; every caller has to handle null.
     */
    private PlayProxy getPlayProxy() {
        PlayProxy proxy = this.playProxy;
        if (proxy == null) {
            proxy = PlayProxyProvider.INSTANCE.getPlayProxy();
            if (proxy != null) {
                proxy.setDelegate(this);
                this.playProxy = proxy;
            }
        }
        return proxy;
    }

    /**
     * Builds a recent-play record from the current book and chapter. A missing chapter gives
     * chapterId -1, an empty name, duration 0 and progress 0; a missing book gives bookId -1,
     * empty name and image, categoryId -1 and a fixed placeholder artist. lastAccessTime is in
     * whole seconds.
     */
    private RecentBean buildRecentBean() {
        RecentBean bean = new RecentBean();
        BookBean book = null;
        // getCurrentChapter may fill curChapter from chapters[curIndex] as a side effect when
        // ready.
        ChapterBean chapter = getCurrentChapter();
        bean.chapterId = (chapter != null ? chapter.mRid : -1L);
        bean.chapterName = (chapter != null ? chapter.mName : "");
        bean.index = this.curIndex;
        bean.duration = (chapter != null ? chapter.mDuration : 0);
        bean.progress = (chapter != null ? chapter.mProgress : 0);
        book = curBook;
        bean.bookId = (book != null ? book.mBookId : -1L);
        bean.bookName = (book != null ? book.mName : "");
        bean.artist = (book != null ? book.mArtist : "佚名");
        bean.lastAccessTime = (int) (System.currentTimeMillis() / 1000L);
        bean.img = (book != null ? book.mImgUrl : "");
        bean.categoryId = (book != null ? book.categoryId : -1);
        return bean;
    }

    /**
     * Gives the error subcode for the log, or 0. Only status 2 is examined; the listed codes and
     * HTTP 403 give 0. Otherwise, with the network down, "NO_NETWORK" is appended to the error
     * description and 0 is returned; with the network up, the stored errorCode is returned unless
     * it is NO_LICENCE.
     */
    private int getErrorCode() {
        if (playState.status == 2) {
            // When KpkUtil reports no support, the error type becomes NO_LICENCE and the subcode
            // stays 0.
            if (!KpkUtil.isSupported()) {
                playState.errorType = cn.zenrevik.service.PlayDelegate.ErrorCode.NO_LICENCE.name();
            } else if (playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.NO_SPACE.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.ONLYWIFI.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.NO_NETWORK.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.NO_SDCARD.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.VIP.ordinal()
                    && playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()
                    && playState.errorCode != PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal()
                    && playState.errorCode != PlayDelegate.ErrorCode.NO_CACHE_EKEY.ordinal()) {
                if (playState.errorInfo == null || playState.errorInfo.getCode() != 403) {
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        if (playState.errorInfo != null) {
                            playState.errorInfo.setErrorDescribe(playState.errorInfo.getErrorDescribe() + "NO_NETWORK");
                        }
                    } else {
                        if (playState.errorCode != cn.zenrevik.service.PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                            return playState.errorCode;
                        }
                        // A NO_LICENCE code is reported only through errorType, with subcode 0.
                        playState.errorType = cn.zenrevik.service.PlayDelegate.ErrorCode.NO_LICENCE.name();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Clears the chapter list and restores the default completion rule and speed. If nothing has
     * been loaded yet, loadData may replace chapters with the stored list of the last recent book.
     * The saved speed of the current book is then read back.
     */
    private void resetPlayState() {
        if (this.chapters == null) {
            this.chapters = new ArrayList<>(5);
        } else {
            this.chapters.clear();
        }
        this.playMode = 2;
        this.speed = 1.0F;
        if ((!this.chapterLoaded) || (this.curBook == null)) {
            // Runs after the list is cleared, so a list restored here is not emptied again.
            loadData();
        }
        if (this.curBook != null) {
            speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
        } else {
            Log.e("sblbs", "mCurBook == null");
        }
    }

    /**
     * Saves the chapter through the download data store; persistChapterCopy and saveChapterRecord
     * do the same.
     */
    private static void persistChapter(ChapterBean chapter) {
        DownloadManager.getDataStore().saveChapter(chapter);
    }

    private static void persistChapterCopy(ChapterBean chapter) {
        DownloadManager.getDataStore().saveChapter(chapter);
    }

    /**
     * Resets state at once, then runs onInitFinish through ChargeEventCenter.asyncRun. ready only
     * becomes true when that runs, so calls made straight after initPlayer still see the helper as
     * not ready.
     */
    private void initPlayer() {
        resetPlayState();
        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
            @Override
            public void call() {
                PlayHelper.this.onInitFinish();
            }
        });
    }

    /**
     * Adds the book to CloudDataMgr, then writes the chapter list both to the local data store and
     * to CloudDataMgr.
     */
    private static void saveBookChapters(BookBean book, List<ChapterBean> list) {
        CloudDataMgr.getInstance().addBook(book);
        DownloadManager.getDataStore().updateChapters(list, false);
        CloudDataMgr.getInstance().updateChapters(list, true);
    }

    private static void saveChapterRecord(ChapterBean chapter) {
        DownloadManager.getDataStore().saveChapter(chapter);
    }

    /**
     * Logs the action with the book, chapter and progress, then writes the record through the data
     * store.
     */
    private static void saveRecent(String action, RecentBean recentBean) {
        KwLogger.info("saveRecent", "action:" + action + " " + recentBean.bookName + " " + recentBean.bookId + " " + recentBean.chapterName + " " + recentBean.chapterId + "  " + recentBean.progress + "  " + action);
        DownloadManager.getDataStore().updateRecent(recentBean);
    }

    /**
     * Moves to the next chapter and wraps to 0 from the last one or from a negative index. With 5
     * chapters, index 4 becomes 0 and index 2 becomes 3. The chapter resumes from its saved
     * mProgress. Callers check that chapters is not empty; an empty list would fail at get(0).
     */
    private boolean playNext() {
        if ((this.curIndex >= this.chapters.size() - 1) || (this.curIndex < 0)) {
            this.curIndex = 0;
        } else {
            this.curIndex++;
        }
        this.curChapter = (this.chapters.get(this.curIndex));
        this.curProgress = this.curChapter.mProgress;
        this.curDuration = this.curChapter.mDuration;
        // Stamps the request time that downTime and firstBlockTime are measured from, before
        // playNow runs.
        onPreStart(true);
        return playNow(this.curBook, this.curChapter, this.curChapter.mProgress);
    }

    /**
     * Moves to the previous chapter and wraps to the last one from index 0 or from an index past
     * the end. With 5 chapters, index 0 becomes 4 and index 3 becomes 2. A charge check runs
     * before playNow, and playNow runs its own check again.
     */
    private boolean playPrevious() {
        if ((this.curIndex > this.chapters.size() - 1) || (this.curIndex <= 0)) {
            this.curIndex = (this.chapters.size() - 1);
        } else {
            this.curIndex--;
        }
        this.curChapter = this.chapters.get(this.curIndex);
        this.curProgress = 0;
        this.curDuration = 0;
        onPreStart(true);
        // If the check does not allow play, observers are told NO_NETWORK only when offline; in
        // every refused case playback is stopped and false is returned.
        ChargeUtil.ChargeResult chargeResult = new ChargeUtil.ChargeResult();
        ChargeUtil.checkPlay(new PlayVerifyTask(this.curBook, this.curChapter, 0), chargeResult);
        if (chargeResult.playAllowed) return playNow(this.curBook, this.curChapter, this.curChapter.mProgress);
        if (!NetworkStateUtil.isNetworkAvailable()) {
            // The ids are read into locals here, so the queued notice reports the chapter that was
            // refused even if the current chapter changes before it runs.
            final long bookId = this.curBook.mBookId;
            final long rid = this.curChapter.mRid;
            ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                @Override
                public void call() {
                    KwLogger.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed5");
                    this.ob.onPlayError(cn.zenrevik.service.PlayDelegate.ErrorCode.NO_NETWORK, bookId, rid);
                    if ((this.ob instanceof PlayStateObserver))
                        ((PlayStateObserver) this.ob).onPlayErrorDetail(cn.zenrevik.service.PlayDelegate.ErrorCode.NO_NETWORK, chargeResult.needNetwork, bookId, rid);
                }
            });
        }
        stop();
        return false;
    }

    /**
     * Sets ready before telling observers, so their onStateChanged handlers see an initialised
     * helper. After that the login-clearing observer is attached to PLAY_CONTROL events.
     */
    private void onInitFinish() {
        this.ready = true;
        ChargeEventCenter.getInstance().syncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onStateChanged();
            }
        });
        ChargeEventCenter.getInstance().attach(EventType.PLAY_CONTROL, this.playerObserver);
        KwLogger.info("PlayHelper", "_onInitFinish");
    }

    private void onPlayPrepare(boolean first, boolean second) {
    }

    /**
     * Shared start path for play, playNext, playPrevious, continuePlay and mode-0 replay. It stops
     * whatever is playing, tells observers the state changed, and starts only when the charge
     * check allows it. It returns false when play is refused, even though PlayVerifyTask's
     * callbacks may still start the chapter through startPlayWithTips.
     */
    private boolean playNow(BookBean book, ChapterBean chapter, int startPos) {
        KwLogger.info("kuwolog", "测试听书播放：" + book.mName + ",chapter:" + chapter.mName);
        this.playState.status = 1;
        // Logged before playState.book and chapter are replaced below, so this log describes the
        // play that is being left.
        recordPlay("playNow");
        // A chapter already played to its end starts again from 0. With mDuration 600, any
        // mProgress of 600000 or more restarts it.
        if (chapter.mProgress >= 1000 * chapter.mDuration) startPos = 0;
        // A start within 500 ms of the end is moved back. With mDuration 600 and startPos 599700
        // (not below 599500) it becomes 597000, unless mode 1 is on and this is the last chapter,
        // in which case it becomes 0.
        if (chapter.mDuration != 0 && startPos >= 1000 * chapter.mDuration - 500) {
            boolean singlePass = this.playMode == 1;
            if (this.chapters != null && this.curIndex == this.chapters.size() - 1 && singlePass) startPos = 0;
            else startPos = chapter.mDuration * 1000 - 3000;
        }
        PlayState state = this.playState;
        state.seekOffset = startPos;
        state.book = book;
        state.chapter = chapter;
        this.curBook = book;
        this.curChapter = chapter;
        if (TextUtils.isEmpty(chapter.mArtist)) this.curChapter.mArtist = this.curBook.mArtist;
        // Start of this attempt; onRealStart measures delay from it, and onStop uses it to ignore
        // an end that comes before the new chapter has started.
        this.playState.playStartTime = System.currentTimeMillis();
        // stop() saves a "stop" recent record and stops the proxy, but only once ready.
        stop();
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onStateChanged();
            }
        });
        KwLogger.info("kuwolog", "测试听书播放：checkChapterBeforePlay");
        ChargeUtil.ChargeResult chargeResult = new ChargeUtil.ChargeResult();
        ChargeUtil.checkPlay(new PlayVerifyTask(book, chapter, startPos), chargeResult);
        // Allowed plays start at once with the adjusted start position.
        if (chargeResult.playAllowed) return startPlayWithTips(this.curBook, this.curChapter, startPos);
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                @Override
                public void call() {
                    KwLogger.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed1");
                    this.ob.onPlayError(cn.zenrevik.service.PlayDelegate.ErrorCode.NO_NETWORK, curBook.mBookId, curChapter.mRid);
                    if ((this.ob instanceof PlayStateObserver))
                        ((PlayStateObserver) this.ob).onPlayErrorDetail(cn.zenrevik.service.PlayDelegate.ErrorCode.NO_NETWORK, chargeResult.needNetwork, curBook.mBookId, curChapter.mRid);
                }
            });
        }
        return false;
    }

    /**
     * Decides what follows a chapter. When finished is false (next(), or a chapter that the skips
     * leave no time for) it always moves on, whatever the mode. When finished is true, playMode
     * picks the next step. It returns false with no current chapter, with an empty list, or when
     * mode 1 reaches the last chapter without a proxy.
     */
    private boolean handleCompletion(boolean finished, int reason) {
        if ((this.curChapter != null) && (this.chapters.size() > 0)) {
            ServicePlayer player = null;
            onPlayPrepare(false, true);
            if (!finished) return playNext();
            // Mode 1 on the last chapter stops the proxy and reports the end and a state change;
            // on any other chapter it moves on.
            if (this.playMode == 1) {
                if (this.curIndex != this.chapters.size() - 1) return playNext();
                player = getPlayProxy();
                if (player != null) {
                    KwLogger.info("kuwolog", " playProxy.stop() 2");
                    player.stop();
                    ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                        @Override
                        public void call() {
                            this.ob.onPlayEnd();
                        }
                    });
                    ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                        @Override
                        public void call() {
                            this.ob.onStateChanged();
                        }
                    });
                    return true;
                }
            } else if (this.playMode == 2) return playNext();
            else if (this.playMode == 0) {
                // Mode 0 replays the same chapter. After a natural end onStop has set mProgress to
                // mDuration * 1000, so playNow restarts it from 0.
                playNow(this.curBook, this.curChapter, this.curChapter.mProgress);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the rate to the proxy and does nothing when there is none; it does not change the
     * speed field.
     */
    private void applySpeed(float newSpeed) {
        ServicePlayer player = getPlayProxy();
        if (player == null) return;
        player.setSpeed(newSpeed);
    }

    /**
     * Starts a chapter once the charge check has passed. A start of 0 is replaced by the head
     * skip, and a chapter that the head and tail skips leave no time for is skipped. The proxy is
     * stopped and then told to play, and observers get onPrepared. It returns false for a null
     * book or chapter or a missing proxy.
     */
    private boolean startPlayWithTips(BookBean book, ChapterBean chapter, int startPos) {
        KwLogger.info("kuwolog", "测试听书播放：playShowTips");
        if ((book != null) && (chapter != null)) {
            if (this.curBook != null)
                speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
            releaseBuyVoice();
            this.chapterLoaded = true;
            this.curBook = book;
            this.curChapter = chapter;
            if (TextUtils.isEmpty(chapter.mArtist)) this.curChapter.mArtist = this.curBook.mArtist;
            // Head skip applies only to a fresh start. If it runs past the chapter it is dropped:
            // a 30000 ms head skip on a 20 s chapter (20000 ms) gives 0. A chapter with mDuration
            // 0 keeps the head skip.
            if (startPos == 0) {
                startPos = (int) SkipConfig.getInstance().getHeadSkip(book.mBookId);
                int totalMs = this.curChapter.mDuration * 1000;
                if (totalMs != 0 && startPos > totalMs) {
                    startPos = 0;
                }
            }
            int tailSkip = (int) SkipConfig.getInstance().getTailSkip(book.mBookId);
            // With mDuration 60, a 50000 ms start and a 15000 ms tail skip add up to 65000, which
            // is at least 60000, so the chapter is skipped and handleCompletion(false, ...) moves
            // to the next one.
            if (this.curChapter.mDuration > 0 && tailSkip + startPos >= 1000 * this.curChapter.mDuration) {
                return handleCompletion(false, 1);
            }
            onChapterSelected(chapter);
            // Marks whether the file path is a cache file; logged as PREFETCH_CACHE.
            this.playState.prefetchCache = FileUtils2.isCacheFile(this.curChapter.mFilePath);
            PlayProxy proxy = getPlayProxy();
            if (proxy == null) {
                return false;
            }
            KwLogger.info("kuwolog", " playProxy.stop() 1");
            proxy.stop();
            this.curDuration = this.curChapter.mDuration;
            // curProgress and the chapter's mProgress take the start position before the recent
            // save below, so the saved record starts where playback will start.
            this.curProgress = startPos;
            this.curChapter.mProgress = startPos;
            // curBook becomes a new BookBean filled through setBook from the book passed in.
            this.curBook = new BookBean();
            this.curBook.setBook(book);
            // The "playShowTips" record gets its access time raised by one second in
            // saveRecentState.
            saveRecentState("playShowTips");
            proxy.playChapter(book, chapter, startPos);
            ChargeEventCenter.getInstance().syncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                @Override
                public void call() {
                    this.ob.onPrepared();
                }
            });
            onPlayPrepare(false, true);
            return true;
        }
        return false;
    }

    /**
     * Logs the current play without clearing its net play time.
     */
    private void recordPlay(String extra) {
        logPlayStats(extra, false);
    }

    /**
     * Stops and releases the player if there is one and clears the field, so a second call does
     * nothing.
     */
    private void releaseBuyVoice() {
        Log.e("playPayRing", "releaseBuyVoice");
        MediaPlayer player = this.buyVoicePlayer;
        if (player != null) {
            player.stop();
            this.buyVoicePlayer.release();
            this.buyVoicePlayer = null;
        }
    }

    /**
     * Saves progress and the recent-play record on the worker; nothing happens without a current
     * book. The chapter's access time and progress are updated first, then a new ChapterBean built
     * from it is queued. The action name changes how the recent record is handled.
     */
    private void saveRecentState(String action) {
        if (this.curBook == null) return;
        RecentBean recent = buildRecentBean();
        if (this.curChapter != null) {
            this.curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000L);
            this.curChapter.mProgress = this.curProgress;
            ChapterBean chapterBean = new ChapterBean(this.curChapter);
            this.messageWorker.addTask(new ChapterProgressTask(chapterBean));
        }
        // A "playShowTips" record's lastAccessTime is one second later than a record built in the
        // same second, such as the "stop" record written just before it by playNow.
        if ("playShowTips".equals(action)) recent.lastAccessTime += 1;
        // "stop" records the book id as the RecentCache version.
        if ("stop".equals(action)) RecentCache.getInstance().setVersion(recent.bookId);
        // For "prePlay", a record that DelegatingRecentFilter matches sets the version to -1 and
        // is not queued; the chapter progress task above has already been queued either way.
        if ("prePlay".equals(action)) {
            if (DelegatingRecentFilter.getInstance().matches(action, recent)) {
                KwLogger.warn("saveRecent", "prePlay 重复保存书籍");
                RecentCache.getInstance().setVersion(-1L);
                return;
            }
            RecentCache.getInstance().setVersion(recent.bookId);
        }
        RecentBean recentBean = new RecentBean(recent);
        messageWorker.addTask(new RecentPlayTask(action, recentBean));
    }

    private void onChapterSelected(ChapterBean chapter) {
    }

    /**
     * Adds the time since pauseStart to pausedTotal and clears pauseStart, so the same span is
     * never counted twice. pauseStart set 40000 ms ago adds 40000; a second call then adds nothing
     * until onRealStart sets pauseStart again. Math.abs keeps the added value positive if the
     * clock moved back.
     */
    private void accumulatePauseTime() {
        PlayState state = this.playState;
        if (this.playState.pauseStart == 0L) {
            return;
        }
        this.playState.pausedTotal += Math.abs(System.currentTimeMillis() - this.playState.pauseStart);
        state.pauseStart = 0L;
    }

    /**
     * Called from onRealStart, so pausedTotal counts time from the real start of the chapter.
     */
    private void markPlayStart() {
        this.playState.pauseStart = System.currentTimeMillis();
    }

    /**
     * Static entry point that runs initPlayer on the given helper; ready follows only after the
     * asynchronous onInitFinish.
     */
    public static void initPlayerStatic(PlayHelper helper) {
        helper.initPlayer();
    }

    /**
     * Static entry point to saveBookChapters.
     */
    public static void saveBookData(BookBean book, List<ChapterBean> list) {
        saveBookChapters(book, list);
    }

    /**
     * Static entry point that saves one chapter through the data store.
     */
    public static void saveChapterInfo(ChapterBean chapter) {
        persistChapter(chapter);
    }

    /**
     * Static entry point that saves one chapter through the data store, the same as
     * saveChapterInfo.
     */
    public static void saveChapterLocal(ChapterBean chapter) {
        persistChapterCopy(chapter);
    }

    /**
     * Static entry point that saves one chapter through the data store.
     */
    public static void saveChapterProgress(ChapterBean chapter) {
        saveChapterRecord(chapter);
    }

    /**
     * Static entry point to saveRecent.
     */
    public static void recordRecent(String action, RecentBean recentBean) {
        saveRecent(action, recentBean);
    }

    /**
     * Records the error ordinal as REAL_SUBCODE for every error. Only USER_NOT_LOGIN does more: it
     * clears the login music state, sends onPlayError with the current ids (-1 when missing), and
     * clears the play statistics.
     */
    private void handleError(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, ErrorExtraInfo errorInfo) {
        this.playState.realErrorCode = errorCode.ordinal();
        if (errorCode == cn.zenrevik.service.PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
            StrongLoginManager.getInstance().clearMusicState();
            // onFailed has already queued an onPlayError with ids -1; this one is delivered
            // through syncNotify with the known ids.
            ChargeEventCenter.getInstance().syncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
                @Override
                public void call() {
                    this.ob.onPlayError(errorCode, curBook == null ? -1L : curBook.mBookId, curChapter == null ? -1L : curChapter.mRid);
                }
            });
            // Clears playState.chapter, so logPlayStats writes nothing more until playNow sets a
            // chapter again.
            resetStats();
            KwLogger.info("PlayHelper", "PLAY_MUSIC NEED_LOGIN clearLog");
        }
    }

    /**
     * Adds the time spent buffering since onWaitForBuffering to bufferTime. Only spans between 1
     * and 29999 ms count: 1200 ms is added, while 45000 ms or a clock step backward is dropped.
     * bufferStart is cleared in both cases.
     */
    @Override
    public void onBufferingEnd() {
        KwLogger.debug("kuwolog", "PlayDelegate_WaitForBuffering" + getStatus());
        if (this.playState.bufferStart != 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            PlayState state = this.playState;
            long elapsed = currentTimeMillis - this.playState.bufferStart;
            if ((0L < elapsed) && (elapsed < 30000L))
                state.bufferTime = (int) (state.bufferTime + elapsed);
            state.bufferStart = 0L;
        }
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onWaitForBufferingFinish();
            }
        });
    }

    /**
     * Records player stage timings from KwPlayerState ordinals. Each stage name is added to
     * playerDesc only once, while its timing field is overwritten by the latest extra. The first
     * STATE_PREPARING with extra 120 turns an empty playerDesc into "-> STATE_PREPARING：120".
     */
    @Override
    public void onInfo(int what, int extra) {
        if (what == KwPlayerState.STATE_PREPARING.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_PREPARING")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_PREPARING：" + extra);
            }
            this.playState.preparingTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_WILL_HTTP_OPEN")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_WILL_HTTP_OPEN：" + extra);
            }
            this.playState.willHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_WILL_TCP_OPEN.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_WILL_TCP_OPEN")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_WILL_TCP_OPEN：" + extra);
            }
            this.playState.willTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_TCP_OPEN.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_DID_TCP_OPEN")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_DID_TCP_OPEN：" + extra);
            }
            this.playState.didTcpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_DID_HTTP_OPEN.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_DID_HTTP_OPEN")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_DID_HTTP_OPEN：" + extra);
            }
            this.playState.didHttpOpenTime = extra;
        } else if (what == KwPlayerState.STATE_PREPARED.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_PREPARED")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_PREPARED：" + extra);
            }
            this.playState.preparedTime = extra;
        } else if (what == KwPlayerState.STATE_PLAYING.ordinal()) {
            if (!this.playState.playerDesc.contains("STATE_PLAYING")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> STATE_PLAYING：" + extra);
            }
            PlayState state = this.playState;
            state.playingPos = state.playingTime = extra;
            KwLogger.info("PlayHelper", "PlayDelegate_onInfo preparing: " + this.playState.preparingTime + " -> willHttpOpen: " + this.playState.willHttpOpenTime + " -> didHttpOpen: " + this.playState.didHttpOpenTime + " -> prepared: " + this.playState.preparedTime + " -> httpSpeed: " + this.playState.httpSpeed + "; cacheSize: " + this.playState.cacheSize + " -> playing: " + this.playState.playingTime);
        } else if (what == KwPlayerState.INFO_CACHE_BYTES.ordinal()) {
            if (!this.playState.playerDesc.contains("INFO_CACHE_BYTES")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> INFO_CACHE_BYTES：" + extra);
            }
            this.playState.cacheSize = extra;
        } else if (what == KwPlayerState.INFO_HTTP_SPEED.ordinal()) {
            if (!this.playState.playerDesc.contains("INFO_HTTP_SPEED")) {
                PlayState state = this.playState;
                state.playerDesc = (state.playerDesc + "-> INFO_HTTP_SPEED：" + extra);
            }
            this.playState.httpSpeed = extra;
        } else {
            KwLogger.debug("PlayHelper", "PlayDelegate_onInfo what:" + what + " extra:" + extra);
        }
    }

    /**
     * Clears the per-play statistics and both start times. status, logged, fileSize, playStartTime
     * and the stage timings from onInfo are not cleared.
     */
    void resetStats() {
        prePlayStartTime = 0L;
        realStartTime = 0L;
        playState.chapter = null;
        playState.book = null;
        playState.bufferTime = 0;
        playState.bufferCount = 0;
        playState.firstBlockTime = 0L;
        playState.requestTime = 0L;
        playState.downTime = 0L;
        playState.delay = 0L;
        playState.duration = 0;
        playState.seekOffset = 0;
        playState.randomStart = 0;
        playState.pauseStart = 0L;
        playState.pausedTotal = 0L;
        playState.downloaded = false;
        playState.errorCode = 0;
        playState.realErrorCode = 0;
        playState.errorType = "";
        playState.quality = 0;
        playState.prefetchCache = false;
        playState.errorInfo = null;
        playState.playerDesc = "";
        playState.playingPos = 0L;
    }

    /**
     * Proxy start time multiplied by 1000, or 0 without a proxy.
     */
    public int getPositionMs() {
        ServicePlayer servicePlayer = getPlayProxy();
        if (servicePlayer == null) {
            return 0;
        }
        return servicePlayer.getStartTime() * 1000;
    }

    /**
     * Records how long the download took since the request time from onPreStart; skipped when no
     * request time is set.
     */
    @Override
    public void onDownloadFinished(String path) {
        if (this.playState.requestTime > 0L) {
            this.playState.downTime = Math.abs(System.currentTimeMillis() - this.playState.requestTime);
        }
    }

    /**
     * Does nothing once ready; otherwise runs a PlayManagerTask for this helper on the thread pool
     * with IMMEDIATELY priority.
     */
    public void preloadInit() {
        if (ready) return;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new PlayManagerTask(this));
    }

    @Override
    public void onStop(boolean isUserStop, String path) {
        // As PlayDelegate reports it: isUserStop is false when the chapter played to its end.
        boolean playEnd = !isUserStop;
        // One end per chapter: the progress end and the engine's end of the same file both come
        // here. Once the first has moved on, the next chapter is asked for but has not started
        // yet, so the second is not taken.
        if (playEnd && realStartTime < playState.playStartTime) return;
        // A finished chapter is saved as fully played (mProgress = mDuration * 1000), which makes
        // playNow start it from 0 the next time.
        if (playEnd) {
            if (curChapter != null) {
                curChapter.mProgress = curChapter.mDuration * 1000;
                curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000L);
                ChapterBean chapterBean = new ChapterBean(curChapter);
                messageWorker.addTask(new ChapterInfoTask(chapterBean));
            }
        }
        // Status 0 becomes the ENDTYPE of the stop log written next.
        this.playState.status = 0;
        recordPlay("PlayDelegate_Stop");
        // logPlayStats already does this when a chapter is set; this call covers the case where it
        // returned early with no chapter.
        accumulatePauseTime();
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                if (playEnd) {
                    this.ob.onPlayEnd();
                } else {
                    this.ob.onStop();
                }
            }
        });
        // Completion handling runs after observers have been told the chapter ended.
        if (playEnd) handleCompletion(true, 1);
    }

    /**
     * Marks the real start of playback. It derives delay and first-block time from the earlier
     * timestamps, reads the duration, checks whether the chapter is in the download list, and
     * starts the time count. The first start since the instance was created also writes a
     * "FirstMusic" log. The stored speed of the book is then applied to the proxy.
     */
    @Override
    public void onRealStart(long startTime) {
        ChapterBean chapter = this.curChapter;
        // Example: playNow at 1000 ms and a real start at 1800 ms give a delay of 800 ms.
        this.playState.delay = (startTime - this.playState.playStartTime);
        this.realStartTime = startTime;
        if (this.playState.requestTime > 0L) this.playState.firstBlockTime = Math.abs(startTime - this.playState.requestTime);
        this.playState.duration = getDuration();
        SystemClock.uptimeMillis();
        if (this.curBook != null) {
            // With a current book, curChapter must also be set, because its mRid is read here.
            List<ChapterBean> downloaded = DownloadManager.getDownloadMgr().getChapters(this.curBook.mBookId);
            if (indexOfChapter(chapter.mRid, downloaded) != -1) {
                PlayState state = this.playState;
                state.downloaded = true;
            }
        }
        markPlayStart();
        if (!this.playState.logged) {
            // randomStart falls in [duration/2, duration). For a 300000 ms chapter it lies between
            // 150000 and 299999 ms. Random.nextInt needs a positive bound, so a duration under
            // 2 ms leaves randomStart at 0. Because logged is never cleared by resetStats, this
            // runs only until the first log has been sent.
            int half = this.playState.duration / 2;
            this.playState.randomStart = half > 0 ? (new Random(System.currentTimeMillis()).nextInt(half) + half) : 0;
            recordPlay("FirstMusic");
        }
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                this.ob.onPlayStart();
            }
        });
        // The per-book speed is read from config on every start, so a rate set with setSpeed is
        // used again for later chapters of that book.
        if (this.curBook != null)
            speed = ConfigManager.getFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, 1.0F);
        Log.e("sblbs22", "倍速为" + speed);
        applySpeed(speed);
    }

    @Override
    public void onSecondBufferStart() {
    }

    /**
     * Counts a buffering stall and notes when it began; onBufferingEnd adds its length to
     * bufferTime.
     */
    @Override
    public void onWaitForBuffering() {
        KwLogger.debug("kuwolog", "PlayDelegate_WaitForBuffering:");
        PlayState state = this.playState;
        this.playState.bufferCount += 1;
        state.bufferStart = System.currentTimeMillis();
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                this.ob.onBuffering();
            }
        });
    }

    /**
     * Restores the last session from the first record that getAllRecents returns: book, chapter
     * list, index, duration and progress. Failures while reading recents are logged and treated as
     * no recents. Nothing changes when there are no recents, no stored chapters, or the saved
     * index is outside the list.
     */
    protected void loadData() {
        List<RecentBean> recentList;
        try {
            recentList = DownloadManager.getDataStore().getAllRecents();
        } catch (Throwable e) {
            KwLogger.errorWithThrowable("PlayHelper", "queryRecentList error", e);
            recentList = null;
        }
        int count;
        if (recentList == null) {
            count = 0;
        } else {
            count = recentList.size();
        }
        KwLogger.debug("PlayHelper", "loadData recentBeans:" + count);
        if (count > 0) {
            RecentBean recent = recentList.get(0);
            List<ChapterBean> recentChapters = DownloadManager.getDataStore().getChapters(recent.bookId);
            BookBean book = DownloadManager.getDataStore().getBook(recent);
            int index = recent.index;
            if (recentChapters != null && index >= 0 && index < recentChapters.size()) {
                curIndex = index;
                curBook = book;
                chapters = recentChapters;
                curDuration = recent.duration;
                curProgress = recent.progress;
                (curChapter = recentChapters.get(index)).mProgress = recent.progress;
                if (curBook != null) {
                    List<ChapterBean> savedChapters = DownloadManager.getDataStore().getChapters(curBook.mBookId);
                    // If the restored list is longer than the stored list for curBook, the
                    // restored list is written back.
                    if (savedChapters != null && chapters.size() > savedChapters.size()) {
                        DownloadManager.getDataStore().updateChapters(chapters, false);
                    }
                    KwLogger.debug("PlayHelper",
                            "loadData 数据已从本地加载,mCurBook=" + curBook.mName
                            + ",mCurChapter = " + curChapter.mName + ";mCurPlayDuration" + curDuration + ";mCurChapters.size=" + chapters.size());
                } else {
                    KwLogger.debug("PlayHelper", "loadData 数据已从本地加载,mCurBook=null");
                }
            }
        }
    }

    /**
     * Stamps the request time for the downTime and FIRST_BLKTIME figures and tells observers
     * whether the item changed.
     */
    @Override
    public void onPreStart(boolean changed) {
        playState.requestTime = System.currentTimeMillis();
        prePlayStartTime = playState.requestTime;
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onPreStart(changed);
            }
        });
    }

    /**
     * code is used as an ErrorCode ordinal, so it must be within the enum's range. Observers get
     * onPlayError with ids -1; handleError then records the code.
     */
    @Override
    public void onFailed(int code, ErrorExtraInfo info) {
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                KwLogger.info("kuwolog", "测试听书播放：send IPlayControlObserver_PlayFailed10");
                this.ob.onPlayError(cn.zenrevik.service.PlayDelegate.ErrorCode.values()[code], -1L, -1L);
                if (this.ob instanceof PlayStateObserver) {
                    ((PlayStateObserver) this.ob).onPlayErrorDetail(cn.zenrevik.service.PlayDelegate.ErrorCode.values()[code], false, -1L, -1L);
                }
            }
        });
        handleError(cn.zenrevik.service.PlayDelegate.ErrorCode.fromOrdinal(code), info);
    }

    /**
     * Builds and sends one PLAY_MUSIC log for playState.chapter and playState.book. Times are
     * converted to whole seconds. Any exception inside the body drops the log silently, and logged
     * keeps its old value.
     */
    public void logPlayStats(String extra, boolean resetNetPlayTime) {
        // No chapter means nothing has started since the last resetStats, so nothing is logged.
        if (playState.chapter == null) {
            KwLogger.warn("PlayHelper", "longaudio: log Chapter null");
            return;
        }
        // Pause time is brought up to date first, so RPT below uses the current total.
        accumulatePauseTime();
        try {
            ContentPlayInfo info = getPlayProxy().getPlayLogInfo();
            String dataSource;
            // When the proxy has no log info, a blank one carrying the chapter's file format is
            // used, and DATA_SOURCE says so.
            if (info == null) {
                info = new ContentPlayInfo();
                info.format = playState.chapter.fileFormat;
                dataSource = "PlayLogInfoNull";
            } else {
                dataSource = info.filePath;
            }
            PlayState state = playState;
            // The first error info and the first positive file size are kept for the rest of the
            // play.
            if (state.errorInfo == null) {
                state.errorInfo = info.errorExtraInfo;
            }
            if (state.fileSize <= 0L) {
                state.fileSize = info.fileSize;
            }
            long playerTime = info.playerTime;
            long antiStealingTime = info.antiStealingTime;
            long cdnTime = info.cdnTime;
            StringBuilder psrcBuilder = new StringBuilder();
            // PSRC becomes "psrc->chapter name(date)" when the book has a psrc, or a fixed text
            // followed by the date otherwise; the date uses dateFormat.
            String date = dateFormat.format(new Date());
            if (!TextUtils.isEmpty(playState.book.psrc)) {
                psrcBuilder.append(playState.book.psrc);
                psrcBuilder.append("->");
                psrcBuilder.append(playState.chapter.mName);
            } else {
                psrcBuilder.append("其他");
            }
            psrcBuilder.append("(");
            psrcBuilder.append(date);
            psrcBuilder.append(")");
            int progress = curProgress;
            int playTime;
            // Play time in seconds: progress 125400 ms gives 125; with no progress the random
            // value from onRealStart is used instead.
            if (progress > 0) {
                playTime = progress / 1000;
            } else {
                playTime = playState.randomStart / 1000;
            }
            int seekOffset = state.seekOffset;
            int netPlayTime;
            // Net play time counts from the start position: progress 125400 and seekOffset 30000
            // give 95 s; a progress at or before the start gives 0.
            if (progress - seekOffset > 0) {
                netPlayTime = (progress - seekOffset) / 1000;
            } else {
                netPlayTime = 0;
            }
            long pausedTotal = state.pausedTotal;
            long realPlayTime = netPlayTime;
            // RPT is the smaller of the paused-total seconds and the net time, and takes the
            // paused-total seconds when net time is 0. pausedTotal 80000 and net 95 give 80.
            if (pausedTotal / 1000L < realPlayTime || netPlayTime == 0) {
                realPlayTime = pausedTotal / 1000L;
            }
            // Clearing applies after RPT has been worked out, so only NPT becomes 0.
            if (resetNetPlayTime) {
                netPlayTime = 0;
            }
            int durationMs = state.duration;
            // A player duration of 245000 ms logs 245; without one the chapter's mDuration is
            // used.
            int duration = durationMs > 0 ? durationMs / 1000 : state.chapter.mDuration;
            // The first log of this instance reports PT for both NPT and RPT.
            if (!state.logged) {
                realPlayTime = playTime;
                netPlayTime = playTime;
            }
            String lsrc = state.book.lsrc;
            String lsrcText = TextUtils.isEmpty(lsrc) ? "" : lsrc;
            long firstBlock = playState.firstBlockTime;
            // First-block time is capped at 10000 ms.
            long firstBlockTime = firstBlock > 10000L ? 10000L : firstBlock;
            // The record is a run of KEY:value fields joined by '|' and closed with "|1:1".
            StringBuilder builder = new StringBuilder(2048);
            builder.append("NA:");
            builder.append(playState.chapter.mName);
            builder.append("|AR:");
            builder.append(playState.chapter.mArtist);
            builder.append("|AL:");
            builder.append(playState.book.mName);
            builder.append("|RID:");
            builder.append(playState.chapter.mRid);
            builder.append("|DUR:");
            builder.append(duration);
            builder.append("|T:");
            builder.append(0);
            builder.append("|CTYPE:");
            builder.append("song0");
            builder.append("|SUBTYPE:LONGAUDIO");
            builder.append("|PT:");
            builder.append(playTime);
            builder.append("|NPT:");
            builder.append(netPlayTime);
            builder.append("|RPT:");
            builder.append(realPlayTime);
            builder.append("|DOWNTIME:");
            builder.append(playState.downTime);
            builder.append("|FIRST_BLKTIME:");
            builder.append(firstBlockTime);
            builder.append("|PLAYER_TIME:");
            builder.append(playerTime);
            builder.append("|ANTISTEALING_TIME:");
            builder.append(antiStealingTime);
            builder.append("|CDN_TIME:");
            builder.append(cdnTime);
            builder.append("|DATA_SOURCE:");
            builder.append(dataSource);
            builder.append("|DELAY:");
            builder.append(playState.delay);
            builder.append("|BLKTM:");
            builder.append(playState.bufferTime);
            builder.append("|BLKCNT:");
            builder.append(playState.bufferCount);
            builder.append("|PRESTARTED_TIME:");
            builder.append(prePlayStartTime);
            builder.append("|REALSTARTED_TIME:");
            builder.append(realStartTime);
            builder.append("|BUFFERDESC:");
            builder.append(info.bufferDesc);
            builder.append("|PLAYERDESC:");
            builder.append(playState.playerDesc);
            builder.append("|BR:");
            builder.append(info.bitrate);
            builder.append("|QUALITY:");
            builder.append(playState.quality);
            builder.append("|FMT:");
            builder.append(info.format);
            builder.append("|PREFETCH_CACHE:");
            builder.append(playState.prefetchCache ? 1 : 0);
            builder.append("|CACHE:");
            builder.append(info.isLocalFile ? 1 : 0);
            builder.append("|DOWNLOAD:");
            builder.append(playState.downloaded ? 1 : 0);
            builder.append("|PLAYERTYPE:");
            builder.append(info.playerType);
            builder.append("|LSRC:");
            builder.append(lsrcText);
            builder.append("|IJKPLAYERTIME:");
            builder.append(playState.playingPos);
            builder.append("|PSRC:");
            builder.append(psrcBuilder.toString());
            // The channel is read from config on every log, with AUTOPLAY's value as default.
            playFrom = ConfigManager.getInt("play_from", "play_from", PlayFrom.AUTOPLAY.getValue());
            KwLogger.debug("PlayHelper", "测试 PLAY_CHANNEL playFrom：" + playFrom);
            builder.append("|PLAY_CHANNEL:");
            builder.append(playFrom);
            builder.append("|BG:");
            // BG is 0 while the app is in the foreground and 1 otherwise.
            builder.append(AppActivityManager.getInstance().isForeground() ? 0 : 1);
            builder.append("|SUB_ID:");
            builder.append(playState.book.mArtistId);
            // SONGTYPE is 1 for a chapter not found in the download list and 0 for one found.
            int songType = !playState.downloaded ? 1 : 0;
            builder.append("|SONGTYPE:");
            builder.append(songType);
            // PLAYTYPE mapping: a local file gives 2 when downloaded and 12 otherwise. A non-local
            // file gives 10 on Wi-Fi, 11 on mobile, and keeps 4 when neither is reported.
            // (NetworkStateUtil.isMetered() reads the Wi-Fi flag.)
            int playType = 4;
            if (!info.isLocalFile) {
                if (NetworkStateUtil.isMetered()) {
                    playType = 10;
                } else if (NetworkStateUtil.isNetworkAvailableNotMetered()) {
                    playType = 11;
                }
            } else {
                playType = playState.downloaded ? 2 : 12;
            }
            builder.append("|PLAYTYPE:");
            builder.append(playType);
            builder.append("|SPEED:");
            builder.append(info.averageSpeed);
            String psrc = playState.book.psrc;
            // Search fields are added only when psrc contains a search marker. The book's own
            // search values are used when present, otherwise SearchConvertLog's current ones; the
            // group falls back to "default".
            if (psrc != null && (psrc.contains("搜索") || psrc.contains("Search"))) {
                String defaultKeyword = SearchConvertLog.getInstance().getKeyword();
                String keyword = !TextUtils.isEmpty(playState.book.getSearchKeyword()) ? playState.book.getSearchKeyword() : defaultKeyword;
                builder.append("|keyword:");
                builder.append(keyword);
                String defaultSnum = SearchConvertLog.getInstance().getSearchNum();
                String snum = !TextUtils.isEmpty(playState.book.getSearchSNUM()) ? playState.book.getSearchSNUM() : defaultSnum;
                builder.append("|SNUM:");
                builder.append(snum);
                String defaultSearchNo = SearchConvertLog.getInstance().getSearchModeTag();
                String searchNo = !TextUtils.isEmpty(playState.book.getSearchNO()) ? playState.book.getSearchNO() : defaultSearchNo;
                builder.append("|SEARCHNO:");
                builder.append(searchNo);
                String searchGroup = playState.book.getSearchGroup();
                String group = TextUtils.isEmpty(searchGroup) ? "default" : searchGroup;
                builder.append("|searchgroup:");
                builder.append(group);
                String defaultSearchMode = SearchConvertLog.getInstance().getSearchModeName();
                String searchMode = !TextUtils.isEmpty(playState.book.getSearchMode()) ? playState.book.getSearchMode() : defaultSearchMode;
                builder.append("|SEARCHMODE:");
                builder.append(searchMode);
            }
            // ENDTYPE is the status: 1 from playNow, 0 from onStop.
            builder.append("|ENDTYPE:");
            builder.append(playState.status);
            int errorCode = getErrorCode();
            // Decode or IO errors on a local file that no longer exists give subcode 0.
            if ((errorCode == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal() || errorCode == PlayDelegate.ErrorCode.IO_ERROR.ordinal())
                    && info.isLocalFile && !FileUtils2.isExist(playState.chapter.mFilePath)) {
                errorCode = 0;
            }
            builder.append("|ERROR_CODE:");
            // ERROR_CODE is -1 whenever a subcode is present and 0 otherwise.
            builder.append(errorCode != 0 ? -1 : 0);
            builder.append("|SUBCODE:");
            builder.append(errorCode);
            builder.append("|REAL_SUBCODE:");
            builder.append(playState.realErrorCode);
            builder.append("|ERROR_TYPE:");
            builder.append(playState.errorType);
            builder.append("|ExtraContent:");
            builder.append(extra);
            builder.append("|MEM:");
            builder.append(AppInfo2.totalMemory);
            // Full error details are written only when error info exists; otherwise only zero HTTP
            // and response codes are written. SERVERIP falls back to the CDN IP when the server IP
            // is empty.
            if (playState.errorInfo != null) {
                builder.append("|ERROR_DESC:");
                builder.append(playState.errorInfo.getErrorDescribe());
                builder.append("|MP_ERRDESC:");
                builder.append(playState.errorInfo.getNativeMpError());
                builder.append("|EXCEPTION_TYPE:");
                builder.append(playState.errorInfo.getException());
                String host = HttpUtil.getHostFromUrl(playState.errorInfo.getUrl());
                builder.append("|HTTPHOST:");
                builder.append(host);
                builder.append("|HTTPCODE:");
                builder.append(playState.errorInfo.getCode());
                builder.append("|RESPONSE_CODE:");
                builder.append(playState.errorInfo.getResponse_code());
                builder.append("|COMPONENT_TYPE:");
                builder.append(0);
                builder.append("|HOSTIP:");
                builder.append(playState.errorInfo.getCdnIP());
                builder.append("|PROXY_TYPE:");
                builder.append(playState.errorInfo.getProxyType());
                builder.append("|SERVERIP:");
                builder.append(!TextUtils.isEmpty(playState.errorInfo.getServerIp()) ? playState.errorInfo.getServerIp() : playState.errorInfo.getCdnIP());
                builder.append("|HTTPURL:");
                builder.append(playState.errorInfo.getUrl());
            } else {
                builder.append("|HTTPCODE:");
                builder.append(0);
                builder.append("|RESPONSE_CODE:");
                builder.append(0);
            }
            SongListBehaviourHelper helper = SongListBehaviourHelper.getInstance();
            // SOURCE_TYPE is written only when the book has an lsrc or psrc and
            // SongListBehaviourHelper maps them to a type other than NONE.
            if (!TextUtils.isEmpty(playState.book.lsrc) || !TextUtils.isEmpty(playState.book.psrc)) {
                BookBean book = playState.book;
                SongListBehaviourHelper.SongListSourceType type = helper.getSourceType(book.lsrc, book.psrc);
                if (type != SongListBehaviourHelper.SongListSourceType.NONE) {
                    builder.append("|SOURCE_TYPE:");
                    builder.append(type.getValue());
                }
            }
            if (!TextUtils.isEmpty(playState.book.mName)) {
                builder.append("|LIST_NAME:");
                builder.append(playState.book.mName);
            }
            // LIST_ID is written only for a positive book id.
            if (playState.book.mBookId > 0L) {
                builder.append("|LIST_ID:");
                builder.append(playState.book.mBookId);
            }
            builder.append("|1:1");
            LogSender.send(LogDef.LogType.PLAY_MUSIC.name(), builder.toString(), 0);
            // Set only after a successful send; once set, onRealStart no longer picks randomStart
            // or writes "FirstMusic".
            playState.logged = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onSecondBufferEnd() {
    }

    /**
     * Handles resume. When curChapter equals the chapter reported by DownloadManager's play
     * control, its progress is saved on the worker; then observers get onResume. curChapter must
     * not be null here.
     */
    @Override
    public void onContinue() {
        if ((this.curChapter.equals(DownloadManager.getPlayControl().getCurrentChapter()))) {
            this.curChapter.AccessTime = (int) (System.currentTimeMillis() / 1000L);
            this.curChapter.mProgress = this.curProgress;
            ChapterBean chapterBean = new ChapterBean(this.curChapter);
            this.messageWorker.addTask(new ChapterLocalTask(chapterBean));
        }
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                this.ob.onResume();
            }
        });
    }

    /**
     * Only forwards the pause to observers; pause() has already saved the recent state before
     * asking the proxy to pause.
     */
    @Override
    public void onPause() {
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                this.ob.onPlayPause();
            }
        });
    }

    /**
     * Handles each progress tick. Observers receive the values in the order buffer, position,
     * duration. curProgress is limited to getDuration() when above it, while the chapter's
     * mProgress takes the raw position. The recent state is saved on every 16th tick, and the
     * tail-skip check below can end the chapter.
     */
    @Override
    public void onPlayProgress(int duration, int position, int buffer) {
        ChargeEventCenter.getInstance().syncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                this.ob.onProgress(buffer, position, duration);
            }
        });
        this.curProgress = position;
        this.curDuration = duration;
        int startTime = getPositionMs();
        if (this.curProgress < 0)
            KwLogger.info("PlayHelper", "PlayDelegate_PlayProgress curMusicProgress " + this.curProgress + ", playPos " + position + ", startTime " + startTime);
        int totalDuration = getDuration();
        // A position of 601000 with a duration of 600000 keeps curProgress at 600000.
        if (this.curProgress > totalDuration) {
            if (this.curProgress >= 0) {
                this.curProgress = totalDuration;
            } else {
                KwLogger.info("PlayHelper", "curMusicProgress and duration invalid, curMusicProgress" + this.curProgress + ", duration " + totalDuration);
            }
        }
        if (this.curChapter != null) this.curChapter.mProgress = position;
        this.bufferPosition = buffer;
        if (this.progressTicks++ >= 15) {
            saveRecentState("progress");
            this.progressTicks = 0;
        }
        // The tail-skip check needs both a book and a chapter.
        if ((this.curBook != null) && (this.curChapter != null)) {
            int tailSkip = (int) SkipConfig.getInstance().getTailSkip(this.curBook.mBookId);
            // Playback ends early by the book's tail skip. With a 600 s chapter and a 15000 ms
            // tail skip, onStop(false) fires once progress reaches 585000 ms. onStop then runs
            // completion handling, which may move to the next chapter.
            if (tailSkip + this.curChapter.mProgress >= this.curChapter.mDuration * 1000) {
                onStop(false, null);
            }
        }
    }

    /**
     * Handles a play request. Before init it returns false. From PAUSE it saves the recent state
     * and resumes, and the retry callback calls continuePlay again. While playing or buffering it
     * returns true, in other active states false. From INIT or STOP it restarts the current
     * chapter at its saved progress and returns true even if playNow refuses.
     */
    @Override
    public boolean continuePlay() {
        if (!ready) {
            return false;
        }
        if (getStatus() == PlayProxy.Status.PAUSE) {
            ServicePlayer player = getPlayProxy();
            if (player != null) {
                saveRecentState("continuePlay");
                return player.resume(new ResumeCallback() {
                    @Override
                    public void retry() {
                        PlayHelper.this.continuePlay();
                    }
                });
            }
            return false;
        }
        if (getStatus() != PlayProxy.Status.INIT && getStatus() != PlayProxy.Status.STOP) {
            return getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING;
        }
        if (curBook != null && curChapter != null) {
            playNow(curBook, curChapter, curChapter.mProgress);
            return true;
        }
        return false;
    }

    /**
     * Before playback starts (status INIT) with a chapter present, returns the restored or last
     * reported duration; otherwise asks the proxy, or returns 0 without one.
     */
    @Override
    public int getDuration() {
        if (!ready) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return curDuration;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getPlayDuration();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * The proxy's state number is used as a Status ordinal; before init or without a proxy the
     * status is INIT.
     */
    @Override
    public PlayProxy.Status getStatus() {
        if (!ready) {
            return PlayProxy.Status.INIT;
        }
        if (getPlayProxy() != null) {
            return PlayProxy.Status.values()[getPlayProxy().getState()];
        }
        return PlayProxy.Status.INIT;
    }

    /**
     * Needs a current chapter and a non-empty list; otherwise returns false.
     */
    @Override
    public boolean previous() {
        if (curChapter != null && chapters.size() > 0) {
            return playPrevious();
        }
        return false;
    }

    /**
     * Always moves on when there is a chapter and a list, whatever playMode is set.
     */
    @Override
    public boolean next() {
        return handleCompletion(false, 0);
    }

    @Override
    public BookBean getCurrentBook() {
        return curBook;
    }

    @Override
    public void onSpectrumData(double[] left, double[] right) {
    }

    /**
     * When ready and no chapter is set yet, takes chapters[curIndex] as the current chapter and
     * gives it curProgress. Before init it returns curChapter as it is.
     */
    @Override
    public ChapterBean getCurrentChapter() {
        if (ready) {
            if (curChapter != null) {
                return curChapter;
            }
            if (chapters != null) {
                if (chapters.size() > curIndex && curIndex >= 0) {
                    (curChapter = chapters.get(curIndex)).mProgress = curProgress;
                }
            }
        }
        return curChapter;
    }

    /**
     * Returns the helper's own list, not a copy, once ready; otherwise null.
     */
    @Override
    public List<ChapterBean> getChapterList() {
        if (ready) {
            if (chapters != null) {
                return chapters;
            }
        }
        return null;
    }

    /**
     * Starts chapter index of list from startPos. book must not be null, since its name is logged
     * first. The book id goes into RecentCache, and the outgoing book is saved as "prePlay" before
     * anything changes. A zero book id, a null or empty list, or an index outside the list returns
     * false and starts nothing.
     */
    @Override
    public boolean play(BookBean book, List<ChapterBean> list, int index, int startPos) {
        KwLogger.info("kuwolog", "测试听书播放：" + book.mName + ",index:" + index);
        RecentCache.getInstance().addItem("" + book.mBookId);
        BookBean bookCopy = new BookBean(book);
        saveRecentState("prePlay");
        long bookId = bookCopy.mBookId;
        boolean started = false;
        if (bookId != 0L && list != null && list.size() > 0 && index >= 0 && index < list.size()) {
            // When the caller passes the helper's own list, no copy and no save take place;
            // otherwise the list is copied in and the book and chapters are queued for saving.
            if (chapters != list) {
                chapters.clear();
                chapters.addAll(list);
                List<ChapterBean> chapterCopies = ChapterBean.copyList(chapters);
                BookBean bookToSave = new BookBean(bookCopy);
                messageWorker.addTask(new BookPlayTask(bookToSave, chapterCopies));
            }
            ChapterBean chapter = curChapter = chapters.get(index);
            curIndex = index;
            // The result is playNow's, so a refused charge check returns false even though the
            // chapter is now current.
            started = playNow(bookCopy, chapter, startPos);
        }
        return started;
    }

    /** Marks the book session as the one being listened to (true) or left (false). */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Replaces the chapter list of the book being played; list may be the current list itself,
     * extended in place. The current chapter keeps its place, so curIndex follows it. save stores
     * the book and the new list off the calling thread.
     */
    public void setChapters(List<ChapterBean> list, boolean save) {
        if (list == null) {
            return;
        }
        if (chapters == null) {
            chapters = new ArrayList<>(list);
        } else if (chapters != list) {
            chapters.clear();
            chapters.addAll(list);
        }
        if (curChapter != null) {
            int index = indexOfChapter(curChapter.mRid, chapters);
            // If the current chapter is not in the new list, curIndex keeps its old value.
            if (index >= 0) {
                curIndex = index;
            }
        }
        if (save && curBook != null) {
            messageWorker.addTask(new BookPlayTask(new BookBean(curBook), ChapterBean.copyList(chapters)));
        }
    }

    /**
     * Before playback starts (status INIT) with a chapter present, returns the last value from
     * onPlayProgress; otherwise the proxy's buffer position, or 0.
     */
    @Override
    public int getBufferPosition() {
        if (!ready) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT && curChapter != null) {
            return bufferPosition;
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getBufferPos();
        }
        return 0;
    }

    /**
     * Does nothing before init. The recent state is saved before the proxy pauses; the proxy's
     * onPause then notifies observers.
     */
    @Override
    public void pause() {
        if (!ready) {
            return;
        }
        saveRecentState("pause");
        ServicePlayer player = getPlayProxy();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getCurrentIndex() {
        return curIndex;
    }

    /**
     * Before playback starts (status INIT), returns the chapter's saved progress; otherwise the
     * proxy's play position, or 0.
     */
    @Override
    public int getCurrentPosition() {
        if (!ready) {
            return 0;
        }
        if (getStatus() == PlayProxy.Status.INIT) {
            if (curChapter != null) {
                return curChapter.mProgress;
            }
        }
        if (getPlayProxy() != null) {
            return getPlayProxy().getPlayPos();
        }
        return 0;
    }

    /**
     * Returns false without a proxy; success reaches observers through onSeekSuccess.
     */
    @Override
    public boolean seek(int position) {
        PlayProxy proxy = getPlayProxy();
        if (proxy == null) return false;
        return proxy.seekTo(position);
    }

    /**
     * Applies the rate to the proxy and keeps it. With a current book it is saved under that
     * book's key; without one it lives only in memory until resetPlayState or onRealStart reads
     * config again. Observers get onSpeedChanged through syncNotify.
     */
    @Override
    public void setSpeed(float newSpeed) {
        Log.e("sblbs11", "倍速为" + newSpeed);
        applySpeed(newSpeed);
        speed = newSpeed;
        if (curBook != null) {
            ConfigManager.putFloat("PlayControl", "tingshuPlaySpeed" + curBook.mBookId, speed, false);
        }
        ChargeEventCenter.getInstance().syncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onSpeedChanged(PlayHelper.this.speed);
            }
        });
    }

    /**
     * Does nothing before init. The "stop" recent record is saved before the proxy stops.
     */
    @Override
    public void stop() {
        if (!ready) {
            return;
        }
        saveRecentState("stop");
        ServicePlayer player = getPlayProxy();
        if (player != null) {
            KwLogger.info("kuwolog", " playProxy.stop() 3");
            player.stop();
        }
    }

    /**
     * Forwards the confirmed seek position to observers.
     */
    @Override
    public void onSeekSuccess(int value) {
        ChargeEventCenter.getInstance().asyncNotify(EventType.PLAY_CONTROL, new ChargeEventCenter.Caller<PlayObserver>() {
            @Override
            public void call() {
                ob.onSeek(value);
            }
        });
    }

    /**
     * Charge-check callbacks for one play request. Allowed or failed-query results start the
     * chapter through startPlayWithTips with the task's book and start position but the helper's
     * current chapter. A refusal goes to onFailed with the shared default error info. A partly
     * allowed result does nothing.
     */
    class PlayVerifyTask extends ChargeTask {
        PlayVerifyTask(BookBean book, ChapterBean chapter, int startPos) {
            super(book, chapter, startPos);
        }

        @Override
        public void onPartlyAllowed(List<ChapterBean> list) {
        }

        @Override
        public void onQueryFailed() {
            PlayHelper.this.startPlayWithTips(this.book, PlayHelper.this.curChapter, this.startPos);
        }

        @Override
        public void onFailed(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode) {
            PlayHelper.this.onFailed(errorCode.ordinal(), defaultErrorInfo);
        }

        @Override
        public void onAllowed(List<ChapterBean> list) {
            PlayHelper.this.startPlayWithTips(this.book, PlayHelper.this.curChapter, this.startPos);
        }
    }

    /**
     * Figures for one play: timing, buffering, errors and source flags, read by logPlayStats.
     */
    static class PlayState {
        ChapterBean chapter;
        BookBean book;
        ErrorExtraInfo errorInfo;
        /**
         * 1 after playNow, 0 after onStop; logged as ENDTYPE and checked by getErrorCode.
         */
        int status;
        int errorCode;

        int realErrorCode;
        String errorType;

        int bufferTime;
        int bufferCount;
        /**
         * Start of the current buffering stall, 0 when none is open.
         */
        long bufferStart;

        long downTime;

        long requestTime;
        long firstBlockTime;
        long delay;
        public int duration;
        /**
         * Start position of the play; net play time is counted from here.
         */
        int seekOffset;
        /**
         * Random play time in ms in the second half of the chapter, used by the log when there is
         * no progress.
         */
        public int randomStart;
        /**
         * Start of the span not yet added to pausedTotal; 0 when none is open.
         */
        long pauseStart;
        long pausedTotal;
        long preparingTime;
        long willTcpOpenTime;
        long didTcpOpenTime;
        long willHttpOpenTime;
        long didHttpOpenTime;
        long preparedTime;
        int cacheSize;
        int httpSpeed;
        long playingTime;
        long playingPos;
        long playStartTime;
        int quality;
        boolean prefetchCache;
        boolean downloaded;
        public long fileSize;
        /**
         * Set after the first log is sent and never cleared by resetStats.
         */
        boolean logged = false;
        /**
         * Stage trail built by onInfo, each stage added only once.
         */
        String playerDesc = "";
    }
}
