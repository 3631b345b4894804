/*
 * Kotlin function passed to fetchHomeData as its callback. invoke casts its argument to ApiResult,
 * routes it through mapFocusAdResult into the presenter's song-list result handling, and returns
 * whatever that handler returns.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.base.bean.ApiResult;
import kotlin.jvm.functions.Function1;

public final class FocusAdResultMapper implements Function1 {
    public final HomeRecommendPresenter presenter;

    public FocusAdResultMapper(HomeRecommendPresenter homeRecommendPresenter) {
        this.presenter = homeRecommendPresenter;
    }

    @Override
    public final Object invoke(Object apiResult) {
        return HomeRecommendPresenter.mapFocusAdResult(this.presenter, (ApiResult) apiResult);
    }
}
