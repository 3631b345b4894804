package cn.zenrevik.open.inner.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bean.CollectState;
import app.cgi.AlbumDetailRequest;
import app.cgi.BaseListRequest;
import app.cgi.CountAndTimestamp;
import app.cgi.HiresZoneRequest;
import app.cgi.PlaceholderRequest2;
import app.cgi.ZoneAudioRadioMoreRequest;
import app.login.parse.AdapterFactory;
import app.parser.SoundSceneParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;

/**
 * The open API's answers as its runnable reads them once the (hidden) URL has been fetched: each
 * request gets the parser of its page (AdapterFactory), and one with none is code 3002.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class OpenRequestRunnableTest {
    private static final String KEY = "alias-key-for-test";

    @SuppressWarnings("unchecked")
    private static <T> ApiResult<T> answer(BaseListRequest request, String body) throws Exception {
        return (ApiResult<T>) new OpenRequestRunnable<>(request, null).parseResponse(body.getBytes(StandardCharsets.UTF_8));
    }

    /** The encrypted form BaseParser reads: URL-encoded AES under the key HttpPathUtil keeps. */
    private static String encrypted(Object json) throws Exception {
        HttpPathUtil.setRootDir(KEY);
        return URLEncoder.encode(CryptUtils.encrypt(json.toString(), KEY), "UTF-8");
    }

    @Test
    public void eachPageIsReadByItsParserAndARequestWithoutOneIs3002() throws Exception {
        // OpenApi.fetchRadioAlbums (RadioAudioPresenter): the zone's "more" page is albums.
        ApiResult<List<AlbumInfo>> albums = answer(new ZoneAudioRadioMoreRequest(),
                "{\"code\":200,\"data\":{\"object\":\"{\\\"album\\\":[{\\\"id\\\":\\\"7\\\",\\\"name\\\":\\\"Al\\\"}]}\"}}");
        assertTrue(albums.isSuccess());
        assertEquals("Al", albums.getData().get(0).getName());

        ApiResult<List<HiResZone>> zones = answer(new HiresZoneRequest(), encrypted(
                "{\"code\":200,\"data\":[{\"title\":\"z\",\"list\":[{\"digest\":\"d\",\"id\":5,\"title\":\"Hi\"}]}]}"));
        assertEquals("Hi", zones.getData().get(0).getModules().get(0).getName());

        // An album's songs carry the album's name and artist from the request.
        AlbumDetailRequest album = new AlbumDetailRequest();
        album.setName("Album");
        album.setArtist("Artist");
        ApiResult<KwList<Music>> songs = answer(album, encrypted(
                "{\"code\":200,\"data\":{\"total\":9,\"list\":[{\"id\":3,\"name\":\"s\",\"url\":\"u\"}]}}"));
        assertTrue(songs.isSuccess());
        assertEquals(9, songs.getData().getTotal());
        assertEquals("Album", songs.getData().getItems().get(0).albumName);
        assertEquals("Artist", songs.getData().getItems().get(0).albumArtist);

        String info = new JSONObject().put("code", "0").put("msg", "未收藏").toString();
        String data = new JSONObject().put("data", new JSONObject().put("info", info).toString()).toString();
        ApiResult<CollectState> state = answer(new CountAndTimestamp(), encrypted(new JSONObject().put("code", 200).put("data", data)));
        assertEquals("未收藏", state.getData().getStatus());

        // The sound scenes' parser (its answer is Triple-DES under a key the build does not hold).
        assertTrue(AdapterFactory.create(new PlaceholderRequest2()) instanceof SoundSceneParser);

        ApiResult<Object> none = answer(new BaseListRequest(), "{}");
        assertFalse(none.isSuccess());
        assertEquals(3002, none.getCode());
    }

    @Test
    public void anAlbumsSongKeepsItsPlaybackCachePathAndNoMadeUpPicture() throws Exception {
        ApiResult<KwList<Music>> songs = answer(new AlbumDetailRequest(), encrypted(
                "{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"id\":3,\"name\":\"s\",\"url\":\"u\"}]}}"));
        Music song = songs.getData().getItems().get(0);
        assertEquals(FileUtils2.buildPath(CryptUtils.encrypt("u", HttpPathUtil.getLogDir())), song.cachePath);
        assertNull(song.picUrl);
    }
}
