/*
 * Keeps the ad type of one fetchAdByType request, because the fetch itself only sends the type's
 * id. The asynchronous result then reaches the presenter's focus-picture handler together with the
 * type, so the view knows which ad loaded or failed.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.DataCallback;

public final class FocusAdCallback implements DataCallback {
    public final HomeRecommendPresenter presenter;
    public final AdType adType;

    public FocusAdCallback(HomeRecommendPresenter homeRecommendPresenter, AdType adType) {
        this.presenter = homeRecommendPresenter;
        this.adType = adType;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        HomeRecommendPresenter.handleFocusAdResult(this.presenter, this.adType, apiResult);
    }
}
