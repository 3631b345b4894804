/*
 * Retry listener for a StatusView that, on each onRetry, passes the stored fragment to
 * HomeZhenxuanFragment.dispatchPlayAllVipSongs and does nothing else itself.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class ZhenxuanActionCallbackFour implements StatusView.RetryListener {
    public final HomeZhenxuanFragment fragment;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanActionCallbackFour(HomeZhenxuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        HomeZhenxuanFragment.dispatchPlayAllVipSongs(fragment);
    }
}
