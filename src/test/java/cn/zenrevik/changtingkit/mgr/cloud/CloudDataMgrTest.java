package cn.zenrevik.changtingkit.mgr.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.MusicListDetailTask;
import cn.zenrevik.kwmusiccar.HostKwApp;

/** Recently played audiobooks and their chapters, kept through CloudDataMgr in prinedor_chapter.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class CloudDataMgrTest {

    private CloudDataMgrApi mgr;

    @Before
    public void freshStore() throws Exception {
        // The singleton keeps its store open across tests; each test has a new app data dir.
        Field f = CloudDataMgr.class.getDeclaredField("chapterDb");
        f.setAccessible(true);
        f.set(null, new MusicListDetailTask());
        mgr = CloudDataMgr.getInstance();
    }

    static RecentBean recent(long bookId, long chapterId, int index, int progress, int time) {
        RecentBean r = new RecentBean();
        r.bookId = bookId;
        r.bookName = "book" + bookId;
        r.artist = "artist" + bookId;
        r.chapterId = chapterId;
        r.index = index;
        r.progress = progress;
        r.duration = 600;
        r.lastAccessTime = time;
        return r;
    }

    /** Job: the recent play saved for a book is read back after the store is reopened, one row per book,
     *  latest listened first. */
    @Test
    public void recentPlaysSurviveReopenOneRowPerBookNewestFirst() {
        mgr.updateRecent(recent(1, 10, 0, 5000, 100));
        mgr.updateRecent(recent(2, 20, 0, 1000, 200));
        mgr.updateRecent(recent(1, 11, 1, 42000, 300));

        List<RecentBean> all = new MusicListDetailTask().getAllRecents();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).bookId);
        assertEquals(11, all.get(0).chapterId);
        assertEquals(1, all.get(0).index);
        assertEquals(42000, all.get(0).progress);
        assertEquals(2, all.get(1).bookId);
    }

    /** Rules: a recent's book is the stored one, else made from the recent row; deleting a book drops its
     *  chapters and recent but no other book's; deleteRecent removes the row and still tells the listener. */
    @Test
    public void bookLookupAndDeletion() {
        RecentBean r1 = recent(1, 10, 0, 0, 100);
        RecentBean r2 = recent(2, 20, 0, 0, 200);
        mgr.updateRecent(r1);
        mgr.updateRecent(r2);
        assertEquals("book1", mgr.getBook(r1).mName);
        assertEquals("artist1", mgr.getBook(r1).mArtist);

        BookBean b1 = new BookBean();
        b1.mBookId = 1;
        b1.mName = "Stored";
        b1.mCount = 3;
        mgr.addBook(b1);
        assertEquals("Stored", mgr.getBook(r1).mName);
        assertEquals(3, mgr.getBook(r1).mCount);

        mgr.updateChapters(Arrays.asList(chapter(1, 10, 0), chapter(1, 11, 1), chapter(2, 20, 0)), true);
        assertEquals(2, mgr.getChapters(1).size());
        assertEquals(1, mgr.queryChapter(chapter(1, 11, 1)).size());

        mgr.deleteBook(b1);
        assertTrue(mgr.getChapters(1).isEmpty());
        assertTrue(mgr.getRecents(1).isEmpty());
        assertEquals("book1", mgr.getBook(r1).mName);
        assertEquals(1, mgr.getChapters(2).size());

        final int[] calls = {0};
        mgr.deleteRecent(r2, new RecentSyncListener() {
            @Override
            public void onSuccess(List<RecentBean> recent, List<BookBean> book) {
                calls[0]++;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                calls[0] += 100;
            }
        });
        assertEquals(1, calls[0]);
        assertTrue(mgr.getAllRecents().isEmpty());
    }

    static ChapterBean chapter(long bookId, long rid, int index) {
        ChapterBean c = new ChapterBean();
        c.mBookId = bookId;
        c.mRid = rid;
        c.mIndex = index;
        c.mName = "ch" + rid;
        c.mDuration = 600;
        return c;
    }
}
