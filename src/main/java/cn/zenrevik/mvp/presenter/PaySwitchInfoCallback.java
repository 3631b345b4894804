/*
 * Keeps the SearchSuggestPresenter it was built with in a final field, so each result delivered to
 * this callback reaches that one presenter instance and no other.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/**
 * Raw-typed callback that hands each result unchanged to SearchSuggestPresenter.forwardResult.
 */
public final class PaySwitchInfoCallback implements DataCallback {
    public final SearchSuggestPresenter presenter;

    public PaySwitchInfoCallback(SearchSuggestPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        SearchSuggestPresenter.forwardResult(presenter, result);
    }
}
