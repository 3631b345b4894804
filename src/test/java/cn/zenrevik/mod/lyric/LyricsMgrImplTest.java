package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.HostKwApp;
import listener.LyricDownloadListener;

/**
 * The lyrics manager finds the lyrics of the song it is given (cache, then a .lrc file beside a
 * local song) on a worker thread, keeps them as the current lyrics and tells the lyrics
 * listeners on the main thread. Runs in the program's KwApp (hosted so that its service binding
 * works): laying lines out for drawing reads the app's lyric text size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class LyricsMgrImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LyricsMgrImpl mgr = new LyricsMgrImpl();
    private final List<LyricsDefine.DownloadStatus> statuses = new ArrayList<>();
    private final List<Lyrics> delivered = new ArrayList<>();
    private final List<Boolean> fromCache = new ArrayList<>();

    private final LyricDownloadListener listener = new LyricDownloadListener() {
        @Override
        public void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyrics lyrics, Lyrics secondLyrics, boolean cached) {
            statuses.add(status);
            delivered.add(lyrics);
            fromCache.add(cached);
        }
    };

    @Before
    public void setUp() throws IOException {
        CacheStore.setCacheDir(folder.newFolder("cache").getAbsolutePath());
        mgr.init();
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_LYRICS, listener);
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_LYRICS, listener);
        mgr.release();
        CacheStore.setCacheDir(null);
    }

    /**
     * Runs the main thread until the listener has heard count reports (or 10 s have gone). The
     * app's own start-up jobs run there too; one that reaches hidden native code (the auto-play
     * after the player service connects) stops there, and the rest go on.
     */
    private void awaitReports(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (statuses.size() < count && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (LinkageError hiddenNativeCode) {
                continue;
            }
            Thread.sleep(10);
        }
    }

    private Music localSongWithLrc(String lrc) throws IOException {
        File song = folder.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "song.lrc"))) {
            out.write(lrc.getBytes(StandardCharsets.UTF_8));
        }
        Music music = new Music();
        music.filePath = song.getAbsolutePath();
        music.name = "Song";
        return music;
    }

    @Test
    public void theLyricsOfALocalSongReachTheListenersAndBecomeCurrent() throws Exception {
        Music music = localSongWithLrc("[00:01.00]first\n[00:03.00]second\n");

        mgr.setMusic(music);
        awaitReports(2);

        assertEquals(LyricsDefine.DownloadStatus.BEGIN, statuses.get(0));
        assertEquals(LyricsDefine.DownloadStatus.SUCCESS, statuses.get(1));
        assertEquals(2, delivered.get(1).getLines().size());
        assertEquals(false, fromCache.get(1));
        assertEquals(LyricsDefine.LyricsSearchStatus.SUCCESS, mgr.getSearchStatus());
        Lyrics current = mgr.getLyricsTiming();
        assertNotNull(current);
        LyricsDefine.LyricsTiming timing = new LyricsDefine.LyricsTiming();
        assertTrue(current.updateProgress(3500, timing));
        assertEquals(1, timing.startTime);
    }

    @Test
    public void cachedLyricsComeFirstAndSayTheyAreFromTheCache() throws Exception {
        Music music = new Music();
        music.rid = 4242;
        music.name = "Online";
        LyricsLoader.cacheLyricsText(music, "[00:02.00]cached line\n", LyricsDefine.LyricsType.LRC);

        mgr.setMusic(music);
        awaitReports(2);

        assertEquals(LyricsDefine.DownloadStatus.SUCCESS, statuses.get(1));
        assertEquals("cached line", delivered.get(1).getLines().get(0));
        assertEquals(true, fromCache.get(1));
        assertEquals("Online", mgr.getLyricKeyword());
    }

    @Test
    public void noSongClearsTheLyricsAndANewSongForgetsTheOldOnes() throws Exception {
        Music music = localSongWithLrc("[00:01.00]first\n");
        mgr.setMusic(music);
        awaitReports(2);
        assertNotNull(mgr.getLyricsTiming());

        mgr.setMusic(null);
        assertNull(mgr.getLyricsTiming());
        assertEquals(LyricsDefine.LyricsSearchStatus.CANCEL, mgr.getSearchStatus());
        assertEquals("", mgr.getLyricKeyword());
    }
}
