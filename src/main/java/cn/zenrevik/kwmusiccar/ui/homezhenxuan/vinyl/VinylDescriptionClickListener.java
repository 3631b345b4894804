/*
 * Forwards each click on a header item, with its adapter and position, to
 * VinylFragment.showDescriptionFromHolder, so the fragment shows its vinyl description dialog.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class VinylDescriptionClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final VinylFragment fragment;

    public VinylDescriptionClickListener(VinylFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        VinylFragment.showDescriptionFromHolder(fragment, baseRecyclerAdapter, position);
    }
}
