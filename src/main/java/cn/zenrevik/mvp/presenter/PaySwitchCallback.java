/*
 * Stateless singleton callback that forwards each pay bar result to
 * AlbumMusicDetailPresenter.dispatchPaySwitchInfo, which caches its first item.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class PaySwitchCallback implements DataCallback {

    public static final /* synthetic */ PaySwitchCallback INSTANCE = new PaySwitchCallback();

    private /* synthetic */ PaySwitchCallback() {

    }

    @Override
    public final void deliver(ApiResult apiResult) {

        AlbumMusicDetailPresenter.dispatchPaySwitchInfo(apiResult);
    }
}
