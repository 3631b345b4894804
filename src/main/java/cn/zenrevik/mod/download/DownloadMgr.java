package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import download.DownloadTask;

import java.util.List;

/**
 * The user's song downloads: a queue of tasks run one at a time, and the list of finished songs.
 */
public interface DownloadMgr {
    /** Restores the tasks left unfinished by the last run. */
    void init();

    /** Queues music in quality; startNow starts the queue at once. */
    void addTask(Music music, MusicQuality quality, boolean startNow);

    void startTask(DownloadTask task, boolean cellPay);

    void pauseTask(DownloadTask task);

    /** Stops and forgets the task; false when it was not queued. */
    boolean deleteTask(DownloadTask task);

    List<DownloadTask> getAllTasks();

    List<DownloadTask> getUnfinishedTasks();

    /** The finished downloads ("download.finish"). */
    MusicList getDownloadedList();
}
