package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import download.DownloadTask;

/** The song download queue, as the download-quality dialog fills it (MusicActionUtils). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class DownloadMgrImplTest {

    /**
     * Job: a song queued for download is back in the queue, paused, at the quality it was queued
     * at, after the program starts again.
     */
    @Test
    public void aPendingDownloadIsKeptOverARestart() {
        MusicList queued = ProcessRestart.loadedLists().getListByName("download.unfinish");
        Music song = new Music();
        song.rid = 77;
        song.name = "夜曲";
        song.artist = "周杰伦";
        ServiceLocator.getDownloadMgr().addTask(song, MusicQuality.HIGHQUALITY, false);
        assertEquals(1, queued.size());
        ProcessRestart.await(() -> queued.getMusic(0).getStorageId() > 0);

        ProcessRestart.restart();
        // as at start (StartupTasks), the queue is restored while the lists still load
        DownloadMgr downloads = ServiceLocator.getDownloadMgr();
        ProcessRestart.await(() -> !downloads.getUnfinishedTasks().isEmpty());
        DownloadTask task = downloads.getUnfinishedTasks().get(0);
        assertEquals(77, task.music.rid);
        assertEquals(DownloadState.Paused, task.state);
        assertEquals(MusicQuality.HIGHQUALITY, task.quality);
    }
}
