package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.PageHost;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;

/** Liking and unliking from a song row's heart (MusicListAdapter calls toggleFavorite with 11). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class MusicActionUtilsTest {

    @After
    public void logOut() {
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        ProcessRestart.idle();
    }

    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "周杰伦";
        return m;
    }

    /** Job: a logged-in user likes two songs, then unlikes 夜曲: only 夜曲 leaves 我喜欢听. */
    @Test
    public void unlikingASongTakesItOutOfTheFavourites() {
        ISeldaTia lists = ProcessRestart.loadedLists();
        UserInfo user = new UserInfo();
        user.setUid(4242);
        UserInfoServiceHolder.getInstance().onUserUpdated(user);
        ProcessRestart.idle();
        Music night = song(1, "夜曲");
        Music sunny = song(2, "晴天");
        assertEquals(0, MusicActionUtils.toggleFavorite(night, 11));
        assertEquals(0, MusicActionUtils.toggleFavorite(sunny, 11));

        assertEquals(0, MusicActionUtils.toggleFavorite(night, 11));
        MusicList favourites = lists.getListByName("我喜欢听");
        assertEquals(1, favourites.size());
        assertEquals("晴天", favourites.getMusic(0).name);
    }

    /** Job: a logged-in user hearts a vinyl song; its album lands in the vinyl collection with the song's cover. */
    @Test
    public void heartingAVinylSongCollectsItsAlbumWithItsCover() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi/v1/car/vinyl/collection", ex -> {
            byte[] out = "{\"code\":200,\"data\":{}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        PageHost.hosts("{\"wapi.musicapp.example\":\"127.0.0.1:" + server.getAddress().getPort() + "\"}");
        PageHost.network(true);
        UserInfo user = new UserInfo();
        user.setUid(4242);
        UserInfoServiceHolder.getInstance().onUserUpdated(user);
        VinylCollectManager vinyl = VinylCollectManager.getInstance();
        vinyl.reset();
        Music river = song(11, "River");
        river.musicType = 1;
        river.albumId = 7;
        river.imageUrl = "http://127.0.0.1:1/blue.jpg";
        try {
            assertEquals(0, MusicActionUtils.toggleFavorite(river, 11));
            ProcessRestart.await(() -> !vinyl.getCollectedAlbums().isEmpty());
        } finally {
            server.stop(0);
            PageHost.network(false);
            PageHost.hosts("");
        }
        VinylAlbumInfo album = vinyl.getCollectedAlbums().get(0);
        assertEquals(7, album.getAlbumId());
        assertEquals("http://127.0.0.1:1/blue.jpg", album.getPicUrl());
        vinyl.reset();
    }

}
