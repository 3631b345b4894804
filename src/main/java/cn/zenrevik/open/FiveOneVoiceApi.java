/*
 * Static entry points for listing albums page by page and fetching the tracks of one album. Each
 * logs a tag line, then delegates to one shared AlbumApiImpl typed as FiveOneVoiceService. The
 * returned RequestHandle comes straight from that implementation, and results come back through
 * the DataCallback.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.inner.AlbumApiImpl;
import cn.zenrevik.open.inner.FiveOneVoiceService;

public class FiveOneVoiceApi {
    private static final FiveOneVoiceService impl = new AlbumApiImpl();

    public static RequestHandle fetchAlbums(int pageIndex, DataCallback<KwList<AlbumInfo>> callback) {
        KwLogger.info("KwFiveOneApi", "fetchFiveOneVoiceAlbum");
        RequestHandle handle = impl.fetchAlbumsList(pageIndex, callback);
        return handle;
    }

    public static RequestHandle fetchMusic(AlbumInfo album, DataCallback<KwList<Music>> callback) {
        KwLogger.info("KwFiveOneApi", "fetchFiveOneVoiceMusic");
        RequestHandle handle = impl.fetchAlbumMusic(album, callback);
        return handle;
    }
}
