/*
 * Passes a page-list ApiCallback result to RadioFmSublistPresenter.onPageResult, casting the
 * payload to a raw List. A null payload passes through the cast and ends as the empty state.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.open.ApiCallback;

import java.util.List;

public final class PageListCallback implements ApiCallback {

    public final RadioFmSublistPresenter presenter;

    public PageListCallback(RadioFmSublistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int error, String message, Object fmContents) {
        presenter.onPageResult(error, message, (List) fmContents);
    }
}
