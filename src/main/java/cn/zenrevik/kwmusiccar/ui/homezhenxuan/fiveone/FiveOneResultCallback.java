/*
 * Receives the reply to an album request and routes it to the presenter's album handler, which
 * shows the filtered albums or a state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class FiveOneResultCallback implements DataCallback {
    public final FiveOneAlbumPresenter presenter;

    public FiveOneResultCallback(FiveOneAlbumPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(final ApiResult result) {
        FiveOneAlbumPresenter.onAlbumsResult(this.presenter, result);
    }
}
