package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import listener.ListChangeListener;
import listener.MusicChangeListener;

/**
 * A list of local songs played as the local-music page plays it: short WAV files in a folder,
 * scanned by the program's scanner and handed to replaceAndPlay, on a head unit in its home
 * country with its storage mounted (the host's MediaPlayer is told how long each file plays). The
 * clock moves on only while a test waits; where a job reaches hidden native code (MainActivity) it
 * stops there, the other jobs go on, and the stops are kept for the test to read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PlayControllerTest {

    private static final int SONG_MS = 3000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Music> songs = new ArrayList<>();
    private final List<LinkageError> stops = new ArrayList<>();
    private PlayControl player;

    @Before
    public void setUp() throws IOException {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        step(Duration.ZERO);
        player = ServiceLocator.getPlayer();
        // list loop (the mode is kept from one test to the next)
        player.setPlayMode(2);
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("song" + i + ".wav");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav());
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(SONG_MS, 10));
            songs.add(ServiceLocator.getScanner().getMusic(file.getAbsolutePath()));
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        player.stop();
        MainService.getPlayer().stop();
        step(Duration.ofMillis(500));
        // the car link (and its receivers) is joined once a process, by the app's start: the next
        // test's app joins it anew
        KwCarPlay.release();
        // the app's player lives on into the next test, and takes a new play only 200 ms after the last
        Thread.sleep(250);
    }

    /** A mono 8 kHz 16-bit WAV of 0.1 s of silence. */
    private static byte[] wav() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 1600).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(1600);
        return b.array();
    }

    /** Moves the clock on; a job that reaches hidden native code stops there and is kept. */
    private void step(Duration by) {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(by);
                return;
            } catch (LinkageError hiddenNativeCode) {
                stops.add(hiddenNativeCode);
                by = Duration.ZERO;
            }
        }
    }

    /** Moves the clock on until condition holds (10 s of the test's own time at most). */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            step(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private boolean playing(int index) {
        return player.getNowPlayIndex() == index && player.getStatus() == PlayProxy.Status.PLAYING;
    }

    @Test
    public void aScannedLocalListPlaysAndItsPositionAndLengthMove() throws Exception {
        assertEquals("song0", songs.get(0).name);
        PlayController.getInstance().replaceAndPlay(songs, 0);

        await("the first song to play", () -> playing(0) && player.getCurrentPos() > 0);
        assertEquals(SONG_MS, player.getDuration());
        int position = player.getCurrentPos();
        await("the position to move on", () -> player.getCurrentPos() > position + 1000);
        assertEquals("song0", player.getNowPlayMusic().name);
    }

    @Test
    public void atASongsEndTheNextSongPlaysByThePlayMode() throws Exception {
        PlayController.getInstance().replaceAndPlay(songs, 2);
        await("the last song to play", () -> playing(2));
        // list loop: after the last song comes the first
        await("the first song to follow", () -> playing(0) && player.getCurrentPos() > 1500);

        player.setPlayMode(0);
        // repeat one: the same song starts again
        await("the song to start again", () -> player.getCurrentPos() < 500);
        await("the song to play again", () -> playing(0) && player.getCurrentPos() > 0);
    }

    @Test
    public void aSongThatReallyStartsGoesOnToThePlayedJobs() throws Exception {
        PlayController.getInstance().replaceAndPlay(songs, 0);
        await("the song to play", () -> playing(0) && player.getCurrentPos() > 500);

        // the player state's "played" job (status, recently-played list, progress timer) asks
        // the main page first, which is hidden native code: the job stops there
        assertTrue("a stop in onMusicPlayed among " + stops, stops.stream().anyMatch(e -> {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getMethodName().equals("onMusicPlayed")
                        && frame.getClassName().startsWith("cn.zenrevik.mod.playcontrol.PlayerStateManager")) {
                    return true;
                }
            }
            return false;
        }));
        System.out.println("[play] the played job stopped at hidden native code (MainActivity.M()): " + stops.get(stops.size() - 1));
    }

    @Test
    public void theCarsMediaSessionFollowsThePlayingSong() throws Exception {
        KwMediaSessionService session = Robolectric.buildService(KwMediaSessionService.class).create().get();
        PlayController.getInstance().replaceAndPlay(songs, 1);
        await("the session to name the playing song", () -> playing(1) && "song1".equals(title(session)));

        // the player state's refresh at the real start stops at hidden code; a pause and a
        // resume refresh it too, and with it the song's length on the session
        pauseAndResume();
        await("the session to give the song's length",
                () -> metadata(session).getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == SONG_MS);
        await("the session to name the next song, once this one ends", () -> "song2".equals(title(session)));
    }

    @Test
    public void theCarsPauseNextAndPreviousMoveThePlayer() throws Exception {
        KwMediaSessionService session = Robolectric.buildService(KwMediaSessionService.class).create().get();
        // Robolectric's MediaController does not carry commands to the session: the car's commands
        // are handed to the callback the service set on its session, as the framework would
        MediaSessionCompat.Callback car = (MediaSessionCompat.Callback) read(session, "sessionCallback");
        PlayController.getInstance().replaceAndPlay(songs, 0);
        await("the song to play", () -> playing(0));

        car.onPause();
        await("the car's pause", () -> player.getStatus() == PlayProxy.Status.PAUSE);
        Thread.sleep(250);
        car.onSkipToNext();
        await("the car's next", () -> playing(1));
        Thread.sleep(250);
        car.onSkipToPrevious();
        await("the car's previous", () -> playing(0));
    }

    @Test
    public void listenersRegisteredThePagesWayHearThePlayerAndTheList() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        MusicChangeListener playerEvents = new MusicChangeListener() {
            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onContinue() {
                heard.add("continue");
            }
        };
        ListChangeListener listEvents = new ListChangeListener() {
            @Override
            public void onListChanged(String listName, List<Music> removed, List<Music> inserted) {
                heard.add("list " + listName);
            }
        };
        MessageManager.getInstance().addTypedObserver(MessageType.PLAY_CONTROL_OBSERVER, playerEvents);
        MessageManager.getInstance().addTypedObserver(MessageType.LIST_OBSERVER, listEvents);
        PlayController.getInstance().replaceAndPlay(songs, 0);
        await("the song to play", () -> playing(0));
        pauseAndResume();
        await("the resume", () -> heard.contains("continue"));
        // the user's pause reaches the page's onPause, before the resume
        assertTrue(heard + "", heard.contains("pause") && heard.indexOf("pause") < heard.indexOf("continue"));
        assertTrue(heard + "", heard.contains("list list.temporary"));
        MessageManager.getInstance().removeTypedObserver(MessageType.PLAY_CONTROL_OBSERVER, playerEvents);
        MessageManager.getInstance().removeTypedObserver(MessageType.LIST_OBSERVER, listEvents);
    }

    private void pauseAndResume() throws InterruptedException {
        PlayController.getInstance().togglePlayPause();
        await("the pause", () -> player.getStatus() == PlayProxy.Status.PAUSE);
        PlayController.getInstance().togglePlayPause();
    }

    private static String title(KwMediaSessionService service) {
        return metadata(service).getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /** The metadata the service last set on its session (the host's controller does not read it back). */
    private static MediaMetadataCompat metadata(KwMediaSessionService service) {
        try {
            Object session = read(service, "mediaSession");
            MediaMetadataCompat metadata = (MediaMetadataCompat) read(read(session, "mImpl"), "mMetadata");
            return metadata != null ? metadata : new MediaMetadataCompat.Builder().build();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object read(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
