/*
 * Static entry point for album info: logs the call, then passes the listener to a VinylSourceImpl
 * created when the class loads and returns its CachedValue.
 */
package vinyl;

import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.VinylAlbumsListener;
import cn.zenrevik.unkeep.vinyl.VinylSource;
import cn.zenrevik.unkeep.vinyl.VinylSourceImpl;

public class VinylApi {

    private static VinylSource vinylImpl = new VinylSourceImpl();

    public static CachedValue fetchAlbumInfo(VinylAlbumsListener listener) {
        LegacyLogger.infoSecondary("KwVinylPartApi", "fetchAlbumInfoFromKuwo");
        return vinylImpl.fetchAlbumInfo(listener);
    }

}
