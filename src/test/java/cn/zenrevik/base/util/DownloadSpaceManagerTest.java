package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.unkeep.service.downloader.DownloadSpaceCalculator;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class DownloadSpaceManagerTest {

    @After
    public void tearDown() {
        DownloadSpaceManager.getInstance().setSpaceProbe(null);
    }

    private static DurationSource probe(final long limit, final long used) {
        return new DurationSource() {
            @Override
            public long getStartTime() {
                return limit;
            }

            @Override
            public long getEndTime() {
                return used;
            }
        };
    }

    /** The calculator measures the files in the download folder, which the manager weighs against the limit. */
    @Test
    public void calculatorMeasuresTheDownloadFolder() throws Exception {
        File dir = new File(DirectoryUtils.getDirectory(2));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        DownloadSpaceCalculator calc = new DownloadSpaceCalculator();
        long before = calc.getEndTime();
        File song = new File(dir, "Song-Band.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[1000]);
        out.close();
        try {
            assertEquals(before + 1000, calc.getEndTime());
            DownloadSpaceManager mgr = DownloadSpaceManager.getInstance();
            mgr.setSpaceProbe(probe(before + 1000, calc.getEndTime()));
            assertFalse("full folder blocks downloads", mgr.hasSpaceForDownload());
        } finally {
            song.delete();
        }
    }

    /** No probe or no limit allows; used space equal to the limit blocks, below it allows. */
    @Test
    public void limitRules() {
        DownloadSpaceManager mgr = DownloadSpaceManager.getInstance();
        mgr.setSpaceProbe(null);
        assertTrue(mgr.hasSpaceForDownload());
        mgr.setSpaceProbe(probe(0, 5000));
        assertTrue("limit 0 means unlimited", mgr.hasSpaceForDownload());
        mgr.setSpaceProbe(probe(100, 100));
        assertFalse(mgr.hasSpaceForDownload());
        mgr.setSpaceProbe(probe(100, 99));
        assertTrue(mgr.hasSpaceForDownload());
    }
}
