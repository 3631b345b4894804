/*
 * Presenter for the song list detail screen; on destroy it runs the base cleanup, then cancels its
 * request handle when one is held.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import mvpview.BaseView;

import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.base.RequestHandle;

class VipSongListPresenter extends BasePresenter<BaseView> {
    private RequestHandle request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
