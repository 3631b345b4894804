/*
 * Forwards the status panel's retry tap to the fragment's private loadCategories through the
 * static retryLoad bridge, which restarts category loading.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class CategoryReloadListener implements StatusView.RetryListener {
    public final RadioFmCategoryFragment fragment;

    public CategoryReloadListener(RadioFmCategoryFragment radioFmCategoryFragment) {
        this.fragment = radioFmCategoryFragment;
    }

    @Override
    public final void onRetry() {
        RadioFmCategoryFragment.retryLoad(this.fragment);
    }
}
