/*
 * Adapts DataCallback to the song list filter presenter: each delivered result is passed
 * unchanged, together with the held presenter, to that presenter's static dispatcher.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ForwardCallback implements DataCallback {
    public final BaseMusicListPresenter.SongListFilterPresenter presenter;

    public ForwardCallback(BaseMusicListPresenter.SongListFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        BaseMusicListPresenter.SongListFilterPresenter.dispatchResult(this.presenter, apiResult);
    }
}
