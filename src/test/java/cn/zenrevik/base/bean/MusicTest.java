package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import seldatia.ListSet;

/**
 * A song: its qualities read from minfo and the limits on them, how it is sold, what makes two
 * songs the same one, and its trips through a saved list and over AIDL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicTest {
    /** Low to high: h, p, ff (lossless); one entry of an unknown level and no bitrate. */
    private static final String MINFO = "level:p,bitrate:320,format:mp3,size:9.8Mb;level:h,bitrate:128,format:aac,size:4000;"
            + "level:xx,format:mp3,size:1Mb;level:ff,bitrate:2000,format:flac,size:30Mb";

    private static Music online(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "歌手";
        return m;
    }

    @Test
    public void songsOfASavedListComeBackFromTheDatabaseWithTheirQualitiesAndPay() throws Exception {
        // The database singleton outlives the app of an earlier test in this JVM: open this app's own.
        for (String name : new String[]{"instance", "database"}) {
            java.lang.reflect.Field field = DatabaseManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        MusicListInner favourites = new MusicListInner(ListType.LIST_MY_FAVORITE, ListType.LIST_MY_FAVORITE.getKey());
        Music vip = online(101, "vip");
        vip.setMinfo(MINFO);
        vip.setPay(Music.PAY_VIP);
        Music local = new Music();
        local.name = "local";
        local.filePath = "/sdcard/music/local.mp3";
        assertTrue(favourites.addMusic(vip, false));
        assertTrue(favourites.addMusic(local, false));

        assertTrue(favourites.saveAsync(0, ""));
        long end = System.currentTimeMillis() + 10_000;
        while ((vip.getStorageId() == 0 || local.getStorageId() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("rows written", vip.getStorageId() > 0 && local.getStorageId() > 0);

        ListSet lists = new ListSet();
        lists.load(0, true);
        MusicList read = lists.getFirstOfType(ListType.LIST_MY_FAVORITE);
        assertEquals(2, read.size());
        Music first = read.getMusic(0);
        assertTrue(first.isSameMusic(vip));
        assertEquals("vip", first.name);
        assertEquals(Music.PAY_VIP, first.getPayType());
        assertEquals(vip.qualityInfo, first.qualityInfo);
        assertEquals(vip.getStorageId(), first.getStorageId());
        Music second = read.getMusic(1);
        assertTrue(second.isLocalFile());
        assertEquals(local.filePath, second.filePath);
    }

    @Test
    public void minfoGivesTheResourcesAndLookupsTakeTheBestAtOrBelowTheQualityAsked() {
        Music m = online(1, "n");
        m.setMinfo(MINFO);
        // The entry of an unknown level and no bitrate is skipped.
        assertEquals(3, m.getResourceList().size());
        NetResource perfect = m.getExactResource(MusicQuality.PERFECT);
        assertEquals(320, perfect.bitrate);
        assertEquals(MusicFormat.MP3, perfect.format);
        assertEquals((int) (9.8f * 1024 * 1024), perfect.size);
        assertEquals(4000, m.getExactResource(MusicQuality.HIGHQUALITY).size);

        assertEquals(MusicQuality.LOSSLESS, m.getDefaultResource().quality);
        assertEquals(MusicQuality.HIGHQUALITY, m.getSecondaryResource().quality);
        assertEquals(MusicQuality.LOSSLESS, m.findResource(MusicQuality.HIRES).quality);
        assertEquals(MusicQuality.PERFECT, m.findResource(MusicQuality.PERFECT).quality);
        // Below the lowest resource the lowest one is taken.
        assertEquals(MusicQuality.HIGHQUALITY, m.findResource(MusicQuality.FLUENT).quality);
        assertNull(m.getExactResource(MusicQuality.HIRES));
        // The song's chosen quality (AUTO: the best) and the quality it plays in.
        assertEquals(MusicQuality.LOSSLESS, m.getResource().quality);
        m.playQuality = MusicQuality.PERFECT;
        assertEquals(MusicQuality.PERFECT, m.getPlayResource().quality);

        // An entry without a level is placed by its bitrate; a new minfo replaces the old one.
        m.setMinfo("bitrate:96,format:aac,size:1Mb");
        assertEquals(1, m.getResourceList().size());
        assertEquals(MusicQuality.FLUENT, m.getDefaultResource().quality);
        m.setMinfo(null);
        assertNull(m.getDefaultResource());
    }

    @Test
    public void aQualityLimitLocksTheQualitiesAboveItUnlessItLimitsFromBelowOrIsLifted() {
        Music m = online(1, "n");
        m.setMinfo(MINFO);
        assertFalse(m.isQualityLocked(MusicQuality.LOSSLESS));

        m.setLimitQuality(MusicQuality.PERFECT);
        m.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
        assertTrue(m.isQualityLocked(MusicQuality.LOSSLESS));
        assertFalse(m.isQualityLocked(MusicQuality.PERFECT));
        assertTrue(m.isQualityDisabled(MusicQuality.LOSSLESS));
        assertFalse(m.hasQualityRight(MusicQuality.LOSSLESS));
        assertTrue(m.hasQualityRight(MusicQuality.PERFECT));
        // No resource of that quality: disabled though not locked; AUTO never is.
        assertTrue(m.isQualityDisabled(MusicQuality.FLUENT));
        assertFalse(m.isQualityDisabled(MusicQuality.AUTO));
        m.setPay(Music.PAY_FREE);
        assertTrue(m.isListenFree(MusicQuality.PERFECT));
        assertFalse(m.isListenFree(MusicQuality.LOSSLESS));

        m.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
        assertFalse(m.isQualityLocked(MusicQuality.LOSSLESS));
        m.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
        m.noQualityLimit = true;
        assertFalse(m.isQualityLocked(MusicQuality.LOSSLESS));

        // The mode stored as its index (MusicUtils.fromPlayContent); an unknown index limits from above.
        assertSame(Music.LimitQualityMode.UP_COMPATIBLE, Music.LimitQualityMode.fromIndex(1));
        assertSame(Music.LimitQualityMode.DOWN_COMPATIBLE, Music.LimitQualityMode.fromIndex(7));
        assertSame(Music.LimitQualityMode.DOWN_COMPATIBLE, Music.LimitQualityMode.fromIndex(-1));
    }

    @Test
    public void payTypeDecidesWhatPlaysFreeAndTheChargeCheckOrBuyingFreesTheRest() {
        Music free = online(1, "free");
        assertTrue(free.isPlayFree());
        assertFalse(free.needsAuth());
        free.downloadPay = "0100";
        assertFalse(free.isDownloadFree());
        free.downloadPay = "0000";
        assertTrue(free.isDownloadFree());

        Music vip = online(2, "vip");
        vip.setPay(Music.PAY_VIP);
        assertTrue(vip.isVipMusic());
        assertFalse(vip.isPayMusic());
        assertFalse(vip.isPlayFree());
        assertTrue(vip.needsAuth());
        // A passed check (VIP, limit-free) lets it play but is no purchase.
        vip.markCharged();
        assertFalse(vip.needsAuth());
        assertFalse(vip.hasBought());
        assertFalse(vip.isPlayFree());

        Music either = online(3, "either");
        either.setPay(Music.PAY_VIP_OR_SONG);
        assertTrue(either.isVipMusic() && either.isPayMusic());
        assertTrue(either.needsPayment());
        assertTrue(either.isCacheDisabled());
        either.allowCache = true;
        assertFalse(either.isCacheDisabled());
        either.alreadyBought = true;
        assertFalse(either.needsPayment());

        either.alreadyBought = false;
        either.limitedFree = true;
        assertTrue(either.isPlayFree());
        assertTrue(either.isSpecialPlayType());

        // A file found on the device plays free whatever its pay type.
        Music local = new Music();
        local.filePath = "/sdcard/a.mp3";
        local.setPay(Music.PAY_SONG);
        assertTrue(local.isPlayFree());
        assertFalse(local.isDisabled());
    }

    @Test
    public void theSameSongIsTheSameRidOrForSongsWithoutOneTheSameFile() {
        Music a = online(7, "a");
        Music copy = online(7, "other name");
        Music b = online(8, "a");
        assertTrue(a.isSameMusic(copy));
        assertEquals(a.getMusicKey(), copy.getMusicKey());
        assertFalse(a.isSameMusic(b));
        assertNotEquals(a.getMusicKey(), b.getMusicKey());
        // equalsEx (MusicList.indexOfMusicEquals) also wants the same name and artist.
        assertFalse(a.equalsEx(copy));
        assertTrue(a.equalsEx(a.clone()));

        Music file1 = new Music();
        file1.filePath = "/sdcard/x.mp3";
        Music file1Again = new Music();
        file1Again.filePath = "/sdcard/x.mp3";
        Music file2 = new Music();
        file2.filePath = "/sdcard/y.mp3";
        assertTrue(file1.isSameMusic(file1Again));
        assertEquals(file1.getMusicKey(), file1Again.getMusicKey());
        assertFalse(file1.isSameMusic(file2));
        assertNotEquals(file1.getMusicKey(), file2.getMusicKey());
        // A local copy of an online song is not the same as a file without a rid.
        Music downloaded = online(7, "a");
        downloaded.filePath = "/sdcard/x.mp3";
        assertFalse(downloaded.isSameMusic(file1));
        assertFalse(a.isSameMusic(null));

        // A clone's resources are its own.
        a.setMinfo(MINFO);
        Music clone = a.clone();
        clone.setMinfo(null);
        assertEquals(3, a.getResourceList().size());

        // Lists read back in the order their rows were stored.
        a.setStorageId(2L);
        b.setStorageId(1L);
        assertTrue(Music.SORT_COMPARATOR.compare(b, a) < 0);
    }

    @Test
    public void overAidlTheSongKeepsWhatTheCarReads() {
        Music m = online(55, "歌");
        m.album = "专辑";
        m.albumId = 9;
        m.artistId = 3;
        m.duration = 215;
        m.imageUrl = "http://img/1.jpg";
        m.setMinfo(MINFO);
        m.setPay(Music.PAY_VIP);

        Parcel p = Parcel.obtain();
        try {
            m.writeToParcel(p, 0);
            p.setDataPosition(0);
            Music back = Music.CREATOR.createFromParcel(p);
            assertEquals(55, back.rid);
            assertEquals("歌", back.name);
            assertEquals("歌手", back.artist);
            assertEquals("专辑", back.album);
            assertEquals(9, back.albumId);
            assertEquals(3, back.artistId);
            assertEquals(215, back.duration);
            assertEquals(m.imageUrl, back.imageUrl);
            assertNull(back.filePath);
            assertEquals(m.qualityInfo, back.qualityInfo);
            assertTrue(back.isVipMusic());
            assertEquals(0, p.dataAvail());
        } finally {
            p.recycle();
        }
    }
}
