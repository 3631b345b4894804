/*
 * Item-click listener that forwards the adapter and clicked position to the static
 * PathListFragment.onItemClick. The PathListFragment captured at construction is passed with them.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class PathListItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final PathListFragment fragment;

    public PathListItemClickListener(PathListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        PathListFragment.onItemClick(fragment, adapter, position);
    }
}
