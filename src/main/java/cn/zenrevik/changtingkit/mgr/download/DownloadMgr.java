package cn.zenrevik.changtingkit.mgr.download;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import download2.DownloadTask;

import java.util.List;

/**
 * 下载管理器接口。
 */
public interface DownloadMgr {
    /**
     * 初始化。
     */
    void init();

    /**
     * 添加下载任务。
     *
     * @param book           书籍对象。
     * @param chapter        章节对象。
     *
     * @return 【=0】 添加下载成功。<br/>
     * 其他值表示未添加。
     */
    int addDownloadTask(BookBean book, ChapterBean chapter, boolean isPlayingListener);

    /**
     * 获取任务对应的章节。
     *
     * @param task 任务对象。
     * @return 章节对象或null。
     */
    ChapterBean getTaskChapter(DownloadTask task);

    /**
     * 获取所有任务。<br/>
     * 包括等待的和完成的任务。
     *
     * @return 任务列表或空列表。
     */
    List<DownloadTask> getAllTasks();

    /**
     * 获取等待队列中的任务。<br/>
     * 这些任务可能处于等待、下载、暂停或失败状态。
     *
     * @return 任务列表或空列表。
     */
    List<DownloadTask> getWaitingTasks();

    /**
     * 根据章节Id查找任务对象。<br/>
     * 从下载和已完成列表中查找。不包括已删除的任务。
     *
     * @param chapterId 章节Id。
     * @return 任务对象或null。
     */
    DownloadTask findTask(long chapterId);

    /**
     * 获取下载任务对象。<br/>
     * 以章节Id作为key查找。查找已下载完成的任务。
     *
     * @param chapterId 章节id。
     */
    DownloadTask getTask(long chapterId);

    /**
     * 删除所有下载任务。
     *
     * @param flag 1：已完成的任务；2：等待队列中的任务；3：全部任务。
     *
     * @return 是否成功。
     */
    boolean deleteAllTasks(int flag);

    /**
     * 删除指定书籍Id所有下载完成任务。
     *
     * @param bookId 书籍Id。
     *
     * @return 是否成功。
     */
    boolean deleteFinishedByBookId(long bookId);


    /**
     * 删除下载任务。
     *
     * @param task 任务对象。
     * @return 是否成功。
     */
    boolean deleteTask(DownloadTask task);

    /**
     * 暂停下载任务。
     *
     * @param task 任务对象。
     *
     * @return 是否成功。
     */
    boolean pauseTask(DownloadTask task);

    /**
     * 开始下载任务。
     *
     * @param task    任务对象。
     */
    void startTask(DownloadTask task, boolean cellPay);

    /**
     * The implementation reads these from the task database created in init. Before init it
     * returns null.
     */
    List<BookBean> getBooks();

    /**
     * Chapters recorded in the task database for the given book. The implementation needs init to
     * have run first.
     */
    List<ChapterBean> getChapters(long bookId);
}
