package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.mod.Vinyl.CollectCallback;

/**
 * Forwards the raw collect state code to callCollectStatusChanged without interpreting it here.
 */
public final class VinylMusicStateListener implements CollectCallback {
    public final VinylMusicFragment fragment;

    public VinylMusicStateListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCollectState(int state) {
        VinylMusicFragment.callCollectStatusChanged(this.fragment, state);
    }
}
