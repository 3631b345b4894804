/*
 * Delivers a popup ad fetch result back to the presenter. deliver hands the raw ApiResult to
 * handlePopupAdResult, which shows the popup record on success and only logs on failure.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class PopupAdCallback implements DataCallback {
    public final HomeRecommendPresenter presenter;

    public PopupAdCallback(HomeRecommendPresenter homeRecommendPresenter) {
        this.presenter = homeRecommendPresenter;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        HomeRecommendPresenter.handlePopupAdResult(this.presenter, apiResult);
    }
}
