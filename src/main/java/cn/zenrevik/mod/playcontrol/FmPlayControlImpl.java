/*
 * Keeps the FM playlist, the current entry and its index, and plays them through
 * MainService.getFmPlayer(). It also receives the player's PlayDelegate callbacks and turns them
 * into playType messages through MessageManager. init() registers this object as the player's
 * delegate and loads the saved list on a pool thread. Until that load finishes, initialized is
 * false, getStatus() reports INIT, and stop, pause and navigation do nothing. playPrevious and
 * playNext compute a wrapped index and go through playAt, which calls startPlay; startPlay resets
 * the per-play flags before each playFm. The list and index are guarded by the instance lock.
 */
package cn.zenrevik.mod.playcontrol;

import android.util.Log;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.ResumeCallback;
import cn.zenrevik.service.ServicePlayer;

import java.util.ArrayList;
import java.util.List;

import fm.FmHistory;
import fm.FmListStore;
import listener.FmListener;
import listener.AppNetworkObserver;

public class FmPlayControlImpl implements FmPlayControl, PlayDelegate {
    private static final String TAG;

    static {
        TAG = "c";
    }

    /**
     * Live list returned by getPlaylist(). It is created in init() and only filled or replaced
     * under the instance lock.
     */
    private ArrayList<FMContent> playlist;
    /**
     * The entry being played or last played. It stays null until the saved position is valid or
     * playAt runs, and while it is null continuePlay returns false.
     */
    private FMContent currentContent;
    /**
     * Stays -1 until the saved list loads; loadPlaylist then sets it to the saved position or 0.
     * playPrevious and playNext refuse to move while it is out of range.
     */
    private int currentIndex = -1;
    /**
     * Set only by the background load started in init(). While it is false, getStatus() is INIT
     * and stop, pause, playPrevious, playNext and continuePlay return early.
     */
    private boolean initialized = false;
    /**
     * Set when retries are used up and the failure is reported. getStatus() then reports STOP
     * until the next startPlay clears it.
     */
    private boolean playFailed;
    /**
     * Number of failed plays already retried for the current content. startPlay resets it to 0,
     * and onPlayFailed forces it to 3 for errors that are not retried.
     */
    private int retryCount;
    /**
     * Set by pause() and by a deferred pause; cleared by startPlay and continuePlay. onPlayFailed
     * uses it to re-pause after a retry and to skip reporting a failure.
     */
    private boolean pausedByUser;
    /**
     * Registered under localType in init() and removed in release(). When the app finishes
     * initialising it re-runs initDelegate(), which also covers a player that was null when init()
     * ran.
     */
    private final AppNetworkObserver appObserver = new AppNetworkObserver() {
        @Override
        public void onInitFinished() {
            initDelegate();
            KwLogger.info(FmPlayControlImpl.TAG, "Fm IAppObserver_InitFinished");
        }
    };
    // Set when pause() is called before playback has started.
    private boolean pauseInvoked;

