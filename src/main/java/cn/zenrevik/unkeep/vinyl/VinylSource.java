package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.VinylAlbumsListener;

/**
 * Where the vinyl zone's albums come from. The returned holder keeps the listener until the answer
 * comes, so the caller can drop it (setValue(null)) to stop being told.
 */
public interface VinylSource {
    CachedValue fetchAlbumInfo(VinylAlbumsListener listener);
}
