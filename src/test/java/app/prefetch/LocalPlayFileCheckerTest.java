package app.prefetch;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskInfo;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskManager;

/**
 * The try-listen part of a song, kept in the play cache the way the player keeps it (with its
 * try-listen window), is the file the player's local-file check picks when a listener who is no
 * VIP plays the song from a list page (PlayController.replaceAndPlay). The play check after it asks
 * StrongLoginManager, whose class init reaches hidden native code: the job stops there, and the
 * test reads what the player did up to that point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class LocalPlayFileCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aKeptTryListenFileIsPlayedNotDeleted() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 100000, 100000);
        idle();
        File kept = folder.newFile("try_cache_7.128.mp3.song");
        Files.write(kept.toPath(), new byte[4096]);
        CacheTaskInfo info = new CacheTaskInfo();
        info.setRid(7);
        info.setFilepath(kept.getPath());
        info.setCacheType(CacheTaskInfo.TYPE_TRY_LISTEN);
        info.setTryStartTime(30);
        info.setTryEndTime(60);
        CacheTaskManager.getInstance().addTask(info);

        Music song = new Music();
        song.rid = 7;
        song.name = "try";
        try {
            PlayController.getInstance().replaceAndPlay(Collections.singletonList(song), 0);
        } catch (LinkageError hiddenNativeCode) {
            // the play check stops at StrongLoginManager
        }
        idle();
        Thread.sleep(300);
        idle();

        Music playing = ServiceLocator.getPlayer().getNowPlayMusic();
        assertEquals(kept.getPath(), playing.filePath);
        assertEquals(60, playing.tryEndTime);
        assertTrue(kept.exists());
    }
}
