package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.base.RequestHandle;

/**
 * Presenter for the album page; it holds at most one request handle.
 */
class FiveOneMusicsPresenter extends BasePresenter<Object> {

    private RequestHandle pendingRequest;

    @Override
    public void onDetach() {
        super.onDetach();
        // Null means nothing is pending, so detach does nothing.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }
}
