/*
 * Data callback that hands each delivered ApiResult, as received, to
 * HomeZhenxuanPresenter.forwardHiResZonesResult together with the presenter captured at
 * construction, with no other state or filtering.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ZhenxuanDataCallbackOne implements DataCallback {
    public final HomeZhenxuanPresenter presenter;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanDataCallbackOne(HomeZhenxuanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult it) {
        HomeZhenxuanPresenter.forwardHiResZonesResult(presenter, it);
    }
}
