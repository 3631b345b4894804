/*
 * Click adapter with no logic of its own; the clicked view and the stored fragment both go to the
 * static bridge, which does the work.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.View;

/**
 * Forwards clicks to VinylMusicFragment.callToggleLike with the fragment given at construction.
 */
public final class VinylMusicFirstClickListener implements View.OnClickListener {
    public final VinylMusicFragment fragment;

    public VinylMusicFirstClickListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VinylMusicFragment.callToggleLike(this.fragment, view);
    }
}
