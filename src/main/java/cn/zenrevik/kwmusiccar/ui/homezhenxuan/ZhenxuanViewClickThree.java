/*
 * Click listener that passes the stored fragment and the clicked view to
 * HomeZhenxuanFragment.dispatchSurroundMoreClick and does nothing else itself.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.View;

public final class ZhenxuanViewClickThree implements View.OnClickListener {
    public final HomeZhenxuanFragment fragment;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanViewClickThree(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        HomeZhenxuanFragment.dispatchSurroundMoreClick(fragment, it);
    }
}
