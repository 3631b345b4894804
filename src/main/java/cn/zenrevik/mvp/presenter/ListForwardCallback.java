/*
 * Adapts DataCallback to the song list music presenter: each delivered result is passed unchanged,
 * together with the held presenter, to that presenter's static dispatcher.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ListForwardCallback implements DataCallback {
    public final BaseMusicListPresenter.SongListMusicPresenter presenter;

    public ListForwardCallback(BaseMusicListPresenter.SongListMusicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        BaseMusicListPresenter.SongListMusicPresenter.dispatchResult(this.presenter, result);
    }
}
