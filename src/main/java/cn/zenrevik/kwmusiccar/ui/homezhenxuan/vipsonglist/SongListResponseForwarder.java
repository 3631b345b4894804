/*
 * Bridges the data layer's DataCallback to the presenter, so each ApiResult delivered for a
 * song-list page request is handed to VipSongListPresenter.onResponse along with the presenter
 * captured at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class SongListResponseForwarder implements DataCallback {
    public final VipSongListPresenter presenter;
    public SongListResponseForwarder(VipSongListPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void deliver(ApiResult response) {
        VipSongListPresenter.onResponse(presenter, response);
    }
}
