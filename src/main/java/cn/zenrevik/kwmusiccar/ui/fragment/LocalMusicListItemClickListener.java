/*
 * Item-click listener that passes the adapter and clicked position to playAt on the
 * LocalMusicListFragment given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class LocalMusicListItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final LocalMusicListFragment fragment;

    public LocalMusicListItemClickListener(LocalMusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        fragment.playAt(adapter, position);
    }
}
