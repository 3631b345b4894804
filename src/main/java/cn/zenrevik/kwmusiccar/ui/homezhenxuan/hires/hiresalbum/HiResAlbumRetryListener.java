/*
 * A retry press on the status view reloads the captured fragment's content through
 * HiResAlbumFragment.loadFromFragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class HiResAlbumRetryListener implements StatusView.RetryListener {
    public final HiResAlbumFragment fragment;

    public HiResAlbumRetryListener(HiResAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        HiResAlbumFragment.loadFromFragment(fragment);
    }
}
