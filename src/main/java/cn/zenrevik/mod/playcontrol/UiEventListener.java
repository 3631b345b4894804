/*
 * Adapter that forwards a click from a BaseRecyclerAdapter to the owning PlayController's
 * onPlayListItemClick, passing the adapter and the clicked position unchanged.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class UiEventListener implements BaseRecyclerAdapter.OnItemClickListener {

    public final PlayController owner;

    public UiEventListener(final PlayController owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final BaseRecyclerAdapter adapter, final int position) {
        owner.onPlayListItemClick(adapter, position);
    }
}
