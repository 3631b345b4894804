package cn.zenrevik.mod.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ConfigStore;
import moduleconfig.ModuleConfig;

/**
 * A radio page from the server parsed as RequestMoreMusicsThread parses it; the settings joined as
 * AppDelegate.onCreate joins them (ConfigStore as ConfMgr's delegate).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioJsonParserTest {

    private static final String PAGE = "{\"state\":\"success\",\"offset\":40,\"lists\":["
            + "{\"id\":\"101\",\"songname\":\"Song A\",\"artist\":\"Singer\",\"artistid\":7,\"duration\":200,"
            + "\"album\":\"Al\",\"minfo\":\"old\",\"n_minfo\":\"new\"},"
            + "{\"id\":\"0\",\"songname\":\"bad id\"},"
            + "{\"id\":\"102\",\"songname\":\"Song B\",\"minfo\":\"only\"}]}";

    @Before
    public void setUp() {
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(RuntimeEnvironment.getApplication());
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A page becomes songs tagged with the radio's name, and its offset is what the next request reads. */
    @Test
    public void pageBecomesSongsAndItsOffsetIsReadByTheNextRequest() {
        List<Music> songs = RadioJsonParser.parseMusicList(bytes(PAGE), 8, "Morning FM");

        assertNotNull(songs);
        assertEquals(3, songs.size());
        Music a = songs.get(0);
        assertEquals(101L, a.rid);
        assertEquals("Song A", a.name);
        assertEquals("Singer", a.artist);
        assertEquals(200, a.duration);
        assertEquals("Morning FM", a.source);
        assertEquals("Morning FM", a.sourceInfo);
        assertNull("an entry with no valid id stays as a null slot", songs.get(1));
        assertEquals("Song B", songs.get(2).name);

        // RadioAccessorImpl.requestRadioData reads the stored offset this way for the next page.
        assertEquals(40L, ConfMgr.getLong("quku", "radio" + 8, 0L));

        List<MusicInfo> infos = RadioJsonParser.parseMusicInfoList(bytes(PAGE.replace(":40", ":60")), 9);
        assertEquals(3, infos.size());
        assertEquals(101L, infos.get(0).getRid());
        assertNull(infos.get(1));
        assertEquals(60L, ConfMgr.getLong("quku", "radio" + 9, 0L));
    }

    /** Failed state or broken text is a failure (null); success with no lists is an empty page. */
    @Test
    public void failedOrBrokenResponsesGiveNullAndAnEmptySuccessGivesAnEmptyList() {
        assertNull(RadioJsonParser.parseMusicList(bytes("{\"state\":\"failed\",\"offset\":5}"), 3, "R"));
        assertEquals(0L, ConfMgr.getLong("quku", "radio" + 3, 0L));
        assertNull(RadioJsonParser.parseMusicList(bytes("not json"), 3, "R"));
        assertNull(RadioJsonParser.parseMusicInfoList(bytes("{\"state\":\"fail\"}"), 3));

        List<Music> empty = RadioJsonParser.parseMusicList(bytes("{\"state\":\"SUCCESS\",\"offset\":5}"), 3, "R");
        assertNotNull(empty);
        assertTrue(empty.isEmpty());
    }
}
