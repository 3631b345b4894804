package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.open.ApiCallback;

import java.util.List;

/**
 * Adapts the untyped ApiCallback. result is cast to List unchecked, so a result that is not a list
 * throws here.
 */
public final class CategoryDataCallback implements ApiCallback {
    public final RadioFmCategoryPresenter presenter;

    public CategoryDataCallback(RadioFmCategoryPresenter radioFmCategoryPresenter) {
        this.presenter = radioFmCategoryPresenter;
    }

    @Override
    public final void onResult(int code, String message, Object result) {
        RadioFmCategoryPresenter.deliverCategoryResult(this.presenter, code, message, (List) result);
    }
}
