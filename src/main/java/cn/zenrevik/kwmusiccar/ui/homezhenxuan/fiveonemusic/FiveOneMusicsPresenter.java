/*
 * Presenter for the album detail page; its only behaviour of its own is cancelling a held request
 * handle when destroyed, after the base cleanup.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import mvpview.BaseView;

import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.base.RequestHandle;

class FiveOneMusicsPresenter extends BasePresenter<BaseView> {

    private RequestHandle pendingRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }
}
