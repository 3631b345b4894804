/*
 * Retry hook for the fragment's StatusView. onRetry calls reloadLocations, which asks the
 * presenter to fetch the location list again.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class RetryCallback implements StatusView.RetryListener {
    public final RadioFmLocationFragment fragment;

    public RetryCallback(RadioFmLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        RadioFmLocationFragment.reloadLocations(this.fragment);
    }
}
