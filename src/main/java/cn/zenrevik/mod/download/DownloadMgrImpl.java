package cn.zenrevik.mod.download;

import android.os.Handler;
import android.os.Looper;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;
import download.DownloadTask;
import listener.ListChangeListener;
import listener.MusicDetailListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the song download queue through the play service's download engine, one task at a time.
 * Queued songs are kept in the "download.unfinish" list and finished ones move to
 * "download.finish", so the queue survives a restart (restored tasks wait paused until the user
 * starts them). Task changes reach MusicDetailListener observers (MessageType.pauseType): a new
 * task through onLyricsLoadedStart, every later change through onLyricsSaved.
 */
public class DownloadMgrImpl implements DownloadMgr {
    private static final String TAG = "DownloadMgrImpl";
    private static final String LIST_UNFINISHED = ListType.LIST_DOWNLOAD_UNFINISHED.getKey();
    private static final String LIST_FINISHED = ListType.LIST_DOWNLOAD_FINISHED.getKey();

    private final List<DownloadTask> tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadTask running;
    private int runningId = -1;

    @Override
    public void init() {
        MusicList unfinished = ServiceLocator.getSeldaTia().getListByName(LIST_UNFINISHED);
        if (unfinished == null) {
            // At start the lists are still loading, and they come in on the main thread: look
            // again there, and wait for them if they are not in yet.
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    if (ServiceLocator.getSeldaTia().getListByName(LIST_UNFINISHED) != null) {
                        init();
                        return;
                    }
                    MessageManager.getInstance().addTypedObserver(MessageType.errorType, new ListChangeListener() {
                        @Override
                        public void onListRefreshed() {
                            MessageManager.getInstance().removeTypedObserver(MessageType.errorType, this);
                            init();
                        }
                    });
                }
            });
            return;
        }
        for (Music music : unfinished.toList()) {
            DownloadTask task = new DownloadTask();
            task.music = music;
            task.quality = MusicQuality.fromOrdinal(music.quality);
            task.state = DownloadState.Paused;
            tasks.add(task);
        }
        KwLogger.info(TAG, "restored " + tasks.size() + " unfinished downloads");
    }

    @Override
    public void addTask(Music music, MusicQuality quality, boolean startNow) {
        if (music == null) {
            return;
        }
        synchronized (tasks) {
            for (DownloadTask t : tasks) {
                if (t.music != null && t.music.rid == music.rid && t.quality == quality) {
                    KwLogger.info(TAG, "already queued: " + music.rid);
                    return;
                }
            }
        }
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.quality = quality;
        task.state = DownloadState.Waiting;
        music.quality = quality != null ? quality.ordinal() : 0;
        tasks.add(task);
        List<Music> one = new ArrayList<>();
        one.add(music);
        ServiceLocator.getSeldaTia().appendMusics(LIST_UNFINISHED, one);
        notifyAdded(task);
        if (startNow) {
            startNext();
        }
    }

    @Override
    public void startTask(DownloadTask task, boolean cellPay) {
        if (task == null || task.state == DownloadState.Finished || task.state == DownloadState.Downloading) {
            return;
        }
        task.state = DownloadState.Waiting;
        notifyUpdated(task);
        startNext();
    }

    @Override
    public void pauseTask(DownloadTask task) {
        if (task == null || task.state == DownloadState.Finished) {
            return;
        }
        stopIfRunning(task);
        task.state = DownloadState.Paused;
        notifyUpdated(task);
        startNext();
    }

    @Override
    public boolean deleteTask(DownloadTask task) {
        if (task == null || !tasks.remove(task)) {
            return false;
        }
        stopIfRunning(task);
        if (task.state != DownloadState.Finished && task.music != null) {
            List<Music> one = new ArrayList<>();
            one.add(task.music);
            ServiceLocator.getSeldaTia().removeMusics(LIST_UNFINISHED, one);
        }
        notifyUpdated(task);
        startNext();
        return true;
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks);
        }
    }

    @Override
    public List<DownloadTask> getUnfinishedTasks() {
        List<DownloadTask> list = new ArrayList<>();
        synchronized (tasks) {
            for (DownloadTask t : tasks) {
                if (t.state != DownloadState.Finished) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    @Override
    public MusicList getDownloadedList() {
        return ServiceLocator.getSeldaTia().getListByName(LIST_FINISHED);
    }

    private synchronized void stopIfRunning(DownloadTask task) {
        if (task == running) {
            DownloadManager.removeTask(runningId);
            running = null;
            runningId = -1;
        }
    }

    /** Starts the first waiting task unless one is running. */
    private synchronized void startNext() {
        if (running != null) {
            return;
        }
        DownloadTask next = null;
        synchronized (tasks) {
            for (DownloadTask t : tasks) {
                if (t.state == DownloadState.Waiting) {
                    next = t;
                    break;
                }
            }
        }
        if (next == null) {
            return;
        }
        DownloadProxy proxy = MainService.getDownloadProxy();
        if (proxy == null) {
            KwLogger.warn(TAG, "play service not connected, downloads wait");
            return;
        }
        next.state = DownloadState.Downloading;
        next.errorCode = -1;
        running = next;
        runningId = proxy.download(next.music, DownloadProxy.DownType.SONG, next.quality, new EngineListener(next), handler);
        notifyUpdated(next);
    }

    private synchronized void onFinished(DownloadTask task, boolean success, int code, String filePath) {
        if (task != running) {
            return;
        }
        running = null;
        runningId = -1;
        List<Music> one = new ArrayList<>();
        one.add(task.music);
        if (success) {
            task.state = DownloadState.Finished;
            task.ratio = 1f;
            task.music.filePath = filePath;
            ServiceLocator.getSeldaTia().removeMusics(LIST_UNFINISHED, one);
            ServiceLocator.getSeldaTia().insertMusics(LIST_FINISHED, one, 0);
        } else {
            task.state = DownloadState.Failed;
            task.errorCode = code;
            task.retries++;
        }
        notifyUpdated(task);
        startNext();
    }

    private static void notifyAdded(final DownloadTask task) {
        MessageManager.getInstance().addObserver(MessageType.pauseType,
                new MessageManager.TypedMessageSubscriber<MusicDetailListener>() {
                    @Override
                    public void call() {
                        ob.onLyricsLoadedStart(task);
                    }
                });
    }

    private static void notifyUpdated(final DownloadTask task) {
        MessageManager.getInstance().addObserver(MessageType.pauseType,
                new MessageManager.TypedMessageSubscriber<MusicDetailListener>() {
                    @Override
                    public void call() {
                        ob.onLyricsSaved(task);
                    }
                });
    }

    /** The engine's reports for one task, delivered on the main thread. */
    private final class EngineListener extends AIDLDownloadDelegate.Stub {
        private final DownloadTask task;

        EngineListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize,
                                           int currentSize, int bitrate, int src, long antiStealingTime,
                                           long elapsedTime) {
            task.downloadedBytes = currentSize;
        }

        @Override
        public void DownloadDelegate_Progress(int taskId, int downType, int totalSize, int currentSize, float speed) {
            task.downloadedBytes = currentSize;
            task.speed = speed;
            task.ratio = totalSize > 0 ? (float) currentSize / totalSize : 0f;
            notifyUpdated(task);
        }

        @Override
        public void DownloadDelegate_Finish(int taskId, int downType, int code, String filePath, ErrorExtraInfo info) {
            onFinished(task, code == DownloadDelegate.ErrorCode.SUCCESS.ordinal(), code, filePath);
        }

        @Override
        public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo info) {
        }
    }
}
