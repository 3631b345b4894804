/*
 * Click adapter with no logic of its own; the stored fragment and the clicked view go straight to
 * the static bridge, which decides what happens.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.View;

/**
 * Forwards clicks to VinylMusicFragment.callPlayAll with the fragment given at construction.
 */
public final class VinylMusicSecondClickListener implements View.OnClickListener {
    public final VinylMusicFragment fragment;

    public VinylMusicSecondClickListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VinylMusicFragment.callPlayAll(this.fragment, view);
    }
}
