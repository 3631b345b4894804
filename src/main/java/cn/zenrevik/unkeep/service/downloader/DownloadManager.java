/*
 * Queues and runs music downloads with one manager per download group, each created on first
 * getInstance. addTask builds a task with a new id and posts its enqueue to the download handler.
 * There it is appended to the queue for its download type and schedule runs, starting the head of
 * the highest-ordinal non-empty queue on this manager's DownloadCore. onTaskFinished removes the
 * finished task and posts another schedule, and removeTask searches every manager for an id. init
 * should come before getInstance, because the constructor hands the core whatever thread handler
 * init has stored.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.text.TextUtils;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager implements DownloadCore.TaskListener {

    private static String TAG = "DownloadMgr";
    /**
     * Shared by every manager and overwritten by each constructor, so once several groups exist
     * they all log under the tag of the last one built.
     */
    private static String logTag;//根据Group变化
    /**
     * Set by init; its handler becomes the thread for posted enqueue, schedule and removal
     * messages, and it is handed to each DownloadCore at construction.
     */
    private static ThreadMessageHandler threadMessageHandler;
    /**
     * One slot per DownGroup, indexed by ordinal; release swaps in an empty array.
     */
    private static DownloadManager[] instances;//实例

    static {
        instances = new DownloadManager[DownloadProxy.DownGroup.values().length];
    }
    /**
     * Shared across all groups and advanced with addAndGet before use, so the first id handed out
     * is 1002 and ids stay distinct across managers.
     */
    private static AtomicInteger taskIdCounter = new AtomicInteger(1001);

    private DownloadCore downloadCore;//下载核心
    /**
     * One queue per DownType, indexed by ordinal; entries start null and getQueue creates them.
     * enqueueTask and removeTask change them through posted messages, but onTaskFinished changes
     * them directly.
     */
    private ArrayList<LinkedList<FinalDownloadTask>> typeQueues;
    private static Handler downloadHandler;//下载线程

    /**
     * 删除歌曲播放到某处缓存的文件
     */
    public static void deleteSongFile(Music music) {
        // Only the SONG-type cache entry recorded for this rid at FLUENT quality is deleted;
        // nothing happens when no path is recorded.
        String tempPath = DownloadCacheManager.getCachedSongPath(DownloadProxy.DownType.SONG, false,
                MusicQuality.FLUENT, music.rid);
        if (!TextUtils.isEmpty(tempPath)) {
            DownloadCacheManager.deleteTempFile(tempPath);
        }
    }

    /**
     * 清除Music的临时文件或者下载的音频文件
     */
    public static void releaseMusicFiles(Music music) {
        // A file at filePath takes precedence; only when none exists is the download record for
        // the rid looked up and its file deleted.
        boolean isLocalPath = FileUtils2.isExist(music.filePath);
        if (isLocalPath) {
            FileUtils2.deleteFile(music.filePath);
        } else if (music.rid > 0) {
            DownloadCacheManager.DownloadSongInfo dsi = DownloadCacheManager.getDownloadSong(music.rid, 0);
            if (dsi != null) {
                FileUtils2.deleteFile(dsi.path);
            }
        }
        // The bitrate record is dropped whether or not a file was found, and the Music is reset to
        // no path and AUTO quality.
        if (music.rid > 0) {
            DownloadCacheManager.deleteDownloadSongBitrate(music.rid);
        }
        music.filePath = null;
        music.quality = MusicQuality.AUTO.ordinal();
    }

    private static Handler getDownloadHandler() {
        KwLogger.info(logTag, "getDownloadHandler handler: "+downloadHandler);
        return downloadHandler;
    }


    private LinkedList<FinalDownloadTask> getQueue(DownloadProxy.DownType downType) {
        LinkedList<FinalDownloadTask> queueTypeTasks =
                this.typeQueues.get(downType.ordinal());
        if (queueTypeTasks == null) {
            queueTypeTasks = new LinkedList<>();
            typeQueues.set(downType.ordinal(), queueTypeTasks);
        }

        return queueTypeTasks;
    }

    /**
     * Prefers the cached handler, then the external thread handler's Handler, which is cached for
     * later calls. If both are missing it falls back to new Handler(), which on Android binds to
     * the calling thread's Looper and is not cached.
     */
    private static Handler getHandler() {
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        Handler handler = getDownloadHandler();
        if (handler == null) {
            if (threadMessageHandler != null) {
                KwLogger.info(logTag, "getHandler threadMessageHandler: " + threadMessageHandler);
                handler = threadMessageHandler.getHandler();
                downloadHandler = handler;
            }
            if (handler == null) {
                KwLogger.info(logTag, "getHandler handler is null");
                handler = new Handler();
            }
        } else {
            KwLogger.info(logTag, "getHandler handler: " + handler);
        }
        return handler;
    }

    public static DownloadManager getInstance(DownloadProxy.DownGroup group) {
        if (instances[group.ordinal()] == null) {
            instances[group.ordinal()] = new DownloadManager(group);
        }
        return instances[group.ordinal()];
    }

    private static ThreadMessageHandler getThreadMessageHandler() {//外部设置下载线程
        return threadMessageHandler;
    }

    public static void init(ThreadMessageHandler threadHandler) {
        KwLogger.info(TAG, "init: "+threadHandler);
        DownloadManager.threadMessageHandler = threadHandler;
        DownloadCacheManager.init(threadHandler);
    }

    private int nextTaskId() {
        return taskIdCounter.addAndGet(1);
    }

    public static void release() {
        KwLogger.info(TAG, "release");
        // Only the lookup array is replaced; existing managers are not stopped, and the cached
        // downloadHandler and logTag are kept.
        instances = null;
        instances = new DownloadManager[DownloadProxy.DownGroup.values().length];
    }

    public static void removeTask(final int taskId) {
        KwLogger.info(logTag, "playProcess -> removeTask -> id:"+ taskId);
        // Runs on the download handler, so the search sees every enqueue posted earlier to the
        // same handler. Ids come from one shared counter, so the first match is the only one and
        // the scan stops there.
        MessageManager.MessageSubscriber task = new MessageManager.MessageSubscriber() {

            @Override
            public void call() {
                DownloadManager[] managers = DownloadManager.instances;
                if (managers == null)
                    return;

                for (DownloadManager mgr : managers) {
                    if (mgr == null)
                        continue;

                    // Run over all the tasks.
                    for (LinkedList<FinalDownloadTask> tasks : mgr.typeQueues) {// 不同的类型有不同的任务队列
                        if (tasks == null)
                            continue;
                        if (tasks.isEmpty()) // 如果当前的任务列表是空的
                            continue;

                        // Run over all the tasks in current type.
                        for (Object o : tasks.toArray()) {//任务不为空
                            if (o instanceof FinalDownloadTask) {
                                FinalDownloadTask task = (FinalDownloadTask) o;
                                if (task.taskId == taskId) {
                                    // OK, this is the task we need to cancel.
                                    if (task.running) {
                                        // 如果当前任务为当前正在下载的任务，则停止当前正在下载的任务
                                        mgr.downloadCore.stop();
                                    }
                                    // This method posts no schedule itself; a running match is
                                    // stopped and removed, and nothing here starts the next one.
                                    KwLogger.info(logTag, "playProcess -> removeTask -> taskName:" +
                                            (task.music != null ? task.music.name : "")  + " id:"+ task.taskId +
                                            " running:" + task.running);
                                    // 从任务列表中移除当前任务
                                    tasks.remove(task);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(), task);
    }



    /**
     * Walks queues from the highest DownType ordinal down, so higher types take priority, and acts
     * only on the first non-empty queue. An idle head is started, while a running head is left
     * alone without looking at lower queues. An exception moves on to the next queue.
     */
    private void schedule() {
        KwLogger.info(logTag, "playProcess -> schedule ");
        //从后往前遍历任务列表
        for (int i = this.typeQueues.size() - 1; i >= 0; i --) {
            LinkedList<FinalDownloadTask> typeTasks = this.typeQueues.get(i);
            if (typeTasks != null && typeTasks.size() > 0) {
                try {
                    //返回组列表的第一个任务
                    FinalDownloadTask task = typeTasks.getFirst();
                    if (task != null && !task.running) {
                        KwLogger.info(logTag, "playProcess -> do schedule downloadCore.start task:"+ task.taskId + " type:" + task.downType);
                        // Stopping first preempts whatever task the core is running, so each
                        // manager runs one task at a time; the preempted task is not removed from
                        // its queue.
                        this.downloadCore.stop();
                        this.downloadCore.start(task);
                    } else {
                        String taskId = "", isRunning = (task != null)
                                + "", taskType = "";
                        if (task != null) {
                            taskId += task.taskId;
                            taskType += task.downType;
                        }

                        KwLogger.info(logTag, "playProcess -> do schedule downloadCore.start task:"+ taskId + " isRunning:" + isRunning + " taskType:" + taskType);
                    }
                    return;
                } catch (Exception e) {
                    KwLogger.error(logTag, "playProcess -> schedule downloadCore.start e: " + e.getMessage());
                }
            }
        }
        KwLogger.info(logTag, "no more task");//任务列表为空
    }

    /**
     * Defers schedule to the download handler so it runs after the current callback returns, on
     * the same thread as enqueue and removal.
     */
    private void postSchedule() {
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(),
                new MessageManager.MessageSubscriber() {

                    @Override
                    public void call() {
                        schedule();
                    }
                });
    }

    /**
     * 解析歌曲质量并设置到歌曲的quality
     *
     * @return 歌曲文件是否存在
     */
    public static boolean resolveQuality(Music music, MusicQuality highestQuality) {
        // With rid 0 only file existence is checked and music.quality is left unchanged.
        if (music.rid == 0) {
            return FileUtils2.isExist(music.filePath);
        } else {
            MusicQuality quality;
            int reqBitrate = 0;
            if (highestQuality == MusicQuality.AUTO) {
                reqBitrate = 0;
            } else {
                reqBitrate = DownloadQualityMapper.getBitrate(highestQuality, DownloadProxy.DownType.SONG);
            }

            if (FileUtils2.isExist(music.filePath)) {
                int bitrate = reqBitrate;
                // External files keep the requested bitrate; cache files use the bitrate stored
                // for the rid, with the requested one as fallback; download files take it from the
                // path. Example: AUTO on an external file gives bitrate 0, so quality becomes
                // FLUENT.
                if (!FileUtils2.isExternalFile(music.filePath)) {
                    if (FileUtils2.isCacheFile(music.filePath)) {
                        bitrate = DownloadCacheManager.getCachedBitrate(music.rid, bitrate);
                    } else if (FileUtils2.isDownloadFile(music.filePath)) {
                        bitrate = DownloadCacheManager.parseBitrateFromPath(music.filePath);
                    }
                }
                if (bitrate > 0) {
                    quality = MusicQuality.fromBitrate(bitrate);
                } else {
                    quality = MusicQuality.FLUENT;
                }
                music.quality = quality.ordinal();
                return true;
            } else {
                // A missing file takes its quality from the play-quality setting and the method
                // returns false.
                quality = MusicQualityUtils.getQualityByOrdinal(ServiceLocator.getSettingMgr().getPlayQuality());
                music.quality = quality.ordinal();
            }
            return false;
        }
    }

    private DownloadManager(DownloadProxy.DownGroup group) {
        logTag = group + TAG;
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        KwLogger.info(TAG, "DownloadMgr: "+group + " threadMessageHandler: " + threadMessageHandler);
        // The test environment gets the part-downloading core, the only one canSeekTo can query.
        if (AppConfig.isTestEnvironment()) {
            this.downloadCore = new PartDownloadCore(threadMessageHandler, this,  group.toString());
        } else {
            this.downloadCore = new DownloadCore(threadMessageHandler, this, group.toString());
        }

        int queueCount = DownloadProxy.DownType.values().length;
        this.typeQueues = new ArrayList<LinkedList<FinalDownloadTask>>(queueCount);
        // Filled with nulls up to the DownType count, because a capacity alone leaves size 0 and
        // getQueue's set by ordinal would throw IndexOutOfBoundsException.
        for (int i = 0; i < queueCount; i++) {
            this.typeQueues.add(null);
        }
    }

    @Override
    public void onTaskFinished(FinalDownloadTask task) {
        KwLogger.info(logTag, "onTaskFinished");
        if (task != null) {
            LinkedList<FinalDownloadTask> list = this.typeQueues.get(task.downType.ordinal());
            list.remove(task);
        }
        postSchedule();
    }

    public int addTask(Music music, DownloadProxy.DownType downType, MusicQuality quality,
                       AIDLDownloadDelegate delegate, Handler handler) {//加入任务
        // The id is returned before the posted enqueue runs, so a caller can pass it to removeTask
        // at once; when getHandler returns the same handler, that removal runs after the enqueue.
        FinalDownloadTask task = new FinalDownloadTask();
        task.taskId = nextTaskId();
        task.downType = downType;
        task.quality = quality;
        task.delegate = delegate;
        task.music = music;
        task.handler = handler;
        if (music.isTryListenMusic()) {
            task.isTryListen = true;
        } else {
            task.isTryListen = false;
        }
        KwLogger.info(logTag, "playProcess -> addTask -> :" + music.name  + " id:" +task.taskId +
                " task.type:" + task.downType + " isTryListenMusic:"+ task.isTryListen);
        enqueueTask(task);
        return task.taskId;
    }

    private void enqueueTask(final FinalDownloadTask task) {
        // Appending and scheduling share one message, so a task added to a higher-priority queue
        // preempts the running one as soon as the message runs.
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(),
                new MessageManager.MessageSubscriber() {

                    @Override
                    public void call() {
                        LinkedList<FinalDownloadTask> list = DownloadManager.this
                                .getQueue(task.downType);
                        list.add(task);//列表list任务add入队列
                        DownloadManager.this.schedule();
                    }
                });
    }

    public boolean canSeekTo(float cachePercent, float seekPercent) {
        if (downloadCore != null && downloadCore instanceof PartDownloadCore) {
            return ((PartDownloadCore) downloadCore).checkSeekable(cachePercent, seekPercent);
        }
        return false;
    }



}
