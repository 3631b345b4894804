package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Stateless callback that forwards every delivered result to BaseMusicListPresenter.onPayBarInfo.
 * The private constructor leaves INSTANCE as the only object.
 */
public final class DispatchCallback implements DataCallback {

    public static final DispatchCallback INSTANCE = new DispatchCallback();

    private DispatchCallback() {
    }

    @Override
    public final void deliver(ApiResult result) {

        BaseMusicListPresenter.onPayBarInfo(result);
    }
}
