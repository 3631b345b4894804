package cn.zenrevik.changtingkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.download.DownloadState;
import download2.DownloadTask;

/** The audiobook download task store (prinedor_download.db). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class TaskInfoDbImplTest {

    private static BookBean book(long id) {
        BookBean b = new BookBean();
        b.mBookId = id;
        b.mName = "book" + id;
        return b;
    }

    private static ChapterBean chapter(long bookId, long rid, int index) {
        ChapterBean c = new ChapterBean();
        c.mBookId = bookId;
        c.mRid = rid;
        c.mIndex = index;
        c.mName = "ch" + rid;
        return c;
    }

    private static DownloadTask task(long bookId, long rid) {
        DownloadTask t = new DownloadTask();
        t.bookId = bookId;
        t.chapterId = rid;
        t.state = DownloadState.Waiting;
        t.downloadUrl = "http://x/" + rid;
        return t;
    }

    /** Job: a chapter download added, then finished, shows as a downloaded chapter of its book after the store is reopened. */
    @Test
    public void finishedDownloadIsListedWithItsBookAfterReopen() {
        TaskInfoDbImpl db = new TaskInfoDbImpl();
        DownloadTask t = task(7, 70);
        assertTrue(db.insert(book(7), chapter(7, 70, 0), t) > 0);
        assertEquals(1, db.getWaiting().size());
        assertTrue(db.getBooks().isEmpty());

        t.state = DownloadState.Finished;
        t.progress = 1f;
        t.filePath = "/sdcard/70.aac";
        assertTrue(db.update(t));

        TaskInfoDbImpl reopened = new TaskInfoDbImpl();
        assertTrue(reopened.getWaiting().isEmpty());
        List<DownloadTask> finished = reopened.getFinishedByBookId(7);
        assertEquals(1, finished.size());
        assertEquals(70, finished.get(0).chapterId);
        assertEquals(DownloadState.Finished, finished.get(0).state);
        List<ChapterBean> chapters = reopened.getChapters(7);
        assertEquals(1, chapters.size());
        assertEquals("/sdcard/70.aac", chapters.get(0).mFilePath);
        assertEquals("book7", chapters.get(0).mBookName);
        List<BookBean> books = reopened.getBooks();
        assertEquals(1, books.size());
        assertEquals("book7", books.get(0).mName);
    }

    /** Job: a chapter of over 16 MB keeps its exact byte count in the store, so the completeness check compares the real size. */
    @Test
    public void largeFileSizeIsStoredExactly() {
        TaskInfoDbImpl db = new TaskInfoDbImpl();
        DownloadTask t = task(8, 80);
        t.fileSize = 20_000_001;
        db.insert(book(8), chapter(8, 80, 0), t);

        assertEquals(20_000_001L, (long) new TaskInfoDbImpl().getWaiting().get(0).fileSize);
    }

    /** Rules: one task per chapter (a repeat fails and leaves nothing behind); a book's chapters come in index order
     *  and only finished ones; the book goes with its last task. */
    @Test
    public void oneTaskPerChapterOrderAndDeletion() {
        TaskInfoDbImpl db = new TaskInfoDbImpl();
        DownloadTask a = task(1, 12);
        DownloadTask b = task(1, 11);
        DownloadTask c = task(1, 13);
        db.insert(book(1), chapter(1, 12, 2), a);
        db.insert(book(1), chapter(1, 11, 1), b);
        db.insert(book(1), chapter(1, 13, 3), c);

        BookBean renamed = book(1);
        renamed.mName = "renamed";
        assertTrue(db.insert(renamed, chapter(1, 12, 2), task(1, 12)) <= 0);
        assertEquals(3, db.getWaiting().size());

        a.state = DownloadState.Finished;
        b.state = DownloadState.Finished;
        db.update(a);
        db.update(b);
        List<ChapterBean> chapters = db.getChapters(1);
        assertEquals(2, chapters.size());
        assertEquals(11, chapters.get(0).mRid);
        assertEquals(12, chapters.get(1).mRid);
        assertEquals("book1", db.getBooks().get(0).mName);

        db.delete(11);
        assertNull(db.getChapter(11));
        assertEquals(1, db.getBooks().size());
        db.delete(12);
        db.delete(13);
        assertTrue(db.getBooks().isEmpty());
        assertTrue(db.getWaiting().isEmpty());
        assertNull(db.getChapter(13));
    }
}
