package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cache.CacheStore;
import cn.zenrevik.base.bean.Music;

/**
 * Where the lyrics of a song are found before asking the server: the lyrics cache (what a
 * download stored, word-timed first) and a .lrc file beside a local song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricsLoaderTest {

    private static final String LRCX = "[kuwo:013]\n[00:01.00]<500,-500>ab<1000,0>cd\n";
    private static final String LRC = "[ti:Song]\n[00:01.00]line one\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        // as the app does when it starts
        CacheStore.setCacheDir(folder.newFolder("cache").getAbsolutePath());
    }

    @After
    public void tearDown() {
        CacheStore.setCacheDir(null);
    }

    private static Music online(long rid) {
        Music music = new Music();
        music.rid = rid;
        music.name = "Song";
        music.artist = "Singer";
        return music;
    }

    private static byte[] zlib(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void downloadedWordTimedLyricsAreFoundInTheCacheNextTime() throws IOException {
        Music music = online(12345);
        // a word-timed response is cached as it came: compressed
        LyricsLoader.cacheLyricsBytes(music, zlib(LRCX.getBytes(StandardCharsets.UTF_8)), LyricsDefine.LyricsType.LRCX);

        LyricsDefine.LyricsFetchResult found = LyricsLoader.getCachedLyrics(online(12345));

        assertNotNull(found);
        assertEquals(LyricsDefine.LyricsType.LRCX, found.type);
        assertEquals(LRCX, found.content);
        assertEquals(true, found.fromCache);
        assertNull(LyricsLoader.getCachedLyrics(online(999)));
    }

    @Test
    public void theCacheGivesWordTimedLyricsBeforeLineTimedOnes() {
        Music music = online(7);
        LyricsLoader.cacheLyricsText(music, LRC, LyricsDefine.LyricsType.LRC);
        LyricsDefine.LyricsFetchResult lrc = LyricsLoader.getCachedLyrics(music);
        assertEquals(LyricsDefine.LyricsType.LRC, lrc.type);
        assertEquals(LRC, lrc.content);

        LyricsLoader.cacheLyricsBytes(music, LRCX.getBytes(StandardCharsets.UTF_8), LyricsDefine.LyricsType.LRCX);
        LyricsDefine.LyricsFetchResult lrcx = LyricsLoader.getCachedLyrics(music);
        assertEquals(LyricsDefine.LyricsType.LRCX, lrcx.type);
        assertEquals(LRCX, lrcx.content);
    }

    @Test
    public void localSongsAreCachedByNameAndArtistOrFileName() {
        Music local = new Music();
        local.filePath = "/music/track01.mp3";
        local.name = "Song";
        local.artist = "Singer";
        LyricsLoader.cacheLyricsText(local, LRC, LyricsDefine.LyricsType.LRC);

        Music sameSongElsewhere = new Music();
        sameSongElsewhere.filePath = "/other/copy.mp3";
        sameSongElsewhere.name = "Song";
        sameSongElsewhere.artist = "Singer";
        assertEquals(LRC, LyricsLoader.getCachedLyrics(sameSongElsewhere).content);

        Music otherArtist = new Music();
        otherArtist.filePath = "/music/track01.mp3";
        otherArtist.name = "Song";
        otherArtist.artist = "Band";
        assertNull(LyricsLoader.getCachedLyrics(otherArtist));

        Music unnamed = new Music();
        unnamed.filePath = "/music/track02.mp3";
        LyricsLoader.cacheLyricsText(unnamed, "[00:02.00]by file name\n", LyricsDefine.LyricsType.LRC);
        Music unnamedAgain = new Music();
        unnamedAgain.filePath = "/music/track02.mp3";
        assertEquals("[00:02.00]by file name\n", LyricsLoader.getCachedLyrics(unnamedAgain).content);
    }

    @Test
    public void aLrcFileBesideALocalSongIsReadInItsCharset() throws IOException {
        Music song = new Music();
        song.filePath = write("song.mp3", new byte[]{1}).getAbsolutePath();
        assertNull(LyricsLoader.loadLocalLyrics(song));

        String chinese = "[00:01.00]\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3\n";
        write("song.lrc", chinese.getBytes(Charset.forName("GBK")));
        LyricsDefine.LyricsFetchResult gbk = LyricsLoader.loadLocalLyrics(song);
        assertEquals(chinese, gbk.content);
        assertEquals(LyricsDefine.LyricsType.LRC, gbk.type);

        write("song.lrc", ("utf8\r\n" + chinese).getBytes(StandardCharsets.UTF_8));
        assertEquals(chinese, LyricsLoader.loadLocalLyrics(song).content);
    }
}
