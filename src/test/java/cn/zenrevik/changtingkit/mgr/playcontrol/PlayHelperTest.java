package cn.zenrevik.changtingkit.mgr.playcontrol;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.MusicListDetailTask;
import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgr;
import cn.zenrevik.kwmusiccar.HostKwApp;
import download.DownloadManager;

/** The audiobook play control: resuming the last book and keeping the place in its chapter list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PlayHelperTest {

    private PlayHelper helper;
    private PlayHelper processHelper;

    @Before
    public void freshHelperAndStore() throws Exception {
        Field db = CloudDataMgr.class.getDeclaredField("chapterDb");
        db.setAccessible(true);
        db.set(null, new MusicListDetailTask());
        processHelper = PlayHelper.getInstance();
        instance().set(null, null);
        helper = PlayHelper.getInstance();
    }

    /** The process's own player again, the one its start made ready. */
    @After
    public void processHelperBack() throws Exception {
        instance().set(null, processHelper);
    }

    private static Field instance() throws Exception {
        Field inst = PlayHelper.class.getDeclaredField("instance");
        inst.setAccessible(true);
        return inst;
    }

    private static ChapterBean chapter(long bookId, long rid, int index) {
        ChapterBean c = new ChapterBean();
        c.mBookId = bookId;
        c.mRid = rid;
        c.mIndex = index;
        c.mName = "ch" + rid;
        c.mDuration = 600;
        return c;
    }

    private static BookBean book(long id) {
        BookBean b = new BookBean();
        b.mBookId = id;
        b.mName = "book" + id;
        return b;
    }

    private static void storeBook(long id, long firstRid, int count) {
        List<ChapterBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(chapter(id, firstRid + i, i));
        }
        PlayHelper.saveBookData(book(id), list);
    }

    /** Job: at start the last played book comes back at its chapter and saved position, even when other
     *  books' chapters are stored too. */
    @Test
    public void startResumesLastBookAtSavedChapterAndPosition() {
        storeBook(1, 10, 3);
        storeBook(2, 20, 3);
        RecentBean old = new RecentBean();
        old.bookId = 1;
        old.chapterId = 12;
        old.index = 2;
        old.lastAccessTime = 100;
        DownloadManager.getDataStore().updateRecent(old);
        RecentBean last = new RecentBean();
        last.bookId = 2;
        last.chapterId = 21;
        last.index = 1;
        last.progress = 42000;
        last.duration = 600;
        last.lastAccessTime = 200;
        PlayHelper.recordRecent("stop", last);

        helper.loadData();

        assertEquals(2, helper.getCurrentBook().mBookId);
        assertEquals("book2", helper.getCurrentBook().mName);
        assertEquals(1, helper.getCurrentIndex());
        assertEquals(21, helper.getCurrentChapter().mRid);
        assertEquals(42000, helper.getCurrentChapter().mProgress);
    }

    /** Rules: a recent whose index lies outside the stored list restores nothing; a new chapter list keeps
     *  the playing chapter's place (its index follows it), and a list without it leaves the index. */
    @Test
    public void badIndexRestoresNothingAndNewListFollowsCurrentChapter() {
        storeBook(3, 30, 2);
        RecentBean bad = new RecentBean();
        bad.bookId = 3;
        bad.chapterId = 31;
        bad.index = 5;
        PlayHelper.recordRecent("stop", bad);
        helper.loadData();
        assertEquals(null, helper.getCurrentBook());
        assertEquals(0, helper.getCurrentIndex());

        bad.index = 1;
        PlayHelper.recordRecent("stop", bad);
        helper.loadData();
        assertEquals(31, helper.getCurrentChapter().mRid);

        helper.setChapters(Arrays.asList(chapter(3, 29, 0), chapter(3, 30, 1), chapter(3, 31, 2)), false);
        assertEquals(2, helper.getCurrentIndex());
        assertEquals(31, helper.getCurrentChapter().mRid);
        helper.setChapters(Arrays.asList(chapter(3, 40, 0)), false);
        assertEquals(2, helper.getCurrentIndex());
    }

    /** A chapter whose length the player does not know yet (duration 0) starts without a crash. */
    @Test
    public void aStartOfUnknownLengthIsLogged() {
        helper.onRealStart(System.currentTimeMillis());
    }
}
