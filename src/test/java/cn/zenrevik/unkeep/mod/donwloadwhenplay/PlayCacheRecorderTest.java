package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayCacheRecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A file not to be kept goes once another download finishes and it is not playing. */
    @Test
    public void discardedFileIsDeletedWhenNoLongerPlaying() throws Exception {
        PlayCacheRecorder rec = new PlayCacheRecorder();
        File a = tmp.newFile("cache_1.128.mp3.song");
        File b = tmp.newFile("cache_2.128.mp3.song");
        rec.addPath(a.getPath());
        rec.addPath(b.getPath());
        rec.markInUse(a.getPath());
        rec.markFailed(a.getPath());
        rec.onDownloadFinished(b.getPath());
        assertTrue("the playing file stays", a.exists());
        rec.markInUse(b.getPath());
        assertFalse("no longer playing: deleted", a.exists());
        assertTrue(b.exists());
    }

    /** The file whose download just finished stays, and a completed download is kept again. */
    @Test
    public void finishedAndCompletedFilesAreKept() throws Exception {
        PlayCacheRecorder rec = new PlayCacheRecorder();
        File a = tmp.newFile("a.song");
        File c = tmp.newFile("c.song");
        rec.addPath(a.getPath());
        rec.addPath(c.getPath());
        rec.markFailed(a.getPath());
        rec.onDownloadFinished(a.getPath());
        assertTrue(a.exists());
        rec.markFailed(c.getPath());
        rec.markCompleted(c.getPath());
        rec.onDownloadFinished(null);
        assertTrue("completed after being marked is kept", c.exists());
        assertFalse("discarded and not the finished one", a.exists());
    }
}
