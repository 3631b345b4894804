/*
 * Connects a StatusView retry action to the fragment by forwarding each onRetry call to
 * VipSongListFragment.handleRetry for the stored fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class VipSongListRefreshCallback implements StatusView.RetryListener {
    public final VipSongListFragment fragment;
    public VipSongListRefreshCallback(VipSongListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onRetry() {
        VipSongListFragment.handleRetry(fragment);
    }
}
