/*
 * Carries the album and source tag of one track request so its reply reaches the presenter
 * together with them. Each fetchTracks call builds its own instance, so replies for different
 * albums keep their own context.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class FiveOneTracksResultCallback implements DataCallback {
    public final FiveOneAlbumPresenter presenter;
    public final AlbumInfo albumInfo;
    public final String sourceTag;

    public FiveOneTracksResultCallback(FiveOneAlbumPresenter presenter, AlbumInfo albumInfo, String sourceTag) {
        this.presenter = presenter;
        this.albumInfo = albumInfo;
        this.sourceTag = sourceTag;
    }

    @Override
    public final void deliver(final ApiResult result) {
        FiveOneAlbumPresenter.onTracksResult(this.presenter, this.albumInfo, this.sourceTag, result);
    }
}
