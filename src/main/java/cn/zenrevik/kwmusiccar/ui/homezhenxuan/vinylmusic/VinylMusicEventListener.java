/*
 * Observer that, whenever the collect state changes, asks the fragment to refresh it through the
 * static callRefreshCollectState bridge.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.mod.Vinyl.VinylCollectObserver;

public final class VinylMusicEventListener implements VinylCollectObserver {
    public final VinylMusicFragment fragment;

    public VinylMusicEventListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCollectChanged() {
        VinylMusicFragment.callRefreshCollectState(this.fragment);
    }
}
