package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Adapts DataCallback to the album filter presenter: every delivered result goes unchanged to its
 * static dispatcher.
 */
public final class BeanForwardCallback implements DataCallback {
    public final Presenters.AlbumFilterPresenter presenter;

    public BeanForwardCallback(Presenters.AlbumFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        Presenters.AlbumFilterPresenter.dispatchResult(this.presenter, result);
    }
}
