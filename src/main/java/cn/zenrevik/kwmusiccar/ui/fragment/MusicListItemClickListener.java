/*
 * Item-click listener that forwards the adapter and clicked position to the static
 * MusicListFragment.dispatchItemPlay. The fragment captured at construction goes with them.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class MusicListItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final MusicListFragment fragment;

    public MusicListItemClickListener(MusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        MusicListFragment.dispatchItemPlay(fragment, adapter, position);
    }
}
