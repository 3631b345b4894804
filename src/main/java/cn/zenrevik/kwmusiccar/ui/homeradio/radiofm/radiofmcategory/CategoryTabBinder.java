/*
 * Carries the fragment and the category list captured at bind time, and forwards each tab
 * configuration call to the fragment, which titles that tab from the list at the same position.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.base.uilib.TabIndicatorBinder;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class CategoryTabBinder implements TabIndicatorBinder.OnConfigureTabCallback {
    public final RadioFmCategoryFragment fragment;
    public final List categories;

    public CategoryTabBinder(RadioFmCategoryFragment radioFmCategoryFragment, List list) {
        this.fragment = radioFmCategoryFragment;
        this.categories = list;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        RadioFmCategoryFragment.bindTab(this.fragment, this.categories, tab, position);
    }
}
