package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.base.RequestHandle;

class VipSongListPresenter extends BasePresenter<Object> {
    private RequestHandle request;

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
