/*
 * Forwards a row click from any BaseRecyclerAdapter to the fragment's openSongSheet, passing the
 * adapter and position so the fragment can tell which list was clicked.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class MusicLibItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final MusicLibFragment fragment;

    public MusicLibItemClickListener(MusicLibFragment musicLibFragment) {
        this.fragment = musicLibFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        this.fragment.openSongSheet(baseRecyclerAdapter, position);
    }
}
