/*
 * Retry listener that, when StatusView reports a retry, calls RecommendFragment.refreshFragment on
 * the fragment captured at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class RecommendReloadListener implements StatusView.RetryListener {
    public final RecommendFragment fragment;

    public RecommendReloadListener(RecommendFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onRetry() { RecommendFragment.refreshFragment(fragment); }
}
