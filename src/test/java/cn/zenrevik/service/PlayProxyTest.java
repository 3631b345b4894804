package cn.zenrevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * The player service path: the app's song player (MainService.getPlayer()) hands a song to the
 * play service the app binds (RemoteService), whose music player (MusicPlayManager) plays a local
 * file with the player engine (the org.fenlato stand-in over android.media.MediaPlayer), and the
 * service's reports come back to the delegate the app sets. The host's MediaPlayer is told how
 * long the test file plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PlayProxyTest {

    private static final int SONG_MS = 200000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private final PlayDelegate delegate = new PlayDelegate() {
        @Override
        public void onRealStart(long time) {
            reports.add("start");
        }

        @Override
        public void onFailed(int errorCode, ErrorExtraInfo extraInfo) {
            reports.add("failed " + PlayDelegate.ErrorCode.fromOrdinal(errorCode));
        }
    };

    private PlayProxy player;

    /** Runs the main thread (and the host clock) on; the app's jobs that reach hidden native code stop there. */
    private static void step() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } catch (LinkageError hiddenNativeCode) {
            // that job stops; the others go on
        }
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            step();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        player = MainService.getPlayer();
        if (RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTING) {
            // The connection lives as long as the process, the host's main thread only as long as
            // a test: a bind whose answer an earlier test left queued is asked again.
            RemoteServiceConnection.getInstance().setState(BaseServiceConnection.State.NO_CONNECTION);
            MainService.connect();
        }
        await("the play service", MainService::isConnected);
        player.setDelegate(delegate);
        // a play request within 200 ms of the last one is refused as too fast
        Thread.sleep(250);
    }

    @After
    public void tearDown() throws InterruptedException {
        player.stop();
        await("the player to stop", () -> status() == PlayProxy.Status.STOP || status() == PlayProxy.Status.INIT);
    }

    private Music localSong(String name) throws IOException {
        File file = folder.newFile(name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(SONG_MS, 10));
        Music music = new Music();
        music.name = name;
        music.filePath = file.getAbsolutePath();
        return music;
    }

    private PlayProxy.Status status() {
        return player.getStatus();
    }

    @Test
    public void aLocalSongIsPlayedByThePlayerEngine() throws Exception {
        assertEquals(PlayProxy.ErrorCode.SUCCESS, player.play(localSong("song"), false, 0));

        await("the song to start", () -> reports.contains("start"));
        await("playing", () -> status() == PlayProxy.Status.PLAYING);
        await("the position to move", () -> player.getCurrentPos() > 1000);

        player.pause();
        await("paused", () -> status() == PlayProxy.Status.PAUSE);
        int pausedAt = player.getCurrentPos();
        for (int i = 0; i < 10; i++) {
            step();
        }
        assertEquals(pausedAt, player.getCurrentPos());

        assertTrue(player.resume(null));
        await("playing again", () -> status() == PlayProxy.Status.PLAYING);
        player.stop();
        // a stopped player is let go: its status is STOP or, once released, INIT
        await("stopped", () -> status() == PlayProxy.Status.STOP || status() == PlayProxy.Status.INIT);
        assertEquals(Collections.emptyList(), failures());
    }

    @Test
    public void aSongStartsWhereItWasLeft() throws Exception {
        player.play(localSong("resumed"), false, 60000);

        await("the song to start", () -> reports.contains("start"));
        assertTrue(player.getCurrentPos() >= 60000);
    }

    @Test
    public void songsThatCannotBePlayedAreRefusedOrReported() throws Exception {
        Music nothing = new Music();
        nothing.name = "no id, no file";
        assertEquals(PlayProxy.ErrorCode.DATAERROR, player.play(nothing, false, 0));

        Music gone = new Music();
        gone.name = "gone";
        gone.filePath = new File(folder.getRoot(), "gone.mp3").getAbsolutePath();
        assertEquals(PlayProxy.ErrorCode.SUCCESS, player.play(gone, false, 0));
        await("the missing file to be reported", () -> failures().contains("failed FILENOTEXIST"));

        Music song = localSong("again");
        // asked again at once
        assertEquals(PlayProxy.ErrorCode.TOOFAST, player.play(song, false, 0));

        Thread.sleep(250);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(PlayProxy.ErrorCode.SUCCESS, player.play(song, false, 0));
        await("the missing storage to be reported", () -> failures().contains("failed NO_SDCARD"));
    }

    private List<String> failures() {
        List<String> failed = new ArrayList<>();
        synchronized (reports) {
            for (String report : reports) {
                if (report.startsWith("failed")) {
                    failed.add(report);
                }
            }
        }
        return failed;
    }
}
