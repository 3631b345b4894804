/*
 * Adapts FmApi's result callback to the presenter. Each onResult casts the payload to a List and
 * forwards the code, message and list to RadioFmLocationPresenter.dispatchResult.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.open.ApiCallback;

import java.util.List;

public final class PresenterResultCallback implements ApiCallback {
    public final RadioFmLocationPresenter presenter;

    public PresenterResultCallback(RadioFmLocationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int code, String message, Object result) {
        RadioFmLocationPresenter.dispatchResult(this.presenter, code, message, (List) result);
    }
}
