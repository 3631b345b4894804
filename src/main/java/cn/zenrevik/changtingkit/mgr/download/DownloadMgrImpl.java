/*
 * Queues chapter audio downloads and runs at most one at a time. Two maps keyed by chapter id hold
 * the tasks: waitingTasks (waiting, downloading, paused, failed) and finishedTasks; TaskInfoDb
 * persists them, and curCount/curTask track the running job. init must run first, because it
 * creates infoDb and loads both maps. addDownloadTask runs a charge check and, once allowed,
 * stores the task and calls startNextTask. startDownload passes a request to DownloadManager with
 * this class as delegate. onStart/onProgress/onFinish act only when the engine index matches
 * curTask; they update and persist the task, and onFinish moves it to finishedTasks and starts the
 * next one. Each change is broadcast to ChapterObserver through ChargeEventCenter.
 */
package cn.zenrevik.changtingkit.mgr.download;

import android.util.Log;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.RequestThrottle;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.config.ConfigManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadUtils;
import cn.zenrevik.changtingkit.core.play.download.DownloadGroup;
import cn.zenrevik.changtingkit.core.play.download.DownloadRequest;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.TaskInfoDb;
import cn.zenrevik.changtingkit.db.TaskInfoDbImpl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.changtingkit.service.DownloadDelegate;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.mod.download.DownloadState;
import download.path.DownloadPathBuilderFactory;
import download2.DownloadTask;
import downloadstrategy.DownloadStrategy;
import event.ChargeEventCenter;
import event.EventType;
import listener.EventObserver;
import playback2.ChapterObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadMgrImpl extends DownloadDelegate implements DownloadMgr {
    private static final String TAG = "BaseDownloadMgrImpl";
    /** The quality a chapter is downloaded in, as the download path builder names it. */
    private static final String QUALITY = "128kmp3";

    /**
     * Stays null until init runs; getBooks is the only method that checks for that.
     */
    private TaskInfoDb infoDb;

    /**
     * 已下载完成的任务列表。
     */
    private Map<Long, DownloadTask> finishedTasks = new HashMap<Long, DownloadTask>();

    /**
     * 下载和等待任务列表。
     *
     * 列表ID是章节Id。
     */
    private Map<Long, DownloadTask> waitingTasks = new HashMap<Long, DownloadTask>();

    /**
     * 当前执行中的下载数量。最大=1。
     */
    private int curCount = 0;

    /**
     * 当前任务。
     */
    private DownloadTask curTask = null;

    /**
     * init registers this under EventType.LISTENER.
     */
    private EventObserver eventObserver = new EventObserver() {

    };

    /**
     * The caller must increment curCount; this method only sets curTask and the state. The
     * persisted Downloading state goes out to observers through notifyUpdated.
     */
    private void startDownload(final DownloadTask task) {
        KwLogger.debug(TAG, "向缓存模块发消息开始下载,当前章节：" + task.chapterId);
        DownloadRequest request = new DownloadRequest();
        request.bookId = task.bookId;
        request.chapterId = task.chapterId;
        request.resPath = task.resPath;
        request.downloadUrl = task.downloadUrl;
        request.downloadType = task.downloadType;
        // The returned index is the handle that the delegate callbacks compare against
        // curTask.index and that stopDownload passes to DownloadManager.cancel.
        task.index = DownloadManager.getInstance(DownloadGroup.PrineDor).addTask(request, this, null);
        curTask = task;
        task.state = DownloadState.Downloading;
        notifyUpdated(task);
    }

    /**
     * Starts the first Waiting task in HashMap iteration order, which does not follow the order
     * tasks were added. Paused, Failed and Finished entries are skipped, and nothing starts while
     * curCount is 1.
     */
    private void startNextTask() {
        KwLogger.debug(TAG, "开始下一个下载任务");
        if (curCount >= 1) {
            KwLogger.info(TAG, "已有正在下载的任务，等得");
            return;
        }
        for (DownloadTask item : waitingTasks.values()) {
            if (item.state == DownloadState.Waiting) {
                startDownload(item);
                curCount++;
                break;
            }
        }
    }

    /**
     * Only the running task is cancelled, meaning it matches curTask's index and is in the
     * Downloading state. For any other task nothing happens, so pausing or deleting a queued task
     * changes only its state or map entry. Clearing curTask and decrementing curCount frees the
     * single slot for startNextTask.
     */
    private void stopDownload(final DownloadTask task) {
        if (curTask == null
                || task.index != curTask.index
                || task.state != DownloadState.Downloading) {
            return;
        }
        KwLogger.debug(TAG, "向缓存模块发消息停止缓存,当前章节：" + task.chapterId);
        DownloadManager.cancel(task.index);
        curCount--;
        curTask = null;
    }

    private boolean containsTask(DownloadTask task) {
        return waitingTasks.containsKey(task.chapterId)
                || finishedTasks.containsKey(task.chapterId);
    }

    /**
     * infoDb.insert returns the new row id. An id of 0 or less leaves the task out of the queue
     * and leaves the add counter unchanged.
     */
    private void addTask(BookBean book, ChapterBean bean) {
        DownloadTask task = createWaitingTask(book, bean);
        long id = infoDb.insert(book, bean, task);
        if (id > 0) {
            task.taskId = id;
            waitingTasks.put(task.chapterId, task);
            startNextTask();
            addDownloadCount(1);
        }
    }

    /**
     * Read-modify-write of a persisted counter kept under the config group "download-prinedor".
     */
    private void addDownloadCount(int delta) {
        int value = ConfigManager.getInt("download-prinedor", "download_add_count", 0);
        ConfigManager.putInt("download-prinedor", "download_add_count", value + delta, true);
    }

    /**
     * Handles both maps: each task is stopped if running and removed from whichever map holds it.
     * Its database row and file are deleted in every case. No next task is started here; callers
     * decide.
     */
    private void removeTasks(final List<DownloadTask> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (final DownloadTask task : list) {
            long id = task.chapterId;
            if (waitingTasks.containsKey(id)) {
                stopDownload(task);
                waitingTasks.remove(id);
            }
            if (finishedTasks.containsKey(id)) {
                finishedTasks.remove(id);
            }
            infoDb.delete(task.chapterId);
            // 删除文件
            FileUtils2.deleteFile(task.filePath);
        }
    }

    private DownloadTask createWaitingTask(BookBean book, ChapterBean bean) {
        return createTask(book, bean, DownloadState.Waiting);
    }

    /**
     * The chapter's mRid becomes chapterId, and so it is the key in both maps. resPath and
     * filePath start as the same path, with progress at 0.
     */
    private DownloadTask createTask(BookBean book, final ChapterBean bean, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.bookId = book.mBookId;
        task.chapterId = bean.mRid;
        // The file is saved where, and under the name, the download path builder gives
        // (<download folder><rid>/tingshu.<rid>.<quality>.<format>.audio, the name DownloadHelper
        // looks for). downloadUrl stays unset: the engine asks the anti-steal service for it.
        DownloadStrategy strategy = DownloadPathBuilderFactory.create(DownloadType.Download);
        // This engine-side task only carries id, quality and format so the strategy can compute
        // the format and save path.
        cn.zenrevik.changtingkit.core.play.download.DownloadTask file =
                new cn.zenrevik.changtingkit.core.play.download.DownloadTask();
        file.id = bean.mRid;
        file.quality = QUALITY;
        file.format = strategy.getFormat(file, null);
        task.resPath = task.filePath = strategy.getSavePath(file);
        task.state = state;
        task.progress = 0;
        task.downloadType = DownloadType.Download;
        return task;
    }

    /**
     * 暂停任务。
     *
     * @param task 任务。
     *
     */
    private void pauseTask2(final DownloadTask task) {
        // A Failed task keeps its Failed state. Any other task, including one that was only
        // waiting, becomes Paused and is persisted and broadcast.
        if (task.state == DownloadState.Failed) {
            return;
        }
        stopDownload(task);
        task.state = DownloadState.Paused;
        notifyUpdated(task);
    }

    /**
     * Runs once from init and starts no download. The queue only moves on the next add, pause,
     * delete, start or finish.
     */
    private void loadTasks() {
        // 加载已完成和等待中的任务
        final List<DownloadTask> finished = infoDb.getFinished();
        if (finished != null && finished.size() > 0) {
            for (DownloadTask task : finished) {
                finishedTasks.put(task.chapterId, task);
            }
        }
        List<DownloadTask> waiting = infoDb.getWaiting();
        if (waiting != null && waiting.size() > 0) {
            for (DownloadTask task : waiting) {
                waitingTasks.put(task.chapterId, task);
            }
        }
    }

    /**
     * Turns an ErrorCode into a result number and message and reports them to
     * ChapterObserver.onChapterError synchronously. For example, NO_SPACE gives 105 and the
     * SD-card-full message. Codes not listed keep -4 with "unknow".
     */
    private void notifyErrorCode(final ChapterBean chapter, PlayDelegate.ErrorCode errorCode) {
        int result = -4;
        String msg = "";
        switch (errorCode) {
            case VIP:
            case NEED_VIP:
            case NEED_TS_VIP:
                result = -5;
                msg = "需要购买vip";
                break;
            case NEED_ALBUM:
                result = -7;
                msg = "需要购买整本书";
                break;
            case NEED_SING_SONG:
                result = -6;
                msg = "需要购买单章";
                break;
            case NO_SDCARD:
                result = 103;
                msg = "SD卡异常";
                break;
            case NO_SPACE:
                result = 105;
                msg = "SD卡存储空间已满";
                break;
            case NO_NETWORK:
            case NETWORK_ERROR_DOWNERR:
                result = -11;
                msg = "网络异常";
                break;
            case OTHERDOWNERR:
                result = 107;
                msg = "其他未知下载错误";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                result = 101;
                msg = "获取歌曲链接失败";
                break;
            case SUCCESS:
                result = 100;
                msg = "下载成功";
                break;
            case IO_ERROR:
                result = 102;
                msg = "本地读写错误";
                break;
            case NOCOPYRIGHT:
                result = -4;
                msg = "没有版权";
                break;
            case ONLYWIFI:
                result = 106;
                msg = "仅WIFI状态可下载";
                break;
            default:
                msg = "unknow";
                break;
        }

        // Copied into final locals so the anonymous Caller can capture them.
        final int errno = result;
        final String surmsg = msg;
        ChargeEventCenter.getInstance()
                .syncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                    @Override
                    public void call() {
                        ob.onChapterError(chapter, errno, surmsg);
                    }
                });
    }

    private void notifyProgress(final DownloadTask task) {
        // Shares the throttle key "KEY_PROGRESS_CHANGED_INTERVAL" with a 500 ms interval. When
        // acquiring fails, both the database update and the onChapterChanged broadcast are
        // skipped, so progress writes can be dropped.
        boolean suc = RequestThrottle.getInstance().tryAcquire("KEY_PROGRESS_CHANGED_INTERVAL", 500L);
        if (!suc) {
            KwLogger.warn(TAG, "notifyProgressChanged too much");
            return;
        }
        boolean result = infoDb.update(task);
        Log.i(TAG, task.chapterId + "task updated " + result);
        ChargeEventCenter.getInstance()
                .asyncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                    @Override
                    public void call() {
                        ob.onChapterChanged(task);
                    }
                });
    }

    /**
     * Unlike notifyProgress this is never throttled, so state changes are always persisted and
     * sent as onChapterSelected.
     */
    private void notifyUpdated(final DownloadTask task) {
        boolean result = infoDb.update(task);
        Log.i(TAG, task.chapterId + "task updated " + result);
        ChargeEventCenter.getInstance()
                .asyncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                    @Override
                    public void call() {
                        ob.onChapterSelected(task);
                    }
                });
    }

    private boolean isFinishedById(long chapterId) {
        return finishedTasks.containsKey(chapterId);
    }

    private boolean isFinishedByKey(long key) {
        return finishedTasks.containsKey(key);
    }

    @Override
    public final List<DownloadTask> getAllTasks() {
        // A new list each call, with waiting tasks first and then finished ones.
        List<DownloadTask> list = new ArrayList<>();
        list.addAll(waitingTasks.values());
        list.addAll(finishedTasks.values());
        return list;
    }

    @Override
    public final boolean pauseTask(DownloadTask task) {
        KwLogger.debug(TAG, "下载：pauseTask");
        // Pausing the running task frees the slot, and startNextTask then starts another Waiting
        // task. The result is true whatever happened.
        pauseTask2(task);
        startNextTask();
        return true;
    }

    @Override
    public final boolean deleteTask(DownloadTask task) {
        KwLogger.debug(TAG, "下载：deleteTask");
        // res is true if either map held the chapter. The database row is deleted either way, but
        // the file is deleted and onChapterDownloaded sent only when res is true. startNextTask
        // runs only when a waiting entry was removed.
        final long taskId = task.chapterId;
        boolean res = false;
        if (finishedTasks.containsKey(taskId)) {
            finishedTasks.remove(taskId);
            res = true;
        }
        if (waitingTasks.containsKey(taskId)) {
            stopDownload(task);
            waitingTasks.remove(taskId);
            startNextTask();
            res = true;
        }
        infoDb.delete(task.chapterId);
        if (res) {
            FileUtils2.deleteFile(task.filePath);
            final DownloadTask deletedTask = task;
            ChargeEventCenter.getInstance()
                    .syncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                        @Override
                        public void call() {
                            ob.onChapterDownloaded(deletedTask);
                        }
                    });
        }
        return res;
    }

    @Override
    public ChapterBean getTaskChapter(DownloadTask task) {
        // A task in neither map returns null even if the database still has its chapter.
        if (!containsTask(task)) {
            return null;
        }
        return infoDb.getChapter(task.chapterId);
    }

    @Override
    public boolean deleteFinishedByBookId(long bookId) {
        KwLogger.debug(TAG, "下载：deleteFinishedTaskByBookId");
        // The finished list comes from the database rather than finishedTasks. Null or empty
        // returns false with no broadcast.
        final List<DownloadTask> finished = infoDb.getFinishedByBookId(bookId);
        if (finished == null || finished.isEmpty()) {
            return false;
        }
        removeTasks(finished);
        ChargeEventCenter.getInstance()
                .syncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                    @Override
                    public void call() {
                        ob.onChapterList(finished);
                    }
                });
        return true;
    }

    @Override
    public int addDownloadTask(final BookBean book, final ChapterBean chapter, boolean b) {
        // -100 means already finished and -102 means already queued. 0 only means the charge check
        // was started, and the task is added later in onAllowed.
        if (isFinishedById(chapter.mRid)) {
            return -100;
        }
        if (waitingTasks.containsKey(chapter.mRid)) {
            return -102;
        }
        ChargeUtil.checkDownload(new ChargeTask(book, chapter) {

            @Override
            public void onPartlyAllowed(List<ChapterBean> need) {
                // This path and onQueryFailed only log, so no task is added and observers hear
                // nothing.
                KwLogger.info(TAG, "batchDownNeedVip");
            }

            @Override
            public void onQueryFailed() {
                KwLogger.info(TAG, "netFailed");
            }

            @Override
            public void onFailed(PlayDelegate.ErrorCode errorCode) {
                notifyErrorCode(chapter, errorCode);
                KwLogger.info(TAG, "playByPay");
            }

            @Override
            public void onAllowed(List<ChapterBean> playlist) {
                KwLogger.info(TAG, "resume");
                // Observers first get result 100 (SUCCESS); the task is then stored and possibly
                // started.
                notifyErrorCode(chapter, PlayDelegate.ErrorCode.SUCCESS);
                addTask(book, chapter);
            }
        });
        return 0;
    }

    @Override
    public DownloadTask getTask(long chapterId) {
        // Looks only in finishedTasks; a waiting or running task returns null here.
        return finishedTasks.get(chapterId);
    }

    @Override
    public final boolean deleteAllTasks(int flag) {
        KwLogger.debug(TAG, "下载：deleteAllTasks");
        final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // Flag 1 is finished, 2 is the queue and 3 is both. Any other value leaves the list empty,
        // so removeTasks returns at once, observers still get an empty list and the result is
        // true.
        switch (flag) {
            // 已完成的任务
            case 1:
                tasks.addAll(finishedTasks.values());
                break;
            // 等待队列中的任务
            case 2:
                tasks.addAll(waitingTasks.values());
                break;
            // 全部任务
            case 3:
                tasks.addAll(waitingTasks.values());
                tasks.addAll(finishedTasks.values());
                break;
        }
        removeTasks(tasks);
        ChargeEventCenter.getInstance()
                .syncNotify(EventType.CHAPTER, new ChargeEventCenter.Caller<ChapterObserver>() {

                    @Override
                    public void call() {
                        ob.onChapterList(tasks);
                    }
                });
        // Gives the remaining queue a chance to run, for example after only finished tasks were
        // removed.
        startNextTask();
        return true;
    }

    @Override
    public DownloadTask findTask(long chapterId) {
        // Waiting entries take priority over finished ones for the same chapter id.
        DownloadTask task = waitingTasks.get(chapterId);
        if (task == null) {
            task = finishedTasks.get(chapterId);
        }
        return task;
    }

    @Override
    public final void startTask(DownloadTask task, boolean cellPay) {
        KwLogger.debug(TAG, "下载：startTask");
        // A complete file already on disk marks the task Finished without downloading. The task is
        // moved to the finished map.
        if (FileUtils2.isExist(task.filePath) && DownloadUtils.isFileComplete(task.filePath, (long) task.fileSize)) {
            task.state = DownloadState.Finished;
            waitingTasks.remove(task.chapterId);
            finishedTasks.put(task.chapterId, task);
            notifyUpdated(task);
            return;
        }
        task.downloadType = DownloadType.Download;
        // Setting Waiting lets a paused or failed task be picked again. It starts right away only
        // if nothing is running and startNextTask finds it first.
        task.state = DownloadState.Waiting;
        notifyUpdated(task);
        startNextTask();
    }

    @Override
    public List<ChapterBean> getChapters(long bookId) {
        return infoDb.getChapters(bookId);
    }

    @Override
    public List<BookBean> getBooks() {
        // Returns null instead of throwing when init has not run.
        return infoDb != null ? infoDb.getBooks() : null;
    }

    @Override
    public final void init() {
        // 注册事件观察者
        ChargeEventCenter.getInstance().attach(EventType.LISTENER, eventObserver);

        infoDb = new TaskInfoDbImpl();

        // 加载下载任务列表。
        loadTasks();
    }

    @Override
    public List<DownloadTask> getWaitingTasks() {
        // A snapshot copy, so callers can iterate while the map changes.
        return new ArrayList<DownloadTask>(waitingTasks.values());
    }


    @Override
    public final void onFinish(int index, ErrorCode errCode, String savePath) {
        KwLogger.info(TAG, "DownloadDelegate_Finish curTask " + index + " savePath: " + savePath);
        if (curTask == null) {
            return;
        }
        if (curTask.index != index) {
            return;
        }
        curCount--;
        curTask.filePath = savePath;
        // Persists the new save path, but the throttle can skip this; notifyUpdated below always
        // persists.
        notifyProgress(curTask);
        if (errCode == ErrorCode.SUCCESS) {
            curTask.state = DownloadState.Finished;
            curTask.progress = 1f;
            finishedTasks.put(curTask.chapterId, curTask);
            waitingTasks.remove(curTask.chapterId);
        } else {
            curTask.state = DownloadState.Failed;
        }
        // 错误信息
        curTask.payload = errCode;
        notifyUpdated(curTask);
        curTask = null;
        startNextTask();
    }

    @Override
    public final void onProgress(int index, int total, int current, float percent) {
        KwLogger.info(TAG, "downloadDelegate_Progress curTask " + index + ", current: " + current);
        DownloadTask task = curTask;
        if (task == null) {
            return;
        }
        if (task.index != index) {
            return;
        }
        // Progress is a fraction of the total; for example, current 512 of total 2048 gives 0.25.
        task.progress = current * 1f / total;
        notifyProgress(task);
    }

    @Override
    public final void onStart(int index, String savePath, String path, int size, int bitrate,
            int duration, DataSrc src) {
        KwLogger.info(TAG, "DownloadDelegate_Start tempPath: " + path);
        DownloadTask task = curTask;
        if (task == null) {
            return;
        }
        if (task.index != index) {
            return;
        }
        // The engine's path argument replaces filePath here, and onFinish later sets filePath to
        // the final save path.
        task.filePath = path;
        task.fileSize = size;
        notifyProgress(task);
        if (curTask == null) {
            return;
        }
        if (curTask.index != index) {
            return;
        }
        notifyUpdated(curTask);
    }
}
