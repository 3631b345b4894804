package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Binds an id to the helper, so each delivered ApiResult reaches ArtistListHelper.dispatchArtistsLoaded
 * with that id.
 */
public final class SongUpdateListener implements DataCallback {
    public final ArtistListHelper helper;
    public final long id;

    public SongUpdateListener(ArtistListHelper helper, long id) {
        this.helper = helper;
        this.id = id;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        ArtistListHelper.dispatchArtistsLoaded(helper, id, apiResult);
    }
}
