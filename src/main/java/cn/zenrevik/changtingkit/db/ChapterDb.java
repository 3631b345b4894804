package cn.zenrevik.changtingkit.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * 听书本地数据：the chapters kept per book and the recently played books. CloudDataMgr keeps one
 * and reads and writes through it.
 * <p>
 * Recent rows carry a sync flag: 1 stored only locally, 2 stored and being fetched from the cloud,
 * 3 stored and pushed to the cloud.
 */
public interface ChapterDb {

    /** The chapters stored for a book. */
    List<ChapterBean> getChapters(long bookId);

    /** The stored chapters matching the given one (same book and rid). */
    List<ChapterBean> queryChapter(ChapterBean chapter);

    /** The recent rows of a book. */
    List<RecentBean> getRecents(long bookId);

    void saveChapter(ChapterBean chapter);

    void deleteChapters(List<ChapterBean> chapters);

    /** Stores the chapters; sync marks them for the cloud copy. */
    void updateChapters(List<ChapterBean> chapters, boolean sync);

    /** Drops the recent row of a book. */
    void removeRecent(long bookId);

    /** Stores a recent row with the given sync flag. */
    void saveRecent(RecentBean recent, int flag);

    /** Stores recent rows with the given sync flag. */
    void saveRecents(List<RecentBean> recents, int flag);

    /** Keeps recent rows locally while cloud sync is off. */
    void cacheRecents(List<RecentBean> recents);

    /** Stores (or replaces) a book's own row. */
    void saveBook(BookBean book);

    /** The book a recent row belongs to. */
    BookBean getBook(RecentBean recent);

    List<ChapterBean> getAllChapters();

    List<RecentBean> getAllRecents();

    void deleteBookChapters(BookBean book);

    void deleteRecentByBook(BookBean book);
}
