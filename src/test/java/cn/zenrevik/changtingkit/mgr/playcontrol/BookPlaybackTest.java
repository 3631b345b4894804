package cn.zenrevik.changtingkit.mgr.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import app.navigation.PageHost;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.core.play.PlayManager;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.db.MusicListDetailTask;
import cn.zenrevik.changtingkit.db.TaskInfoDbImpl;
import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgr;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import download.DownloadManager;
import download2.DownloadTask;
import event.ChargeEventCenter;
import event.EventType;
import tingshu.TingShuPlayObserver;

/**
 * A downloaded book played as the user plays it: PlayController → TingShuPlayHelper → PlayHelper,
 * through the play service to the player engine, on a head unit in its home country with its storage
 * mounted. The chapters are finished downloads in the download store (short files whose length the
 * host's MediaPlayer is told); the clock moves only while a test waits. What the engine does is read
 * from the player's status and position, what reaches the player from the events its observers hear.
 * Every play passes the strong-login check: the host has reported its activation on an earlier run
 * (without that, StrongLoginManager's start calls hidden code). The class runs in a sandbox of its
 * own (a package only it instruments): in the one shared by the other tests, a start of
 * StrongLoginManager on a host without that report may already have failed, and a failed class
 * init stays failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, instrumentedPackages = "tingshu")
public class BookPlaybackTest {

    private static final long BOOK = 31;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private final TingShuPlayObserver observer = new TingShuPlayObserver() {
        @Override
        public void onPlayStart() {
            heard.add("start");
        }

        @Override
        public void onPlayPause() {
            heard.add("pause");
        }

        @Override
        public void onResume() {
            heard.add("resume");
        }

        @Override
        public void onPlayEnd() {
            heard.add("end");
        }
    };

    /** Runs what the main thread has queued; a job that reaches hidden native code stops there. */
    private static void idle(Duration time) {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(time);
                return;
            } catch (LinkageError hiddenNativeCode) {
                // that job stops; the others go on
                time = Duration.ZERO;
            }
        }
    }

    /** Moves the clock on until condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.nanoTime() < end);
            idle(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static BookBean book() {
        BookBean b = new BookBean();
        b.mBookId = BOOK;
        b.mName = "book" + BOOK;
        return b;
    }

    /** The book's chapters, of these lengths (ms), as finished downloads listed by the download manager. */
    private List<ChapterBean> downloaded(int... lengths) throws Exception {
        TaskInfoDbImpl store = new TaskInfoDbImpl();
        for (int i = 0; i < lengths.length; i++) {
            ChapterBean c = new ChapterBean();
            c.mBookId = BOOK;
            c.mRid = 310 + i;
            c.mIndex = i;
            c.mName = "ch" + i;
            c.mDuration = lengths[i] / 1000;
            c.mPayType = 1;
            File file = folder.newFile("tingshu." + c.mRid + ".128kmp3.aac.audio");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(lengths[i], 10));
            DownloadTask t = new DownloadTask();
            t.bookId = BOOK;
            t.chapterId = c.mRid;
            t.state = DownloadState.Finished;
            t.progress = 1f;
            t.filePath = file.getPath();
            store.insert(book(), c, t);
        }
        // the download manager of this run loads the store
        reset(DownloadManager.class, "downloadMgr", null);
        return DownloadManager.getDownloadMgr().getChapters(BOOK);
    }

    private static PlayController controller() {
        return PlayController.getInstance();
    }

    private static PlayProxy.Status engine() {
        return TingShuPlayHelper.getInstance().getStatus();
    }

    @Before
    public void setUp() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfMgr.putBoolean("stronglogin", "sl_conf_report_activate", true, false);
        // the stores of this run
        reset(CloudDataMgr.class, "chapterDb", new MusicListDetailTask());
        // the app's start, with its play service
        idle(Duration.ZERO);
        await("the audiobook player to be ready", () -> DownloadManager.getPlayControl().getChapterList() != null);
        ChargeEventCenter.getInstance().attach(EventType.PLAY_CONTROL, observer);
    }

    @After
    public void tearDown() throws InterruptedException {
        DownloadManager.getPlayControl().stop();
        await("the engine to stop", () -> engine() != PlayProxy.Status.PLAYING);
        ChargeEventCenter.getInstance().detach(EventType.PLAY_CONTROL, observer);
        // the app's player lives on into the next test, and takes a new play only 200 ms after the last
        Thread.sleep(250);
    }

    @Test
    public void aDownloadedChapterPlaysAndPauseAndResumeReachTheEngine() throws Exception {
        controller().playBook(book(), downloaded(600000, 600000), 0);
        await("the chapter to play", () -> heard.contains("start") && engine() == PlayProxy.Status.PLAYING);

        controller().togglePlayPause();
        await("the engine to pause", () -> engine() == PlayProxy.Status.PAUSE && heard.contains("pause"));
        controller().togglePlayPause();
        await("the engine to play on", () -> engine() == PlayProxy.Status.PLAYING && heard.contains("resume"));
        assertEquals(Arrays.asList("start", "pause", "resume"), heard);
        assertEquals(310, TingShuPlayHelper.getInstance().getCurChapter().mRid);
    }

    @Test
    public void aStartInsideTheTailSkipPlaysTheNextChapterFromItsStart() throws Exception {
        ConfMgr.putInt("PlayControl", "tingshuSkipTail" + BOOK, 5, false);
        try {
            controller().playBookFrom(book(), downloaded(600000, 600000), 0, 597000);
            await("a chapter to play", () -> heard.contains("start") && engine() == PlayProxy.Status.PLAYING);
            assertEquals(311, TingShuPlayHelper.getInstance().getCurChapter().mRid);
            assertTrue(DownloadManager.getPlayControl().getCurrentPosition() < 10000);
        } finally {
            ConfMgr.putInt("PlayControl", "tingshuSkipTail" + BOOK, 0, false);
        }
    }

    @Test
    public void atAChaptersEndTheNextChapterPlays() throws Exception {
        List<ChapterBean> chapters = downloaded(2000, 600000);
        controller().playBook(book(), chapters, 0);
        await("the next chapter to play", () -> heard.contains("end")
                && DownloadManager.getPlayControl().getCurrentIndex() == 1 && engine() == PlayProxy.Status.PLAYING);
        assertEquals(311, TingShuPlayHelper.getInstance().getCurChapter().mRid);
        // the chapter that ended is kept as heard to its end
        assertEquals(2000, chapters.get(0).mProgress);
    }

    @Test
    public void aChaptersEndMovesToTheNextChapterOnce() throws Exception {
        List<ChapterBean> chapters = downloaded(3100, 600000, 600000);
        // the first file runs on past the 2 s its chapter is listed with: its listed end comes in
        // its progress, then the engine's own end of the file
        chapters.get(0).mDuration = 2;
        controller().playBook(book(), chapters, 0);
        await("the chapter to play", () -> heard.contains("start"));
        Thread.sleep(250);
        // the clock passes both ends at once: the player hears the listed end and the file's end
        // before the move to the next chapter has stopped the file
        ShadowSystemClock.advanceBy(Duration.ofMillis(3200));
        await("the next chapter to play", () -> Collections.frequency(heard, "start") == 2);
        assertEquals(Arrays.asList("start", "end", "start"), heard);
        assertEquals(311, TingShuPlayHelper.getInstance().getCurChapter().mRid);
    }

    @Test
    public void theNowPlayingTimesShowTheChapterAndItsPosition() throws Exception {
        controller().playBookFrom(book(), downloaded(600000, 600000), 1, 5000);
        await("the chapter to be 6 s in", () -> DownloadManager.getPlayControl().getCurrentPosition() >= 6000);
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        await("the times to be shown", () -> state.getPosition() >= 5000);
        assertEquals(1, state.getPlaylistIndex());
        assertTrue(state.getPosition() <= DownloadManager.getPlayControl().getCurrentPosition());
    }

    @Test
    public void aPausedChapterIsKeptInRecentPlaysAtItsPosition() throws Exception {
        controller().playBook(book(), downloaded(600000), 0);
        await("the chapter to be 3 s in", () -> DownloadManager.getPlayControl().getCurrentPosition() >= 3000);
        controller().togglePlayPause();
        await("the recent play to be kept", () -> {
            List<RecentBean> recents = DownloadManager.getDataStore().getAllRecents();
            return !recents.isEmpty() && recents.get(0).progress >= 2000;
        });
        RecentBean recent = DownloadManager.getDataStore().getAllRecents().get(0);
        assertEquals(BOOK, recent.bookId);
        assertEquals(310, recent.chapterId);
        assertTrue(recent.progress <= DownloadManager.getPlayControl().getCurrentPosition());
    }

    /**
     * A chapter that isn't downloaded (its download paused: online, that lets it play) and has no
     * URL is downloaded to play: the player starts the play download and keeps its id, and the task
     * goes on to its URL step, where the anti-steal request's URL is built by hidden code
     * (NativeStringUtil): the job stops there.
     */
    @Test
    public void aChapterWithNoFileAndNoUrlStartsThePlayDownload() throws Exception {
        PageHost.network(true);
        // a unit that has its uid (online, each play is logged with it)
        ConfMgr.putString("appconfig", "appuid", "1001", false);
        ConfMgr.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
        ChapterBean c = new ChapterBean();
        c.mBookId = BOOK;
        c.mRid = 320;
        c.mName = "ch20";
        c.mPayType = 1;
        DownloadTask paused = new DownloadTask();
        paused.bookId = BOOK;
        paused.chapterId = c.mRid;
        paused.state = DownloadState.Paused;
        new TaskInfoDbImpl().insert(book(), c, paused);
        reset(DownloadManager.class, "downloadMgr", null);

        List<Throwable> stops = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stops.add(e));
        try {
            controller().playBook(book(), Arrays.asList(c), 0);
            await("the play download to stop at its URL step", () -> stops.stream().anyMatch(e ->
                    e instanceof LinkageError && Arrays.toString(e.getStackTrace()).contains("askUrl")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            PageHost.network(false);
        }
        Field kept = PlayManager.class.getDeclaredField("downloadTaskId");
        kept.setAccessible(true);
        Field last = cn.zenrevik.changtingkit.core.play.download.DownloadManager.class.getDeclaredField("nextId");
        last.setAccessible(true);
        assertEquals(((AtomicInteger) last.get(null)).get() - 1, kept.getInt(PlayManager.getInstance()));
    }
}
