package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import app.navigation.PageHost;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.open.inner.OpenDataService;
import cn.zenrevik.statistics.SourceType;

/**
 * Recommended lists, opened as their callers open them: a song list tapped on the recommend page,
 * and the daily recommendation asked for by voice. The head unit is offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendPagesTest {

    @Before
    public void setUp() {
        PageHost.network(false);
        PageHost.start();
    }

    @After
    public void tearDown() {
        PageHost.finish();
    }

    @Test
    public void aTappedSongListOpensWithItsSongList() {
        SongListInfo songList = new SongListInfo();
        songList.setId(42);
        songList.setName("Night");
        NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                .put("songlist", songList)
                .setPageName("Night")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("Night"))
                .getBundle());
        Fragment page = PageHost.top();

        assertEquals("Night", ((TextView) page.requireView().findViewById(R.id.text_name)).getText().toString());
        Fragment list = page.getChildFragmentManager().findFragmentById(R.id.fragment_music);
        assertTrue(list instanceof OnlineMusicListFragment);
        // its songs were asked for; offline, the list says so
        assertEquals("网络错误", ((TextView) list.requireView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aTappedSongListAsksForAllItsSongsUnfiltered() throws Exception {
        // the open API's service, with each song-list request's filter type noted on its way
        Field field = OpenApi.class.getDeclaredField("service");
        field.setAccessible(true);
        Object held = field.get(null);
        Object real = held != null ? held : new OpenApiImpl();
        List<Object> asked = new ArrayList<>();
        field.set(null, Proxy.newProxyInstance(OpenDataService.class.getClassLoader(),
                new Class<?>[]{OpenDataService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("fetchSongListMusic")) {
                        asked.add(args[3]);
                    }
                    return method.invoke(real, args);
                }));
        try {
            SongListInfo songList = new SongListInfo();
            songList.setId(42);
            // the page opens its list unfiltered (SongListDetailFragment)
            NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                    .put("songlist", songList).setPageName("Night").getBundle());
            PageHost.top();
        } finally {
            field.set(null, held);
        }
        assertEquals(Collections.singletonList(FetchSongLitMusicType.NotFilter), asked);
    }

    @Test
    public void dailyRecommendationAskedForByVoicePlaysItsFirstTab() {
        // what PageOperations.showDailyRecommend hands the page
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", RuntimeEnvironment.getApplication().getString(R.string.personal_recomm_page_name));
        bundle.putBoolean("key_auto_play", true);
        NavigationManager.navigateWithArgs(DailyRecommendFragment.class, bundle);
        Fragment page = PageHost.top();

        // each tab's list starts playing its first song once it has loaded if it was told to; the
        // tabs stay unresumed here (the page's onResume ends in hidden code), so what they were told
        // is what the page did
        Map<String, Boolean> autoPlay = new HashMap<>();
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof DailyRecommendListFragment) {
                autoPlay.put(tab.requireArguments().getString("keyPageName"), tab.requireArguments().getBoolean("key_auto_play"));
            }
        }
        assertEquals(Boolean.TRUE, autoPlay.get("发现"));
        assertEquals(Boolean.FALSE, autoPlay.get("新热"));
    }
}
