/*
 * Click listener that calls playAllMusic on its LocalMusicListFragment, passing the clicked view
 * through.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class LocalMusicListClickListener implements View.OnClickListener {
    public final LocalMusicListFragment fragment;

    public LocalMusicListClickListener(LocalMusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        fragment.playAllMusic(view);
    }
}
