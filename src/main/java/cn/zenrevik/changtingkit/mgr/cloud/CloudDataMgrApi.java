package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * 听书云端数据：chapters kept per book and recently played books, stored locally and, with sync on,
 * kept in step with the cloud. CloudDataMgr is the one implementation.
 */
public interface CloudDataMgrApi {

    /** Starts the first cloud sync; later calls do nothing. */
    void init();

    void setSyncEnabled(boolean enabled);

    List<ChapterBean> getChapters(long bookId);

    List<ChapterBean> queryChapter(ChapterBean chapter);

    List<ChapterBean> getAllChapters();

    void saveChapter(ChapterBean chapter);

    /** Stores the chapters; sync sends them to the cloud as well. */
    void updateChapters(List<ChapterBean> chapters, boolean sync);

    void deleteChapters(List<ChapterBean> chapters);

    List<RecentBean> getRecents(long bookId);

    List<RecentBean> getAllRecents();

    /**
     * Removes a recently played book: the change is synced (with cloud sync on) and the local row
     * dropped; the listener hears the outcome.
     */
    void deleteRecent(RecentBean recent, RecentSyncListener listener);

    void updateRecent(RecentBean recent);

    /** Keeps the book being played, so getBook can give it back whole. */
    void addBook(BookBean book);

    /** The book a recent row belongs to. */
    BookBean getBook(RecentBean recent);

    /** Drops a book's chapters and its recent rows. */
    void deleteBook(BookBean book);
}
