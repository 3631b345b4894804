/*
 * Item-click listener tied to one CTDownLoadingFragment. It passes that fragment, the adapter and
 * the clicked position to the static CTDownLoadingFragment.onItemClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class CTDownLoadingItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Set once in the constructor, so every click goes to the same fragment.
     */
    public final CTDownLoadingFragment fragment;

    public CTDownLoadingItemClickListener(CTDownLoadingFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        CTDownLoadingFragment.onItemClick(fragment, adapter, position);
    }
}
