/*
 * Click listener that passes the clicked view and its MusicListFragment to the static
 * MusicListFragment.dispatchBatch.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class MusicListActionClickListener implements View.OnClickListener {
    public final MusicListFragment fragment;

    public MusicListActionClickListener(MusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) { MusicListFragment.dispatchBatch(fragment, view); }
}
