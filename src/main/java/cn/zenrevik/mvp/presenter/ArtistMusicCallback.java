/*
 * Adapts a paged artist-song request to its presenter: when the network layer calls deliver, the
 * result goes unchanged to ArtistMusicPresenter.dispatchResult, which runs that presenter's
 * private result handling.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.presenter.BaseMusicListPresenter.ArtistMusicPresenter;
import cn.zenrevik.open.DataCallback;

public final class ArtistMusicCallback implements DataCallback<KwList<Music>> {
    public final ArtistMusicPresenter presenter;

    public ArtistMusicCallback(ArtistMusicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult<KwList<Music>> result) {
        ArtistMusicPresenter.dispatchResult(presenter, result);
    }
}
