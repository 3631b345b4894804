/*
 * Binds a presenter and tag so that, when invoked with an ApiResult, it passes that result to
 * dispatchSongListResult for tag filtering; any other argument type fails the cast.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;

import kotlin.jvm.functions.Function1;

public final class SongListLoadAction implements Function1 {

    public final HomeMusicListPresenter presenter;
    public final String tag;

    public SongListLoadAction(HomeMusicListPresenter presenter, String tag) {

        this.presenter = presenter;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object o) {

        return HomeMusicListPresenter.dispatchSongListResult(this.presenter, this.tag, (ApiResult) o);
    }
}
