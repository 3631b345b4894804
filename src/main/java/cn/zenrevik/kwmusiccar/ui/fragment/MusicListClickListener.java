/*
 * Click listener that passes the clicked view and its MusicListFragment to the static
 * MusicListFragment.dispatchPlayAll.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class MusicListClickListener implements View.OnClickListener {
    public final MusicListFragment fragment;

    public MusicListClickListener(MusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) { MusicListFragment.dispatchPlayAll(fragment, view); }
}
