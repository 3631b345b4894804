package cn.zenrevik.changtingkit.mgr.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.TaskInfoDbImpl;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.download.DownloadState;
import download.DownloadManager;
import download2.DownloadTask;

/** Audiobook chapter downloads: the download manager and its engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class DownloadMgrImplTest {

    /**
     * Job: a chapter download gets the file path the download path builder gives (the name
     * DownloadHelper looks for, absolute, in the kit's downloads folder), is stored with it, and its
     * engine task goes on to the URL step, where the anti-steal request's URL is built by hidden code
     * (NativeStringUtil): the run stops there. The charge check before the download stops at hidden
     * code as well (its request URL), so the test starts where that check's answer, allowed, leads:
     * DownloadMgrImpl.addTask.
     */
    @Test
    public void anAllowedDownloadGetsItsPathAndReachesTheUrlStep() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the download manager of this run, over its store
        Field held = DownloadManager.class.getDeclaredField("downloadMgr");
        held.setAccessible(true);
        held.set(null, null);
        DownloadMgr mgr = DownloadManager.getDownloadMgr();
        BookBean book = new BookBean();
        book.mBookId = 31;
        ChapterBean chapter = new ChapterBean();
        chapter.mBookId = 31;
        chapter.mRid = 310;

        BlockingQueue<Throwable> stopped = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stopped.add(e));
        Throwable stop;
        try {
            Method addTask = DownloadMgrImpl.class.getDeclaredMethod("addTask", BookBean.class, ChapterBean.class);
            addTask.setAccessible(true);
            addTask.invoke(mgr, book, chapter);
            stop = stopped.poll(10, TimeUnit.SECONDS);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // the kit's own downloads folder under the app's root folder, an absolute path
        String path = StoragePaths.getPath(19) + "310/tingshu.310.128kmp3.mp3.audio";
        assertTrue(path.startsWith(DirectoryUtils.getDirectory(1)) && new File(path).isAbsolute());
        DownloadTask task = mgr.findTask(310);
        assertEquals(path, task.resPath);
        assertEquals(path, task.filePath);
        assertEquals(DownloadState.Downloading, task.state);
        assertEquals(path, new TaskInfoDbImpl().getWaiting().get(0).resPath);
        assertTrue("stopped at hidden code: " + stop, stop instanceof LinkageError);
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("askUrl"));
    }
}
