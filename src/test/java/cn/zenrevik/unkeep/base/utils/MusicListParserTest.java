package cn.zenrevik.unkeep.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;

/** The open API's fetch of songs by id: the answer read into songs the program can play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicListParserTest {

    @Test
    public void songsUnderDataBecomeOnlineSongsWithTheirQualities() {
        ApiResult<List<Music>> result = MusicListParser.parse("{\"code\":200,\"data\":["
                + "{\"id\":11,\"name\":\"歌一\",\"artist\":\"A\",\"album\":\"B\",\"albumId\":5,\"duration\":200,"
                + "\"pic\":\"\",\"pic300\":\"http://p/300.jpg\",\"mvFlag\":\"1\","
                + "\"minfo\":\"level:p,bitrate:320,format:mp3,size:9Mb;level:h,bitrate:128,format:aac,size:4Mb\"},"
                + "{\"id\":12,\"songName\":\"歌二\"}, 5]}");

        assertTrue(result.isSuccess());
        List<Music> songs = result.getData();
        assertEquals(2, songs.size());
        Music first = songs.get(0);
        assertEquals(11, first.rid);
        assertTrue(first.isOnlineMusic());
        assertTrue(first.isValid());
        assertEquals("歌一", first.name);
        assertEquals("A", first.artist);
        assertEquals(5, first.albumId);
        assertEquals(200, first.duration);
        assertEquals("http://p/300.jpg", first.pic);
        assertTrue(first.hasMv);
        assertEquals(MusicQuality.PERFECT, first.getDefaultResource().quality);
        assertEquals(2, first.getResourceList().size());

        Music second = songs.get(1);
        assertEquals("歌二", second.name);
        assertEquals(12, second.rid);
        assertFalse(second.hasMv);
        // Two songs of one answer are two entries in a list's key set.
        assertNotEquals(first.getMusicKey(), second.getMusicKey());
    }

    @Test
    public void songsMayComeAsTheListOfADataObjectAndNoCodeMeansSuccess() {
        ApiResult<List<Music>> result = MusicListParser.parse("{\"data\":{\"list\":[{\"id\":13,\"name\":\"x\"}]}}");
        assertTrue(result.isSuccess());
        assertEquals(13, result.getData().get(0).rid);

        ApiResult<List<Music>> none = MusicListParser.parse("{\"code\":200,\"data\":{}}");
        assertTrue(none.isSuccess());
        assertTrue(none.getData().isEmpty());
    }

    @Test
    public void emptyUnreadableAndRefusedAnswersAreFailuresWithTheirOwnCodes() {
        ApiResult<List<Music>> empty = MusicListParser.parse("");
        assertEquals(3000, empty.getCode());
        assertFalse(empty.isSuccess());
        assertEquals(3000, MusicListParser.parse(null).getCode());

        ApiResult<List<Music>> garbled = MusicListParser.parse("<html>502</html>");
        assertEquals(3001, garbled.getCode());
        assertNull(garbled.getData());

        ApiResult<List<Music>> refused = MusicListParser.parse("{\"code\":500,\"msg\":\"busy\",\"data\":[{\"id\":1}]}");
        assertEquals(500, refused.getCode());
        assertEquals("busy", refused.getErrorMessage());
        assertNull(refused.getData());
    }
}
