/*
 * An abstract base for screens that show a tab strip above a ViewPager2. Subclasses provide the
 * pager adapter, set up each tab, and react to tab selection. onViewCreated builds the pager first
 * and then binds the tabs to it. Each page change records the position in pageFlag before the
 * subclass hook runs. The background and tab text colours follow the skin mode. onDestroyView
 * unregisters the page callback, detaches the binder and clears the adapter in that order.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.uilib.TabIndicatorBinder;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.google.android.material.tabs.TabLayout;

/**
 * fragment填放viewpager
 */
public abstract class TabViewPaperFragment extends BaseKuwoFragment {

    protected TabLayout tabLayout;
    protected ViewPager2 viewPager;
    private TabIndicatorBinder tabIndicatorBinder;
    /**
     * Kept as a field so the same instance can be unregistered in onDestroyView.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public TabViewPaperFragment() {
        setLayoutId(R.layout.fragment_tab_viewpaper);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootLayout = view.findViewById(R.id.content_root);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button navigates up through the navigation controller found from the
                // clicked view.
                Navigation.findNavController(v).navigateUp();
            }
        });
        tabLayout = view.findViewById(R.id.tab_layout);

        viewPager = view.findViewById(R.id.view_pager);
        // The pager gets its adapter before the tab binder attaches to it.
        initViewPager();
        initTabLayout();
        // Runs after the tabs exist, so the colour loop can reach their custom views.
        updateFreeModeState(shouldApplySkin());
    }

    /**
     * 是否使用皮肤规则
     */
    public boolean shouldApplySkin(){
        // Defaults to true, which gives the deep colours. A subclass returning false gets the
        // normal background and the light tab selector.
        return true;
    }

    private void initTabLayout() {
        tabIndicatorBinder = new TabIndicatorBinder(tabLayout, viewPager,
                new TabIndicatorBinder.OnConfigureTabCallback() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        configureTab(tab, position);
                    }
                });
        tabIndicatorBinder.attach();
    }

    public abstract void configureTab(@NonNull TabLayout.Tab tab, int position);

    public abstract FragmentStateAdapter createPagerAdapter();

    private void initViewPager() {
        FragmentStateAdapter adapter = createPagerAdapter();
        // If the subclass returns null, the pager is left without an adapter.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // pageFlag is updated before the subclass hook, so the hook already sees the new
                // position.
                pageFlag = position;
                onTabSelected(tabLayout, position);
            }
        };
        // Turns off the pager's own view-state saving, so it does not restore its position itself.
        viewPager.setSaveEnabled(false);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    public abstract void onTabSelected(TabLayout tabLayout, int position);

    private void releaseTabMediator() {
        // The binder is null if onDestroyView runs before the tabs were set up.
        if (tabIndicatorBinder != null) {
            tabIndicatorBinder.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        releaseTabMediator();
        if (viewPager != null) {
            // Clearing the adapter and the field releases the pager's pages along with the
            // destroyed view.
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void updateFreeModeState(boolean isFreeModeOn) {
        super.updateFreeModeState(isFreeModeOn);
        if (isFreeModeOn) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // Tab colouring is skipped when the tabs have not been built or when there is no context.
        // Only tabs whose custom view is a TextView get the selector, for example
        // sound_effect_tab_selector in deep mode.
        if (tabLayout == null) return;
        Context context = getContext();
        if (context == null) return;
        int colorIdRes = isFreeModeOn ? R.color.sound_effect_tab_selector : R.color.sound_effect_tab_selector_light;
        for (int i = 0, n = tabLayout.getTabCount(); i < n; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = tab == null ? null : tab.getCustomView();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                ColorStateList list = ContextCompat.getColorStateList(context, colorIdRes);
                textView.setTextColor(list);
            }
        }
    }
}
