/*
 * Wires the status view's retry action to the fragment. Each retry reruns the fragment's data load
 * through its static dispatcher.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.kwmusiccar.ui.StatusView;

/** Forwards a retry request to the owning fragment. */
public final class HiResZoneRetryListener implements StatusView.RetryListener {
    public final HiResZoneFragment fragment;

    public HiResZoneRetryListener(HiResZoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        HiResZoneFragment.dispatchLoadData(fragment);
    }
}
