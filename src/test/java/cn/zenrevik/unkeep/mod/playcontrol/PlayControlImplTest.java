package cn.zenrevik.unkeep.mod.playcontrol;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import listener.AppNetworkObserver;
import listener.MusicChangeListener;

/**
 * The music player's play list and play modes (0 repeat one, 1 in order, 2 list loop, 3 shuffle):
 * which song next, previous, the end of a song and a failed song lead to, and that the song
 * chosen is played. The player is made as PlayControlFactory makes it (new, then init) in the
 * program's KwApp, and is told that the app has started the way the app's observers are told (an
 * onInitFinished message). The songs are local files on a head unit in its home country with its
 * storage mounted, so they pass the play check and go to the play service; the host's
 * MediaPlayer is told how long they play, and runs only while a test moves the clock on. What the
 * player decides is read from its position and from the onMusicPrepared events its observers get:
 * status 2 for a song it starts, 3 for a song it only selects. Failures are reported to it as the
 * play service reports them (onFailed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PlayControlImplTest {

    private static final int SONG_MS = 200000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlayControlImpl player;
    private MusicListMem list;
    private final List<String> prepared = new ArrayList<>();
    private final List<Integer> modesAnnounced = new ArrayList<>();

    private final MusicChangeListener observer = new MusicChangeListener() {
        @Override
        public void onMusicPrepared(Music music, int status) {
            prepared.add(music.name + ":" + status);
        }

        @Override
        public void onPlayModeChanged(int mode) {
            modesAnnounced.add(mode);
        }
    };

    private static PlayControlImpl startedPlayer() {
        PlayControlImpl control = new PlayControlImpl();
        control.init();
        MessageManager.getInstance().addObserver(MessageType.localType,
                new MessageManager.TypedMessageSubscriber<AppNetworkObserver>() {
                    @Override
                    public void call() {
                        ob.onInitFinished();
                    }
                });
        idle();
        return control;
    }

    private MusicListMem songs(MusicListMem into, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            String name = "s" + i;
            File file = folder.newFile(into.getListType() + "-" + name + ".mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(SONG_MS, 10));
            Music music = new Music();
            music.name = name;
            music.filePath = file.getAbsolutePath();
            music.duration = SONG_MS / 1000;
            into.add(music);
        }
        return into;
    }

    /** Moves the clock on until condition holds (10 s at most). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (LinkageError hiddenNativeCode) {
                // that job stops; the others go on
            }
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws IOException {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle();
        player = startedPlayer();
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, observer);
        list = songs(new MusicListMem(ListType.LIST_TEMPORARY), 4);
        player.setPlayMode(2);
        idle();
        prepared.clear();
        modesAnnounced.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // a play still on its way to the service gives up once the user has stopped
        player.stop();
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        MainService.getPlayer().stop();
        idle();
        MessageManager.getInstance().removeTypedObserver(MessageType.connectType, observer);
        player.release();
    }

    /** Tells the player the song ended, as the app's play controller does. */
    private void songEnds() {
        player.playNextMusic(false);
        idle();
    }

    private void fails(PlayDelegate.ErrorCode error) {
        player.onFailed(error.ordinal(), null);
        idle();
    }

    @Test
    public void nextAndPreviousWalkThePlayListAndWrapAround() {
        assertTrue(player.play(list, 0));
        assertSame(list.getMusic(0), player.getNowPlayMusic());
        assertSame(list, player.getNowPlayList());

        int[] seen = new int[5];
        for (int i = 0; i < 4; i++) {
            assertTrue(player.playNext());
            seen[i] = player.getNowPlayIndex();
        }
        assertTrue(player.playPrevious());
        seen[4] = player.getNowPlayIndex();

        assertEquals("[1, 2, 3, 0, 3]", Arrays.toString(seen));
        assertSame(list.getMusic(3), player.getNowPlayMusic());
        assertEquals(Arrays.asList("s0:2", "s1:2", "s2:2", "s3:2", "s0:2", "s3:2"), prepared);
    }

    @Test
    public void theSongChosenInThePlayListIsPlayed() throws Exception {
        player.setPlayMode(3);
        // shuffle: start anywhere
        assertTrue(player.play(list, -1));
        Music chosen = player.getNowPlayMusic();

        await("playing", () -> player.getStatus() == PlayProxy.Status.PLAYING);
        await("the position to move", () -> player.getCurrentPos() > 1000);

        // leaving shuffle drops the order, not the song
        player.setPlayMode(2);
        int position = player.getCurrentPos();
        await("the position to move on", () -> player.getCurrentPos() > position + 1000);
        assertEquals(PlayProxy.Status.PLAYING, player.getStatus());
        assertSame(chosen, player.getNowPlayMusic());
    }

    @Test
    public void whenASongEndsThePlayModeDecidesWhatFollows() {
        player.play(list, 3);
        songEnds();
        assertEquals(0, player.getNowPlayIndex());

        player.setPlayMode(0);
        prepared.clear();
        songEnds();
        assertEquals(Arrays.asList("s0:2"), prepared);

        player.setPlayMode(1);
        prepared.clear();
        songEnds();
        assertEquals(Arrays.asList("s1:2"), prepared);
        player.play(list, 3);
        prepared.clear();
        songEnds();
        // in order: after the last song the first is selected, but not played
        assertEquals(0, player.getNowPlayIndex());
        assertEquals(Arrays.asList("s0:3"), prepared);
    }

    @Test
    public void shufflePlaysEverySongOnceBeforeAnyAgain() {
        player.setPlayMode(3);
        player.play(list, 0);
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // in shuffle, previous draws from the same order as next
            if (i % 3 == 2) {
                player.playPrevious();
            } else {
                player.playNext();
            }
            (i < 4 ? first : second).add(player.getNowPlayIndex());
        }
        first.sort(null);
        second.sort(null);
        assertEquals(Arrays.asList(0, 1, 2, 3), first);
        assertEquals(Arrays.asList(0, 1, 2, 3), second);

        // "anywhere" starts a song in shuffle, and is refused in the other modes
        assertTrue(player.play(list, -1));
        player.setPlayMode(2);
        assertFalse(player.play(list, -1));
    }

    @Test
    public void theChosenModeIsAnnouncedAndKeptForTheNextStart() {
        player.setPlayMode(3);
        idle();
        assertEquals(Arrays.asList(3), modesAnnounced);
        player.release();

        player = startedPlayer();
        assertEquals(3, player.getPlayMode());

        // the car's media keys name the modes
        PlayerStateManager.getInstance().setPlayMode("MEDIA_ONE");
        assertEquals(0, ServiceLocator.getPlayer().getPlayMode());
        PlayerStateManager.getInstance().setPlayMode("MEDIA_RANDOM");
        assertEquals(3, ServiceLocator.getPlayer().getPlayMode());
    }

    @Test
    public void playRequestsThatCannotBeMetAreRefused() {
        PlayControlImpl notStarted = new PlayControlImpl();
        notStarted.init();
        assertTrue(notStarted.play(list, 0));
        // next and previous wait for the app to have started
        assertFalse(notStarted.playNext());
        assertFalse(notStarted.playPrevious());
        assertEquals(0, notStarted.getNowPlayIndex());
        notStarted.release();

        assertFalse(player.play(list, 4));
        assertFalse(player.play(null, 0));
        player.setVoicePrompt(true);
        assertFalse(player.play(list, 1));
        player.setVoicePrompt(false);
        assertTrue(player.play(list, 1));
    }

    @Test
    public void aFailedSongIsSkippedTheWayTheUserWasGoing() {
        player.play(list, 2);
        player.playPrevious();
        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        assertEquals(0, player.getNowPlayIndex());

        player.playNext();
        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        assertEquals(2, player.getNowPlayIndex());

        // repeating one song does not skip it
        player.setPlayMode(0);
        player.play(list, 1);
        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        assertEquals(1, player.getNowPlayIndex());
    }

    @Test
    public void aPassingFaultIsRetriedAndAListThatAllFailsStopsAfterOneRound() {
        player.play(list, 0);
        for (int i = 0; i < 3; i++) {
            fails(PlayDelegate.ErrorCode.IO_ERROR);
            assertEquals("retry " + i, 0, player.getNowPlayIndex());
        }
        fails(PlayDelegate.ErrorCode.IO_ERROR);
        assertEquals(1, player.getNowPlayIndex());

        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        assertEquals(3, player.getNowPlayIndex());
        // the fourth failure in a row in a list of four: no more skipping
        fails(PlayDelegate.ErrorCode.FILENOTEXIST);
        assertEquals(3, player.getNowPlayIndex());
        assertEquals(PlayProxy.Status.STOP, player.getStatus());
    }

    @Test
    public void theRadioListOnlyGoesForward() throws IOException {
        MusicListMem radio = songs(new MusicListMem(ListType.LIST_RADIO) {
            {
                name = "\u7535\u53f0";
            }
        }, 3);
        player.setPlayMode(3);
        player.play(radio, 1);

        // previous goes on to the next song, and shuffle does not apply
        player.playPrevious();
        assertEquals(2, player.getNowPlayIndex());
        player.play(radio, 0);
        songEnds();
        assertEquals(1, player.getNowPlayIndex());

        // after its last song the radio waits for more: nothing is played or selected
        player.play(radio, 2);
        prepared.clear();
        songEnds();
        assertEquals(2, player.getNowPlayIndex());
        assertTrue(prepared.isEmpty());
    }
}
