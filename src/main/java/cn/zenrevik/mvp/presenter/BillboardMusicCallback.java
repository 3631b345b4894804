/*
 * Adapts a paged billboard-song request to its presenter: when the network layer calls deliver,
 * the result goes unchanged to BillboardMusicPresenter.dispatchResult, which runs that presenter's
 * private result handling.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.presenter.BaseMusicListPresenter.BillboardMusicPresenter;
import cn.zenrevik.open.DataCallback;

public final class BillboardMusicCallback implements DataCallback<KwList<Music>> {
    public final BillboardMusicPresenter presenter;

    public BillboardMusicCallback(BillboardMusicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult<KwList<Music>> result) {
        BillboardMusicPresenter.dispatchResult(presenter, result);
    }
}
