package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Callback bound to one AlbumMusicPresenter. Each delivered result goes to the static
 * dispatchResult together with that owner.
 */
public final class TargetedCallback implements DataCallback {

    /**
     * Fixed at construction and passed with every result, so one callback serves exactly one
     * presenter.
     */
    public final BaseMusicListPresenter.AlbumMusicPresenter owner;

    public TargetedCallback(final BaseMusicListPresenter.AlbumMusicPresenter owner) { this.owner = owner; }

    @Override
    public final void deliver(ApiResult result) {

        BaseMusicListPresenter.AlbumMusicPresenter.dispatchResult(this.owner, result);
    }

}
