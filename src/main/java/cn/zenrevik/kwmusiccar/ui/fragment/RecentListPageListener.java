/*
 * Page listener that passes each scroll-state value, unchanged, to
 * RecentListFragment.dispatchPlaySmallVisibility. The fragment captured at construction goes with
 * it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;

public final class RecentListPageListener implements LazyLoadFragment.OnPageChangeListener {
    public final RecentListFragment fragment;

    public RecentListPageListener(RecentListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onScrollStateChanged(int i) {
        RecentListFragment.dispatchPlaySmallVisibility(fragment, i);
    }
}
