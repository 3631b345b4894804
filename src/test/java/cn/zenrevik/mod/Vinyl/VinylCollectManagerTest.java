package cn.zenrevik.mod.Vinyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.Config;

import app.navigation.PageHost;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;

/** The vinyl collection as the collection service (on 127.0.0.1, put in place of its host) answers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class VinylCollectManagerTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi/v1/car/vinyl/collection", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] out = "{\"code\":200,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        PageHost.hosts("{\"wapi.musicapp.example\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}");
        PageHost.network(true);
        VinylCollectManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        VinylCollectManager.getInstance().reset();
        PageHost.network(false);
        server.stop(0);
        PageHost.hosts("");
    }


    @Test
    public void addingAnAlbumAsksToAddItThenListsItAndReportsCollected() {
        VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAlbumId(7);
        int[] result = {0};
        VinylCollectManager.getInstance().addCollect(album, code -> result[0] = code);
        ProcessRestart.await(() -> result[0] != 0);

        assertEquals(5, result[0]);
        assertEquals(album, VinylCollectManager.getInstance().getCollectedAlbums().get(0));
        assertTrue(queries.toString(), queries.get(0).endsWith("&albumId=7&op=add"));
    }

    /** Job: logging out (reset) empties a held collection and tells the observers, so they drop the old albums. */
    @Test
    public void resettingAHeldCollectionEmptiesItAndTellsTheObservers() {
        int[] changes = {0};
        VinylCollectObserver observer = () -> changes[0]++;
        MessageManager.getInstance().addTypedObserver(VinylCollectManager.messageTag, observer);
        VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAlbumId(7);
        int[] result = {0};
        VinylCollectManager.getInstance().addCollect(album, code -> result[0] = code);
        ProcessRestart.await(() -> result[0] != 0);
        ProcessRestart.idle();
        int before = changes[0];

        VinylCollectManager.getInstance().reset();
        ProcessRestart.idle();
        MessageManager.getInstance().removeTypedObserver(VinylCollectManager.messageTag, observer);

        assertTrue(VinylCollectManager.getInstance().getCollectedAlbums().isEmpty());
        assertEquals(before + 1, changes[0]);
    }
}
