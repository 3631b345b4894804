package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;

/**
 * A vinyl album tapped in the vinyl zone: its page asks the vinyl list service (on 127.0.0.1, put in
 * place of its host the way a tester does) for the album's tracks, shows them, and plays them all.
 * The head unit is online, in its home country, with its storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VinylMusicFragmentTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi/v1/car/vinyl/list", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] out = ("{\"code\":200,\"data\":{\"info\":{\"name\":\"Blue\",\"id\":\"7\",\"description\":\"Her fourth album.\"},\"tracks\":["
                    + "{\"rid\":11,\"songName\":\"River\",\"artistName\":\"Joni\",\"size\":1000,\"duration\":187},"
                    + "{\"rid\":12,\"songName\":\"Case\",\"artistName\":\"Joni\",\"size\":2000,\"duration\":200}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        PageHost.hosts("{\"wapi.musicapp.example\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}");
        // the unit fetched its uid earlier today (the fetch's address is hidden code)
        ConfMgr.putString("appconfig", "appuid", "1001", false);
        ConfMgr.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
        PageHost.network(true);
        PageHost.start();
        // the user taps once the app's song lists are in
        ProcessRestart.await(() -> ServiceLocator.getSeldaTia().getListByName("list.temporary") != null);
    }

    @After
    public void tearDown() {
        PageHost.finish();
        ServiceLocator.getPlayer().stop();
        PageHost.network(false);
        server.stop(0);
        PageHost.hosts("");
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedAlbumShowsItsTracksAndPlaysThemAll() throws InterruptedException {
        VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAlbumId(7);
        album.setAlbumName("Blue");
        album.setArtistName("Joni");
        album.setPicUrl("http://127.0.0.1:1/blue.jpg");
        // as the vinyl zone opens it
        NavigationManager.navigateWithArgs(VinylMusicFragment.class, NavArguments.newBuilder()
                .setPageName("Blue")
                .setPagePath(SourceType.makeSourceTypeWithRoot(null).appendChild("Blue"))
                .put("vinylItem", album)
                .getBundle());
        View page = PageHost.top().requireView();
        RecyclerView tracks = page.findViewById(R.id.rv_content);
        for (int wait = 0; tracks.getChildCount() < 2 && wait < 100; wait++) {
            Thread.sleep(20);
            PageHost.top();
        }

        assertTrue(queries.toString(), queries.get(0).endsWith("&albumId=7"));
        assertEquals("Joni", text(page, R.id.tv_album_artist));
        View first = tracks.getChildAt(0);
        assertEquals("River", text(first, androidx.media.R.id.text));
        assertEquals("1.00 kB  -  ", text(first, R.id.tv_size));
        assertEquals("03:07", text(first, R.id.tv_duration));

        try {
            page.findViewById(R.id.ll_play).performClick();
        } catch (LinkageError hiddenNativeCode) {
            // the song's address is built by hidden code: playing stops there
        }
        ProcessRestart.idle();
        assertEquals(11, ServiceLocator.getPlayer().getNowPlayMusic().rid);
    }

    @Test
    public void aLoadedAlbumShowsItsDescription() throws InterruptedException {
        VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAlbumId(7);
        album.setAlbumName("Blue");
        NavigationManager.navigateWithArgs(VinylMusicFragment.class, NavArguments.newBuilder()
                .setPageName("Blue").put("vinylItem", album).getBundle());
        View page = PageHost.top().requireView();
        ScrollExpandTextView describe = page.findViewById(R.id.album_describe);
        for (int wait = 0; describe.getText() == null && wait < 100; wait++) {
            Thread.sleep(20);
            PageHost.top();
        }

        // the description dialog shows the same text
        assertEquals("Her fourth album.", describe.getText());
    }
}
