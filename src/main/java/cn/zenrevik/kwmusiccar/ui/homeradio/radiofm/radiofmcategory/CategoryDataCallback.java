package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.open.ApiCallback;

import java.util.List;

/**
 * Adapts the untyped ApiCallback. obj is cast to List unchecked, so a result that is not a list
 * throws here.
 */
public final class CategoryDataCallback implements ApiCallback {
    public final RadioFmCategoryPresenter presenter;

    public CategoryDataCallback(RadioFmCategoryPresenter radioFmCategoryPresenter) {
        this.presenter = radioFmCategoryPresenter;
    }

    @Override
    public final void onResult(int i, String str, Object obj) {
        RadioFmCategoryPresenter.deliverCategoryResult(this.presenter, i, str, (List) obj);
    }
}
