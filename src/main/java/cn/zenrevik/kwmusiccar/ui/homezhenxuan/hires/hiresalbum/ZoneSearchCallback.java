/*
 * Holds the search keyword with the presenter. When the zone list arrives, it passes both to
 * HiResAlbumPresenter.onZoneSearchResult so the list can be filtered by that keyword.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ZoneSearchCallback implements DataCallback {
    public final HiResAlbumPresenter presenter;
    public final String keyword;

    public ZoneSearchCallback(HiResAlbumPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public final void deliver(ApiResult result) {
        HiResAlbumPresenter.onZoneSearchResult(presenter, keyword, result);
    }
}
