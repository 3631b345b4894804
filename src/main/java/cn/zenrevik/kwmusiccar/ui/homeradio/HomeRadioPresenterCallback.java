/*
 * DataCallback bound to one HomeRadioPresenter. It forwards each delivered ApiResult to the static
 * HomeRadioPresenter.dispatchRadioResponse, which reaches the presenter's private radio-response
 * handling.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class HomeRadioPresenterCallback implements DataCallback {
    public final HomeRadioPresenter presenter;

    public HomeRadioPresenterCallback(HomeRadioPresenter homeRadioPresenter) {
        this.presenter = homeRadioPresenter;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        HomeRadioPresenter.dispatchRadioResponse(this.presenter, apiResult);
    }
}
