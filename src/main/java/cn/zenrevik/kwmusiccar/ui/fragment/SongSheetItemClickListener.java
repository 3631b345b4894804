/*
 * Item-click listener that passes the adapter and clicked position to openSongList on the
 * SongSheetFragment given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class SongSheetItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final SongSheetFragment fragment;

    public SongSheetItemClickListener(SongSheetFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        fragment.openSongList(adapter, position);
    }
}
