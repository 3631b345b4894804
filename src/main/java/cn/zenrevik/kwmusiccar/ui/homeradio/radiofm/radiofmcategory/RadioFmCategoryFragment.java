/*
 * Shows radio FM categories as tabs over a ViewPager2 whose pages are sublist fragments, one per
 * category. onViewCreated wires the tabs, the pager and the page-change styling;
 * onFragmentFirstVisible creates the status panel, attaches the view and asks the presenter to
 * load. The presenter answers through showCategories, which copies the list and rebuilds both the
 * adapter and the TabIndicatorBinder, or through showLoading and onStateChanged, which drive the
 * panel. updateFreeModeState reapplies colours and, when categories are held, rebuilds the tabs so
 * their text colours follow the current mode. Each method returns early when its SwordSwitches bit
 * is set and SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.uilib.TabIndicatorBinder;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist.RadioFmSublistFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import category.CategoryItem;

import imageutil.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioFmCategoryFragment extends BaseMvpFragment<RadioFmCategoryView, RadioFmCategoryPresenter> implements RadioFmCategoryView {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Kept so onDestroyView can unregister the same callback instance from the pager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Null until onFragmentFirstVisible finds a root view; loading and state calls that arrive
     * earlier are dropped.
     */
    private StatusView categoryPanel;
    /**
     * Replaced on each bindCategories; the previous instance is detached first so only one binder
     * drives the tabs.
     */
    private TabIndicatorBinder tabMediator;
    /**
     * The fragment's own copy of the last non-null category list. updateFreeModeState rebinds from
     * it, and it outlives the view, so a recreated view can rebuild its tabs through the call to
     * updateFreeModeState in onViewCreated.
     */
    private final List<CategoryItem> categories = new ArrayList<>();

    public RadioFmCategoryFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_radio_fm_category);
    }

    /**
     * Static bridge used by CategoryReloadListener to reach the private loadCategories on retry.
     */
    public static void retryLoad(RadioFmCategoryFragment fragment) {
        fragment.loadCategories();
    }

    @Override
    public RadioFmCategoryPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3701);
            if (result.isSupported) {
                return (RadioFmCategoryPresenter) result.result;
            }
        }
        return new RadioFmCategoryPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[463] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3705).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.text_title);
        tvTitle.setText(getResources().getText(R.string.fm_category));
        view.findViewById(R.id.radio_fm_category_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout.setTabIndicatorFullWidth(false);
        // Play control is initialised only when shouldUsePortraitLayout is false; for that reason
        // updateFreeModeState null-checks getPlayControl.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            this.initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        pagerAdapter = new CategoryPagerAdapter(this);
        // With state saving off, ViewPager2 does not save and restore its own state across view
        // recreation; pages are rebuilt from the categories instead.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // Page swipes restyle the tabs so the selected one is bold and carries the indicator
        // drawable.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[418] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 3348).isSupported) {
                    return;
                }
                updateTabSelection(tabLayout, position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);
        // Applies the current deep-mode colours once the views exist; when categories are already
        // held, this also rebuilds the tabs.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void showCategories(List<CategoryItem> categoryItems) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[479] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(categoryItems, this, 3833).isSupported) {
            return;
        }
        // The panel is cleared even for a null list, which is then ignored and leaves the earlier
        // tabs in place.
        if (categoryPanel != null) {
            categoryPanel.hideStateAndLoading();
        }
        if (categoryItems == null) {
            return;
        }
        // Copied so later rebinds do not depend on the caller's list; the caller's own list still
        // goes to bindCategories, so its titles are used for these tabs.
        categories.clear();
        categories.addAll(categoryItems);
        bindCategories(categoryItems);
    }

    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[478] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3830).isSupported) {
            return;
        }
        // Before onFragmentFirstVisible there is no panel, so state changes are ignored.
        if (categoryPanel == null) {
            return;
        }
        categoryPanel.hideStateAndLoading();
        // STATE_EMPTY shows the empty view and STATE_NO_NETWORK the network error; every other
        // state, including unknown codes, shows the server error.
        if (state == BasePresenter.STATE_EMPTY) {
            categoryPanel.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            categoryPanel.showNetworkError();
        } else {
            categoryPanel.showServerError();
        }
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[478] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3827).isSupported) {
            return;
        }
        if (categoryPanel != null) {
            categoryPanel.showLoading();
        }
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[464] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(freeMode, this, 3719).isSupported) {
            return;
        }
        super.updateFreeModeState(freeMode);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(freeMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        PlayController playControl = getPlayControl();
        if (playControl != null) {
            playControl.applyTheme(freeMode);
        }
        // Tab text colours are fixed when setTabTitle creates each TextView, so a mode change
        // needs the tabs rebuilt. The rebuilt tabs start in normal style, so the selection is
        // restyled for the pager's current item.
        if (categories.size() > 0) {
            bindCategories(categories);
            if (tabLayout != null && viewPager != null) {
                updateTabSelection(tabLayout, viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3696).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[477] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3820).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            // The panel is created before loading starts so loading and error states have
            // somewhere to show; its retry goes through CategoryReloadListener.
            categoryPanel = new StatusView(rootView, new CategoryReloadListener(this));
        }
        // The view is attached before loading so the reply can reach showCategories through
        // getView.
        presenter.attachView(this);
        presenter.loadCategories();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3764).isSupported) {
            return;
        }
        super.onDestroyView();
        // Unregisters the page callback and detaches the tab binder so neither keeps working
        // against the destroyed views.
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    private void loadCategories() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[479] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3838).isSupported) {
            return;
        }
        presenter.loadCategories();
    }

    private void updateTabSelection(TabLayout tabLayout, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        int shiftedValue = 5 >> 0;
        if (switches1 != null && (switches1[472] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tabLayout, position}, this, 3782).isSupported) {
            return;
        }
        // Assumes every tab carries the TextView custom view set by setTabTitle. For example, with
        // three tabs and position 1, tab 1 becomes bold with top_navi_line below it, while tabs 0
        // and 2 get normal type and a bottom drawable of -1.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            TextView tabTextView = (TextView) tabAt.getCustomView();
            if (i == position) {
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ImageUtils.setBottomDrawable(tabTextView, R.drawable.top_navi_line);
            } else {
                ImageUtils.setBottomDrawable(tabTextView, -1);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private void bindCategories(List<CategoryItem> categories) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(categories, this, 3771).isSupported) {
            return;
        }
        // Before onViewCreated there is no adapter, and the call does nothing.
        if (pagerAdapter == null) {
            return;
        }
        // The adapter keeps its own copy, and notifyDataSetChanged makes the pager rebuild its
        // pages from the new list.
        pagerAdapter.setCategories(categories);
        pagerAdapter.notifyDataSetChanged();
        // The old binder is detached before a new one is attached with the same list, so tab
        // positions line up with adapter positions.
        if (tabMediator != null) {
            tabMediator.detach();
        }
        tabMediator = new TabIndicatorBinder(tabLayout, viewPager, new CategoryTabBinder(this, categories));
        tabMediator.attach();
    }

    /**
     * Static bridge used by CategoryTabBinder to reach the private configureTab.
     */
    public static void bindTab(RadioFmCategoryFragment fragment, List categories, TabLayout.Tab tab, int position) {
        fragment.configureTab(categories, tab, position);
    }

    private void configureTab(List categories, TabLayout.Tab tab, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[480] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{categories, tab, position}, this, 3844).isSupported) {
            return;
        }
        // position indexes the list captured by CategoryTabBinder and must be below its size.
        CategoryItem item = (CategoryItem) categories.get(position);
        setTabTitle(tab, item.getTitle());
    }

    private void setTabTitle(TabLayout.Tab tab, String title) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[472] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tab, title}, this, 3778).isSupported) {
            return;
        }
        TextView txtVTab = new TextView(getActivity());
        txtVTab.setText(title);
        // The colour selector depends on deep mode at creation time, so tabs made earlier keep
        // their old colours until they are rebuilt.
        int res = SkinManager.getInstance().isDeepMode() ? R.color.fm_category_tab_selector_deep : R.color.fm_category_tab_selector;
        txtVTab.setTextColor(ContextCompat.getColorStateList(getContext(), res));
        // getDimensionPixelSize returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        txtVTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fm_category_tab_txt));
        txtVTab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(txtVTab);
    }

    /**
     * Holds its own copy of the categories; item count and page creation both read it, so
     * setCategories must be followed by notifyDataSetChanged.
     */
    static class CategoryPagerAdapter extends FragmentStateAdapter {
        private final List<CategoryItem> categories = new ArrayList<>();

        public CategoryPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public void setCategories(List<CategoryItem> categoryItemList) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[421] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(categoryItemList, this, 3375).isSupported) {
                return;
            }
            categories.clear();
            categories.addAll(categoryItemList);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[419] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 3356);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }
            }
            // Each page is a RadioFmSublistFragment given 1 and the id of the category at that
            // position.
            RadioFmSublistFragment subCategoryFragment = new RadioFmSublistFragment(1, categories.get(position).getId());
            return subCategoryFragment;
        }

        @Override
        public int getItemCount() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[420] >> 4 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3365);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
            }
            return categories.size();
        }
    }
}
