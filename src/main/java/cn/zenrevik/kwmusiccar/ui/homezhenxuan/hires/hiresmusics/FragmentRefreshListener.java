/*
 * Bridges a StatusView retry request to HiResMusicFragment.reloadDataStatic for the fragment given
 * at construction, keeping no other state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class FragmentRefreshListener implements StatusView.RetryListener {
    public final HiResMusicFragment fragment;

    public FragmentRefreshListener(HiResMusicFragment hiResMusicFragment) {
        this.fragment = hiResMusicFragment;
    }

    @Override
    // cn.zenrevik.kwmusiccar.ui.StatusView.RetryListener
    public final void onRetry() {
        HiResMusicFragment.reloadDataStatic(this.fragment);
    }
}
