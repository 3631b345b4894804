package cn.zenrevik.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * A chapter is found in the player's lists by its rid (TSNowPlayingPresenter.merge,
 * PlayerStateManager.getPlayIndex, the adapters' playing row), whatever its play state.
 */
public class ChapterBeanTest {

    private static ChapterBean chapter(long rid, int progress) {
        ChapterBean c = new ChapterBean();
        c.mRid = rid;
        c.mName = "第" + rid + "章";
        c.mProgress = progress;
        return c;
    }

    @Test
    public void aFetchedCopyOfAChapterFindsTheOneInTheListByRid() {
        List<ChapterBean> chapters = new ArrayList<>(Arrays.asList(chapter(1, 0), chapter(2, 5000), chapter(3, 0)));
        ChapterBean fetched = chapter(2, 0);
        assertEquals(1, chapters.indexOf(fetched));
        assertEquals(-1, chapters.indexOf(chapter(4, 0)));
        assertFalse(fetched.equals(null));
        assertFalse(fetched.equals("2"));

        Set<ChapterBean> set = new HashSet<>(chapters);
        assertFalse(set.add(fetched));
        assertTrue(set.add(chapter(4, 0)));
    }

    @Test
    public void copiesOfAListAreNewChaptersAndTheDownloadLabelFollowsThePayType() {
        List<ChapterBean> chapters = new ArrayList<>(Arrays.asList(chapter(1, 100), null));
        List<ChapterBean> copies = ChapterBean.copyList(chapters);
        assertNotSame(chapters.get(0), copies.get(0));
        assertEquals(chapters.get(0), copies.get(0));
        copies.get(0).mProgress = 9;
        assertEquals(100, chapters.get(0).mProgress);
        assertNull(copies.get(1));
        assertNull(ChapterBean.copyList(null));

        ChapterBean c = chapter(1, 0);
        c.mPayType = 3;
        assertSame(ChapterBean.DownIconType.VIP, c.getDownIcon());
        c.mPayType = 2;
        assertSame(ChapterBean.DownIconType.MONEY, c.getDownIcon());
        c.mPayType = 0;
        assertSame(ChapterBean.DownIconType.NORMAL, c.getDownIcon());
    }
}
