package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Adapts DataCallback to the song list music presenter: every result goes unchanged to its static
 * dispatcher.
 */
public final class ListForwardCallback implements DataCallback {
    public final Presenters.SongListMusicPresenter presenter;

    public ListForwardCallback(Presenters.SongListMusicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        Presenters.SongListMusicPresenter.dispatchResult(this.presenter, result);
    }
}
