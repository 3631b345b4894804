/*
 * Presenter typed on BaseView whose teardown, after the base cleanup, cancels its request handle
 * when one is held.
 */
package cn.zenrevik.mvp.presenter;

import mvpview.BaseView;

import cn.zenrevik.open.base.RequestHandle;

public class RequestPresenter extends BasePresenter<BaseView> {
    private RequestHandle request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null){
            request.cancel();
        }
    }
}
