/*
 * Stateless click handler shared through the single INSTANCE; it passes only the clicked view to
 * the static callExitPage, holding no fragment reference.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.View;

public final class VinylMusicStaticClickListener implements View.OnClickListener {
    public static final VinylMusicStaticClickListener INSTANCE = new VinylMusicStaticClickListener();

    private VinylMusicStaticClickListener() {
    }

    @Override
    public final void onClick(View view) {
        VinylMusicFragment.callExitPage(view);
    }
}
