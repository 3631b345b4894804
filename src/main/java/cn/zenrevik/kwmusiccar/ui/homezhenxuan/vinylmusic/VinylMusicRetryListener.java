/*
 * Retry handler for the status view; every retry request reloads data through the fragment's
 * static callLoadData bridge.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class VinylMusicRetryListener implements StatusView.RetryListener {
    public final VinylMusicFragment fragment;

    public VinylMusicRetryListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        VinylMusicFragment.callLoadData(this.fragment);
    }
}