    /**
     * Compares by identity first, then by size, then by entry ids in order. For example, lists
     * [a,b] and [a,c] differ at index 1 and count as changed, while a different list object with
     * the same ids does not.
     */
    private boolean isPlaylistChanged(List<FMContent> list) {
        if (list == this.playlist) {
            return false;
        } else {
            List<FMContent> current = this.playlist;
            boolean sizeChanged = list.size() != current.size();
            if (sizeChanged) {
                return true;
            } else {
                for(int index = 0; index < list.size(); ++index) {
                    boolean sameId = list.get(index).getId().equals(current.get(index).getId());
                    if (!sameId) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Reads the stored list outside the lock, then under the lock fills the playlist only if it is
     * still empty. A playAt that filled the playlist during the read is therefore kept.
     */
    private void loadPlaylist() {
        List<FMContent> saved = FmListStore.load();
        synchronized (this) {
            if (!this.playlist.isEmpty()) {
                return;
            }
            this.playlist.addAll(saved);
            // Example: a saved list of 3 entries with a stored position of 5 is out of range.
            // currentIndex becomes 0, but currentContent stays null, so continuePlay returns false
            // until playAt runs.
            int position = ConfMgr.getInt("fm_radio", "cur_fm_position", 0);
            boolean valid = position >= 0 && position < this.playlist.size();
            if (valid) {
                this.currentContent = this.playlist.get(position);
                this.currentIndex = position;
            } else {
                this.currentIndex = 0;
            }
        }
    }

    /**
     * Queues a one-off playType message whose call() passes currentContent to onFmContentChanged.
     * The field is read when call() runs, not when the message is queued.
     */
    private void notifyInitReady() {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmContentChanged(currentContent);
            }
        });
    }

    /**
     * Does nothing while no entry is current. The list and index are copied together under the
     * lock, so the pool thread writes a matching position and list.
     */
    public void savePlaylist(final boolean force) {
        FMContent content = this.currentContent;
        if (content == null) {
            return;
        }
        final ArrayList<FMContent> snapshot;
        final int index;
        synchronized (this) {
            snapshot = new ArrayList<>(this.playlist);
            index = this.currentIndex;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                ConfMgr.putInt("fm_radio", "cur_fm_position", index, false);
                FmListStore.save(snapshot);
            }
        });
    }

    /**
     * Adds the content to FmHistory on a pool thread; null content is ignored.
     */
    private void recordPlay(final FMContent content) {
        if (content == null) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FmHistory.add(content);
            }
        });
    }

    /**
     * Returns false without touching the player for null content. Otherwise it returns whether
     * playFm reported SUCCESS, but currentContent and the history entry are set either way.
     */
    private boolean startPlay(FMContent content) {
        if (content == null) {
            LegacyLogger.error(TAG, "FMContent is null, please check!!!");
            return false;
        } else {
            // The player is stopped first and all per-play flags are cleared, so a pause, failure
            // or retry count from the previous content does not carry over.
            stop();
            this.pauseInvoked = false;
            this.pausedByUser = false;
            this.playFailed = false;
            this.retryCount = 0;
            this.currentContent = content;
            FmPlayProxy.ErrorCode code = MainService.getFmPlayer().playFm(content);
            this.recordPlay(this.currentContent);
            // pauseInvoked was cleared just above, so this pauses only if pause() set the flag
            // again while playFm was running.
            this.resumeIfPaused();
            return code == FmPlayProxy.ErrorCode.SUCCESS;
        }
    }

    // Applies a pause that was requested before playback started.
    private void resumeIfPaused() {
        String tag = TAG;
        if (this.pauseInvoked) {
            LegacyLogger.warn(tag, "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getFmPlayer().pause();
            } catch (Exception e) {
                LegacyLogger.errorWithThrowable(tag + " isPauseInvoked", e);
            }

            // After the deferred pause the state reads as a user pause, so a later failure is only
            // logged by onPlayFailed.
            this.pausedByUser = true;
            this.pauseInvoked = false;
        }

    }

    /**
     * Does nothing while the FM player is unavailable; appObserver calls this method again later.
     */
    private void initDelegate() {
        ServicePlayer player = MainService.getFmPlayer();
        if (player != null) {
            player.setFmDelegate(this);
            KwLogger.info(TAG, "initDelegate this");
        }
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onBufferingUpdate(int current, int total) {
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this controller's
     * playlist.
     */
    @Override
    public List<FMContent> getPlaylist() {
        return this.playlist;
    }

    @Override
    public void onFftData(double[] left, double[] right) {
    }

    public void persistPlaylist() {
        this.savePlaylist(true);
    }

    @Override
    public void onPlayInfo(String info) {
    }

    @Override
    public void onSeekSuccess(int position) {
    }

    @Override
    public void onProgress(int position, int duration, int buffered) {
    }

    @Override
    public void onBufferingStart() {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmPause();
            }
        });
    }

    @Override
    public void onPlayResumed() {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmStop();
            }
        });
    }

    @Override
    public void onPlayPaused(final boolean paused) {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                if (currentContent != null) {
                    ob.onFmStart();
                }
            }
        });
    }

    @Override
    public void onRealStart(long time) {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                if (currentContent != null) {
                    ob.onFmContentUpdated(currentContent);
                }

            }
        });
    }

    @Override
    public void onPlayFailed(int errorCode, ErrorExtraInfo extraInfo) {
        final PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.fromOrdinal(errorCode);
        LegacyLogger.warn("playcontroll", "play faild:" + code);
        // With no current content, a failure is neither retried nor reported.
        if (this.currentContent == null) {
            return;
        }
        String tag = TAG;
        Log.e(tag, "decode failed !!!!code = " + code);
        // Only decode and unknown errors are retried.
        if (code != PlayDelegate.ErrorCode.DECODE_FAILE && code != PlayDelegate.ErrorCode.UNKNOWN) {
            // Setting the count to 3 skips the retry branch below, so these errors go straight to
            // reporting.
            this.retryCount = 3;
        }

        LegacyLogger.info(tag, "play fail,retry times:" + this.retryCount);
        // Allows up to 3 retries: the count goes 0, 1, 2, 3 over three failures, and the fourth
        // failure of the same content is reported.
        if (this.retryCount < 3) {
            ++this.retryCount;
            MainService.getFmPlayer().playFm(this.currentContent);
            // A retry starts playback again, so an earlier user pause is re-applied right after
            // it.
            if (this.pausedByUser) {
                LegacyLogger.warn(tag, "暂停底层");
                MainService.getFmPlayer().pause();
            }

        } else {
            // A reported failure sets playFailed, which makes getStatus() return STOP so that
            // continuePlay will start the content again. While the user has paused, the failure is
            // only logged.
            if (!this.pausedByUser) {
                this.playFailed = true;
                MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
                    @Override
                    public void call() {
                        ob.onFmError(code);
                    }
                });
                if (this.pausedByUser) {
                    LegacyLogger.warn(tag, "play fail 暂停失败，重试之后继续暂停");
                    MainService.getFmPlayer().pause();
                }
            } else {
                LegacyLogger.warn(tag, "已经暂停了，失败不处理");
            }
        }
    }

    @Override
    public void onPlayRestarted() {
    }

    @Override
    public void onPlayStarting() {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmLoaded(currentContent, false);
            }
        });
    }

    @Override
    public void onBufferingEnd() {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmNext();
            }
        });
    }

    @Override
    public void onPlayStopped(boolean stopped, String reason) {
        MessageManager.getInstance().addTypedObserverOnce(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
            @Override
            public void call() {
                ob.onFmPrevious();
            }
        });
    }

    /**
     * Registers the observer and delegate and empties the list synchronously. The saved list then
     * loads on a pool thread, and initialized becomes true only after loadPlaylist finishes,
     * followed by the content-changed message.
     */
    @Override
    public void init() {
        KwLogger.info(TAG, "init");
        MessageManager.getInstance().addTypedObserver(MessageType.localType, this.appObserver);
        this.initDelegate();
        // A repeated init reuses the existing list object, so lists already handed out by
        // getPlaylist() stay attached to this controller.
        synchronized (this) {
            if (this.playlist == null) {
                this.playlist = new ArrayList<>();
            } else {
                this.playlist.clear();
            }
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadPlaylist();
                initialized = true;
                notifyInitReady();
                KwLogger.info(FmPlayControlImpl.TAG, "init ready");
            }
        });
    }

    @Override
    public FMContent getCurrentContent() {
        return this.currentContent;
    }

    /**
     * Clears any pending or user pause and the player's paused flag before checking state, even
     * when it then returns false.
     */
    @Override
    public boolean continuePlay() {
        this.pauseInvoked = false;
        this.pausedByUser = false;
        MainService.getFmPlayer().setPaused(false);
        if (!this.initialized) {
            KwLogger.info(TAG, "continuePlay bInit:" + this.initialized + " status:" + this.getStatus());
            return false;
        } else if (this.currentContent == null) {
            KwLogger.info(TAG, "continuePlay curPlayMusic:" + this.currentContent + " status:" + this.getStatus());
            return false;
        } else if (this.getStatus() == PlayDelegate.Status.PAUSE) {
            KwLogger.info(TAG, "continuePlay resume: status" + this.getStatus());
            return MainService.getFmPlayer().resume(new ResumeCallback() {
                @Override
                public void onReady() {
                    continuePlay();
                }
            });
        } else if (this.getStatus() != PlayDelegate.Status.INIT && this.getStatus() != PlayDelegate.Status.STOP) {
            if (this.getStatus() != PlayDelegate.Status.PLAYING && this.getStatus() != PlayDelegate.Status.BUFFERING) {
                return false;
            } else {
                KwLogger.info(TAG, "continuePlay 已经在播放 不作处理: status:" + this.getStatus());
                return true;
            }
        } else {
            // INIT or STOP, which includes a failure that used up its retries, restarts the
            // current content from the beginning.
            return this.startPlay(this.currentContent);
        }
    }

    /**
     * The local flags take precedence over the player: INIT before the load finishes, STOP after a
     * reported failure, and otherwise the FM player's own status.
     */
    @Override
    public PlayDelegate.Status getStatus() {
        if (!this.initialized) {
            return PlayDelegate.Status.INIT;
        } else if (this.playFailed) {
            return PlayDelegate.Status.STOP;
        } else {
            return MainService.getFmPlayer().getStatus();
        }
    }

    /**
     * Rejects a null or empty list and any index outside it. Otherwise it replaces the playlist
     * only when the ids differ, plays the entry at index, saves the list only if it changed, and
     * writes the position to ConfMgr.
     */
    @Override
    public synchronized boolean playAt(List<FMContent> list, int index) {
        if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
            boolean changed = this.isPlaylistChanged(list);
            if (changed) {
                this.playlist.clear();
                this.playlist.addAll(list);
            }

            // Taken from this.playlist, which after the check above holds the same ids as the list
            // passed in.
            FMContent content = this.playlist.get(index);
            this.currentIndex = index;
            boolean started = this.startPlay(content);
            if (changed) {
                this.persistPlaylist();
            }

            ConfMgr.putInt("fm_radio", "cur_fm_position", this.currentIndex, false);
            return started;
        } else {
            return false;
        }
    }

    /**
     * With one entry it reports success without replaying. Otherwise it wraps backwards: from
     * index 0 of a 5-entry list it plays index 4, and from index 3 it plays index 2.
     */
    @Override
    public boolean playPrevious() {
        LegacyLogger.infoSecondary(TAG, "playPre invoked init: " + this.initialized);
        if (!this.initialized) {
            return false;
        } else if (this.playlist.size() == 1) {
            return true;
        } else {
            int index = this.currentIndex;
            if (index > -1 && index < this.playlist.size()) {
                int previous = index == 0 ? this.playlist.size() : index;
                --previous;
                this.playAt(this.playlist, previous);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Wraps forwards: from the last index 4 of 5 entries it plays index 0, otherwise index + 1. An
     * out-of-range currentIndex returns false.
     */
    @Override
    public boolean playNext() {
        LegacyLogger.infoSecondary(TAG, "playNext invoked init: " + this.initialized);
        if (!this.initialized) {
            return false;
        } else if (this.playlist.size() == 1) {
            return true;
        } else {
            int index = this.currentIndex;
            if (index > -1 && index < this.playlist.size()) {
                int next = 0;
                if (index != this.playlist.size() - 1) {
                    next = index + 1;
                }

                this.playAt(this.playlist, next);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Pauses the player and marks a user pause. If the status is still STOP or INIT afterwards,
     * pauseInvoked is set so that resumeIfPaused applies the pause once playback starts.
     */
    @Override
    public void pause() {
        if (!this.initialized) {
            return;
        }
        MainService.getFmPlayer().pause();
        if (this.getStatus() == PlayDelegate.Status.STOP || this.getStatus() == PlayDelegate.Status.INIT) {
            this.pauseInvoked = true;
        }

        this.pausedByUser = true;
        LegacyLogger.infoSecondary(TAG, "pause() " + this.getStatus());
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeTypedObserver(MessageType.localType, this.appObserver);
    }

    /**
     * Does nothing until the saved list has loaded, including when startPlay calls it.
     */
    @Override
    public void stop() {
        LegacyLogger.infoSecondary(TAG, "stop: " + this.initialized);
        if (!this.initialized) {
            return;
        }
        MainService.getFmPlayer().stop();
    }

    @Override
    public int getCurrentIndex() {
        return this.currentIndex;
    }
}
