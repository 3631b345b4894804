package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import app.navigation.PageHost;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Local music on a head unit whose storage is mounted and readable: the songs a scan found, grouped
 * by folder and by artist, and the pages that list them, opened as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMusicPagesTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PageHost.start();
    }

    @After
    public void tearDown() {
        PageHost.finish();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersAndArtistsOfTheScannedSongsShowTheirNames() throws InterruptedException {
        List<Music> found = new ArrayList<>();
        for (String[] song : new String[][]{{"/mnt/usb/music/a.mp3", "Jay"}, {"/mnt/usb/rock/b.mp3", "Eason"}}) {
            Music music = new Music();
            music.name = song[0];
            music.filePath = song[0];
            music.artist = song[1];
            found.add(music);
        }
        // what the scan does with the songs it found, then what MainActivity does on that change
        ServiceLocator.getSeldaTia().insertMusics("local.all", found, 0);
        LocalMusicScanner.getInstance().fullScan();
        for (int wait = 0; LocalMusicScanner.getInstance().getPathLists().size() < 2 && wait < 200; wait++) {
            Thread.sleep(10);
            ProcessRestart.idle();
        }

        // 我的 -> 本地音乐, then the 来源 (folders) tab
        NavigationManager.navigateWithArgs(LocalHomeFragment.class,
                BaseKuwoFragment.createArguments("本地音乐", SourceType.makeSourceTypeWithRoot(null).appendChild("本地音乐")));
        Fragment home = PageHost.top();
        ((ViewPager) home.requireView().findViewById(R.id.vp_local_page)).setCurrentItem(2);
        PageHost.top();
        RecyclerView folders = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof LocalFragment) {
                folders = tab.requireView().findViewById(R.id.rv_content);
            }
        }
        assertEquals(2, folders.getChildCount());
        assertEquals("music", text(folders.getChildAt(0), R.id.local_path_name));
        assertEquals("/mnt/usb/music", text(folders.getChildAt(0), R.id.local_path));
        assertEquals("rock", text(folders.getChildAt(1), R.id.local_path_name));

        // a row of the 歌手 tab opens the artist's songs, titled with the artist's name
        NavigationManager.navigateWithArgs(LocalMusicListFragment.class, NavArguments.newBuilder()
                .setPageName("Jay").setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("Jay"))
                .put("type", 19).put("pos", 0).put("title", "Jay").put("clearMusicTag", true).getBundle());
        assertEquals("Jay", text(PageHost.top().requireView(), R.id.text_title));
    }

    @Test
    public void aFolderPathPageOpensUnderItsName() {
        // as the 来源 tab opens a disk folder
        NavigationManager.navigateWithArgs(PathListFragment.class, NavArguments.newBuilder()
                .setPageName("music").setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("music"))
                .put("type", 18).put("title", "music").put("path", "/mnt/usb/music").getBundle());
        Fragment page = PageHost.top();
        assertTrue(page instanceof PathListFragment);
        assertEquals("music", text(page.requireView(), R.id.text_title));
    }
}
