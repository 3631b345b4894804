/*
 * Data callback that hands each delivered ApiResult, as received, to
 * HomeZhenxuanPresenter.forwardSelectedAlbumsResult together with the presenter captured at
 * construction, with no other state or filtering.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ZhenxuanBeanCallbackOne implements DataCallback {
    public final HomeZhenxuanPresenter presenter;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanBeanCallbackOne(HomeZhenxuanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult it) {
        HomeZhenxuanPresenter.forwardSelectedAlbumsResult(presenter, it);
    }
}
