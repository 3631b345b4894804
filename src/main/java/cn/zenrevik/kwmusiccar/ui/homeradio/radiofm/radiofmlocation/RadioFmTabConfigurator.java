/*
 * Tab callback handed to TabIndicatorBinder. Each onConfigureTab forwards the tab, its position
 * and the location list captured at bind time to the fragment's configureTab, which titles the tab
 * from that list.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.uilib.TabIndicatorBinder;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class RadioFmTabConfigurator implements TabIndicatorBinder.OnConfigureTabCallback {
    public final RadioFmLocationFragment fragment;
    public final List locations;

    public RadioFmTabConfigurator(RadioFmLocationFragment fragment, List locations) {
        this.fragment = fragment;
        this.locations = locations;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        RadioFmLocationFragment.dispatchConfigureTab(this.fragment, this.locations, tab, position);
    }
}
