package cn.zenrevik.changtingkit.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import download2.DownloadTask;

import java.util.List;

/**
 * 听书下载任务库：the chapter download tasks with the book and chapter each one is for. The download
 * manager keeps one and reads its task lists from it at start.
 */
public interface TaskInfoDb {

    /** Stores a new task for the chapter of the book; the task id, or 0 or less when it failed. */
    long insert(BookBean book, ChapterBean chapter, DownloadTask task);

    /** Writes the task's state, progress, size and paths. */
    boolean update(DownloadTask task);

    /** Drops the task of the chapter (and the chapter, and the book once it has no task left). */
    void delete(long chapterId);

    /** Tasks that finished. */
    List<DownloadTask> getFinished();

    /** Tasks that did not finish: waiting, downloading, paused or failed. */
    List<DownloadTask> getWaiting();

    List<DownloadTask> getFinishedByBookId(long bookId);

    /** The chapter a task was stored with, or null. */
    ChapterBean getChapter(long chapterId);

    /** The downloaded (finished) chapters of a book, with their file paths. */
    List<ChapterBean> getChapters(long bookId);

    /** The books that have downloaded chapters. */
    List<BookBean> getBooks();
}
