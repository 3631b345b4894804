package cn.zenrevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.download.DownloadDelegate;

/** The play file proxy between a song's download task and the local file server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class PlayFileProxyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** After a task ends in a network error, the next task's file still goes to the file server. */
    @Test
    public void aNetworkErrorDoesNotKeepTheNextTaskFromTheFileServer() throws Exception {
        PlayFileProxy proxy = new PlayFileProxy();
        Music music = new Music();
        music.rid = 7;
        set(proxy, "currentMusic", music);
        set(proxy, "downloadDelegate", new DownloadDelegate() {
            @Override
            public void DownloadDelegate_Finish(int taskId, int downType, ErrorCode errorCode, String savePath,
                                                ErrorExtraInfo extraInfo) {
            }
        });
        DownloadDelegate tasks = (DownloadDelegate) get(proxy, "downloadListener");
        int play = DownloadProxy.DownType.PLAY.ordinal();
        // the task ids and waiting flag that startNetDownload sets, without the downloader behind them
        set(proxy, "downTaskId", 1);
        set(proxy, "waitingSetFile", true);
        tasks.DownloadDelegate_Finish(1, play, DownloadDelegate.ErrorCode.NET_ERROR, null, null);

        set(proxy, "downTaskId", 2);
        set(proxy, "waitingSetFile", true);
        File temp = folder.newFile("7.aac");
        tasks.DownloadDelegate_Start(2, play, "http://example.com/7.aac", temp.getPath(), 4096, 0, 128,
                DownloadDelegate.DataSrc.NET, 0, 0);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[1024]);
        }
        try {
            tasks.DownloadDelegate_Progress(2, play, 4096, 1024, 0f);
            fail("the new task's file was never handed to the file server");
        } catch (UnsatisfiedLinkError e) {
            // the host has no file server library: the job stops where the file is registered
            assertEquals("setFile", e.getStackTrace()[0].getMethodName());
        }
    }

    private static Object get(PlayFileProxy proxy, String name) throws ReflectiveOperationException {
        Field field = PlayFileProxy.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(proxy);
    }

    private static void set(PlayFileProxy proxy, String name, Object value) throws ReflectiveOperationException {
        Field field = PlayFileProxy.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(proxy, value);
    }
}
