/*
 * Item click listener that passes the stored fragment, the clicked adapter and the position,
 * unchecked, to HomeZhenxuanFragment.dispatchHiresItemPlayClick, which does all the handling.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class ZhenxuanRowCallbackSeven implements BaseRecyclerAdapter.OnItemClickListener {
    public final HomeZhenxuanFragment fragment;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanRowCallbackSeven(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        HomeZhenxuanFragment.dispatchHiresItemPlayClick(fragment, adapter, position);
    }
}
