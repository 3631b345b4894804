/*
 * Click listener that calls openBatchPage with the clicked view on the LocalMusicListFragment
 * fixed at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class LocalMusicListActionClickListener implements View.OnClickListener {
    public final LocalMusicListFragment fragment;

    public LocalMusicListActionClickListener(LocalMusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        fragment.openBatchPage(view);
    }
}
