package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.mod.Vinyl.CollectStateCallback;

/**
 * Forwards the raw collect state code to onCollectModeChanged without interpreting it here.
 */
public final class VinylMusicStateListener implements CollectStateCallback {
    public final VinylMusicFragment fragment;

    public VinylMusicStateListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int i) {
        VinylMusicFragment.onCollectModeChanged(this.fragment, i);
    }
}
