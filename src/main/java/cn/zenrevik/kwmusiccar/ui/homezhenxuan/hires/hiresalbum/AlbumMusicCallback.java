/*
 * Passes the album-music fetch result on to the presenter. It keeps the presenter, source type and
 * album id from request time and gives each delivered result, with them, to
 * HiResAlbumPresenter.onAlbumSongsResult.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.statistics.SourceType;

public final class AlbumMusicCallback implements DataCallback {
    public final HiResAlbumPresenter presenter;
    public final SourceType sourceType;
    public final long albumId;

    public AlbumMusicCallback(HiResAlbumPresenter presenter, SourceType sourceType, long albumId) {
        this.presenter = presenter;
        this.sourceType = sourceType;
        this.albumId = albumId;
    }

    @Override
    public final void deliver(ApiResult result) {
        HiResAlbumPresenter.onAlbumSongsResult(presenter, sourceType, albumId, result);
    }
}
