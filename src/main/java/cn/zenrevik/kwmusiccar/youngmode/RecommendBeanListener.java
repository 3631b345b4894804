/*
 * Receives an ApiResult through the DataCallback contract and hands it to
 * YoungModeRecommendFragment.handleRecommendResult along with the fragment captured at
 * construction; it keeps no state of its own.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class RecommendBeanListener implements DataCallback {
    public final YoungModeRecommendFragment fragment;

    public RecommendBeanListener(YoungModeRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        YoungModeRecommendFragment.handleRecommendResult(this.fragment, apiResult);
    }
}
