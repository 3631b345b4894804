/*
 * Adapts the detail loader's result callback to AlbumDetailPresenter. Each onResult call passes
 * state, message and detail unchanged to the static dispatchDetailState bridge, together with the
 * presenter fixed at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylDetailListener;

public final class AlbumDetailCallback implements VinylDetailListener {
    public final AlbumDetailPresenter presenter;

    public AlbumDetailCallback(AlbumDetailPresenter albumDetailPresenter) {
        this.presenter = albumDetailPresenter;
    }

    @Override
    public final void onResult(QukuRequestState qukuRequestState, String message, VinylAlbumDetailInfo vinylAlbumDetailInfo) {
        AlbumDetailPresenter.dispatchDetailState(this.presenter, qukuRequestState, message, vinylAlbumDetailInfo);
    }
}
