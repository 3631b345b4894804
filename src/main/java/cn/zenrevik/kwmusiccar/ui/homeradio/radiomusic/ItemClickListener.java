/*
 * Item-click handler tied to one RadioMusicFragment. Each tap passes the adapter and position to
 * RadioMusicFragment.onItemClick, which plays, pauses or resumes that radio.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final RadioMusicFragment fragment;

    public ItemClickListener(RadioMusicFragment radioMusicFragment) {
        this.fragment = radioMusicFragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        RadioMusicFragment.onItemClick(this.fragment, baseRecyclerAdapter, position);
    }
}
