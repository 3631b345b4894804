/*
 * Click adapter with no logic of its own. The fragment fixed at construction and the clicked view
 * are passed on unchanged, so the bridge decides what the click does.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.View;

/**
 * Forwards clicks to VinylMusicFragment.callShowDescDialog with the fragment given at construction.
 */
public final class VinylMusicThirdClickListener implements View.OnClickListener {
    public final VinylMusicFragment fragment;

    public VinylMusicThirdClickListener(VinylMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VinylMusicFragment.callShowDescDialog(this.fragment, view);
    }
}
