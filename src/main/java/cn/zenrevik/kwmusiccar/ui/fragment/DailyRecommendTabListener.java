/*
 * Tab callback used by TabIndicatorBinder. When asked to configure a tab, it passes the tab, its
 * position and the fragment given at construction to DailyRecommendFragment.bindTab.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.uilib.TabIndicatorBinder;
import com.google.android.material.tabs.TabLayout;

public final class DailyRecommendTabListener implements TabIndicatorBinder.OnConfigureTabCallback {
    public final DailyRecommendFragment fragment;

    public DailyRecommendTabListener(DailyRecommendFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        DailyRecommendFragment.bindTab(fragment, tab, position);
    }
}
