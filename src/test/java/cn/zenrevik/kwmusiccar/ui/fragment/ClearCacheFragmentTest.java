package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccar.ui.adapter.ClearCacheAdapter;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * The clear-cache page. The host activity is started, not resumed: a page's onResume ends in
 * MainActivity's hidden code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class ClearCacheFragmentTest {

    private static File file(int folderKey, String name, int bytes) throws IOException {
        return file(DirectoryUtils.getDirectory(folderKey), name, bytes);
    }

    private static File file(String folder, String name, int bytes) throws IOException {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Job: the header shows the caches' total once scanned; 全部 and delete empty the song,
     * listen-cache and picture folders, and the header then shows what is left.
     */
    @Test
    public void clearingAllEmptiesTheFoldersAndTheHeaderShowsTheTotal() throws IOException {
        ProcessRestart.loadedLists();
        File song = file(2, "a.mp3", 310_000);
        File listen = file(7, "b.dat", 360_000);
        File picture = file(17, "c.jpg", 20_000);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        ClearCacheFragment page = new ClearCacheFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView header = page.getView().findViewById(R.id.tv_size);
        RecyclerView rows = page.getView().findViewById(R.id.rv_content);
        ClearCacheAdapter caches = (ClearCacheAdapter) rows.getAdapter();
        ProcessRestart.await(() -> caches.getItemCount() > 0);
        long total = caches.getItem(0).getSize();
        assertTrue(total >= 690_000);
        assertEquals(Formatter.formatFileSize(activity, total), header.getText().toString());

        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.getView().findViewById(R.id.btn_delete).performClick();
        ProcessRestart.await(() -> !song.exists() && caches.getItem(0).getSize() < total);

        assertTrue(!listen.exists() && !picture.exists());
        assertEquals(Formatter.formatFileSize(activity, caches.getItem(0).getSize()), header.getText().toString());
    }

    /**
     * Job: 试听 holds the listen cache and the audiobook kit's play cache (StoragePaths 16), not the
     * songs' download folder: clearing it alone leaves the downloaded song, and its row counts only
     * its own files.
     */
    @Test
    public void clearingListenCacheLeavesTheDownloadedSongs() throws IOException {
        File song = file(2, "晴天-周杰伦.mp3", 310_000);
        File listen = file(7, "b.dat", 360_000);
        File book = file(StoragePaths.getPath(16), "tingshu.1.128kmp3.mp3.audio", 60_000);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        ClearCacheFragment page = new ClearCacheFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rows = page.getView().findViewById(R.id.rv_content);
        ClearCacheAdapter caches = (ClearCacheAdapter) rows.getAdapter();
        ProcessRestart.await(() -> caches.getItemCount() > 3);
        assertEquals("试听", caches.getItem(3).getName());
        assertEquals(420_000, caches.getItem(3).getSize());

        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        page.getView().findViewById(R.id.btn_delete).performClick();
        ProcessRestart.await(() -> !listen.exists() && !book.exists());

        assertTrue(song.exists());
    }
}
