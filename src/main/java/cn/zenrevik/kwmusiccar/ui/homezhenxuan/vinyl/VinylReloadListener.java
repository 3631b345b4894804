/*
 * Retry callback for the status view: each retry calls VinylFragment.reloadFromRetry to load the
 * album list again.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class VinylReloadListener implements StatusView.RetryListener {
    public final VinylFragment fragment;

    public VinylReloadListener(VinylFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        VinylFragment.reloadFromRetry(fragment);
    }
}
