/*
 * Singleton DataCallback with no state that hands each delivered ApiResult to the static
 * OnlineMusicListViewModel.updatePayBar. The private constructor keeps INSTANCE as the only
 * instance.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class OnlineMusicListCallback implements DataCallback {
    public static final OnlineMusicListCallback INSTANCE = new OnlineMusicListCallback();

    private OnlineMusicListCallback() {
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        OnlineMusicListViewModel.updatePayBar(apiResult);
    }
}
