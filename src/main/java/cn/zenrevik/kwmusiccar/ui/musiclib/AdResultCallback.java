/*
 * Ties an ad request to the presenter and AdType that made it, so the answer delivered later goes
 * to MusicLibPresenter.onAdResult together with the matching ad type.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.DataCallback;

public final class AdResultCallback implements DataCallback {
    public final AdType adType;
    public final MusicLibPresenter presenter;

    public AdResultCallback(MusicLibPresenter musicLibPresenter, AdType adType2) {
        this.presenter = musicLibPresenter;
        this.adType = adType2;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        MusicLibPresenter.onAdResult(this.presenter, this.adType, apiResult);
    }
}
