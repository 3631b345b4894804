package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Adapts DataCallback to the album filter presenter: every delivered result goes unchanged to its
 * static dispatcher.
 */
public final class BeanForwardCallback implements DataCallback {
    public final BaseMusicListPresenter.AlbumFilterPresenter presenter;

    public BeanForwardCallback(BaseMusicListPresenter.AlbumFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        BaseMusicListPresenter.AlbumFilterPresenter.dispatchResult(this.presenter, result);
    }
}
