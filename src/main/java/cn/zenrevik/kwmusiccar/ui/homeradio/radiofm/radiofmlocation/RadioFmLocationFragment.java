/*
 * Shows radio locations as tabs: a TabLayout sits above a ViewPager2 whose pages are
 * RadioFmSublistFragment instances, one per location. onViewCreated builds the views. The
 * StatusView is only created, and the presenter only attached and asked to load, in
 * onFragmentFirstVisible, so an earlier showLoading does nothing. Results arrive in showLocations,
 * which keeps a copy and calls bindLocations to refill LocationPagerAdapter and rebuild the
 * TabIndicatorBinder. configureTab and setTabTitle then give each tab a TextView, and the
 * page-change callback restyles them. Each method first checks a bit in SwordSwitches.switches1
 * and returns without running its own body when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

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

import cn.zenrevik.base.bean.fm.Location;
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

import imageutil.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioFmLocationFragment extends BaseMvpFragment<RadioFmLocationView, RadioFmLocationPresenter> implements RadioFmLocationView {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Last list shown. updateFreeModeState rebinds from it so that a skin change also reaches tabs
     * that are already loaded.
     */
    private List<Location> locations = new ArrayList<>();
    private StatusView stateView;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Current tab binder. It is detached before a replacement is attached in bindLocations, and
     * again in onDestroyView.
     */
    private TabIndicatorBinder tabLayoutMediator;
    private LocationPagerAdapter pagerAdapter;

    /**
     * The title bar and content layouts are registered here for the base fragment to use.
     */
    public RadioFmLocationFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_radio_fm_category);
    }

    /**
     * Static entry so that RetryCallback, in the same package, can reach the private
     * loadLocations.
     */
    public static void reloadLocations(RadioFmLocationFragment fragment) {
        fragment.loadLocations();
    }

    private void loadLocations() {
        byte[] patchSwitches = SwordSwitches.switches1;
        // This is the same gate as in every method here: a set switch bit plus a supported proxy
        // result skips the method's own body.
        if (patchSwitches != null && ((patchSwitches[440] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3528);
            if (proxyResult.isSupported) {
                return;
            }
        }
        presenter.loadLocations();
    }

    private void configureTab(List<Location> locations, TabLayout.Tab tab, int position) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[441] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{locations, tab, Integer.valueOf(position)}, this, 3532);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // position indexes the list captured by RadioFmTabConfigurator, so it must be below that
        // list's size.
        String title = locations.get(position).getName();
        setTabTitle(tab, title);
    }

    private void setTabTitle(TabLayout.Tab tab, String title) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[436] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{tab, title}, this, 3496);
            if (proxyResult.isSupported) {
                return;
            }
        }
        TextView textView = new TextView(getActivity());
        textView.setText(title);
        // The colour selector depends on deep mode at creation time, so an existing tab keeps its
        // colours until new tab views are made.
        int resId = SkinManager.getInstance().isDeepMode() ? R.color.fm_category_tab_selector_deep : R.color.fm_category_tab_selector;
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), resId));
        // The dimension is already in pixels, so the unit is PX and the size is not scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fm_category_tab_txt));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setCustomView(textView);
    }

    // 选中页变化时更新标签字体样式
    private void updateTabStyles(TabLayout tabLayout, int position) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[437] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{tabLayout, Integer.valueOf(position)}, this, 3504);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Each tab's custom view is cast to TextView without a check, so it must be the view set
        // by setTabTitle. The selected tab gets bold text and the top_navi_line drawable. The
        // others get normal text and -1 in its place.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView textView = (TextView) tab.getCustomView();
            if (i == position) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ImageUtils.setBottomDrawable(textView, R.drawable.top_navi_line);
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ImageUtils.setBottomDrawable(textView, -1);
            }
        }
    }

    private void bindLocations(List<Location> locations) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[435] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(locations, this, 3485);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Nothing is bound before onViewCreated creates the adapter, although showLocations has
        // already kept the list in the field.
        if (pagerAdapter != null) {
            // The adapter copies the list, and notifyDataSetChanged then makes ViewPager2 rebuild
            // its pages.
            pagerAdapter.setLocations(locations);
            pagerAdapter.notifyDataSetChanged();
            if (tabLayoutMediator != null) {
                // The old binder is detached first so that only the new one stays linked to
                // tabLayout and viewPager.
                tabLayoutMediator.detach();
            }
            // The new configurator captures this same list, so tab titles line up with the
            // adapter's pages.
            tabLayoutMediator = new TabIndicatorBinder(tabLayout, viewPager, new RadioFmTabConfigurator(this, locations));
            tabLayoutMediator.attach();
        }
    }

    /**
     * Static entry used by RadioFmTabConfigurator to reach the private configureTab.
     */
    public static void dispatchConfigureTab(RadioFmLocationFragment fragment, List list, TabLayout.Tab tab, int position) {
        fragment.configureTab(list, tab, position);
    }

    @Override
    public RadioFmLocationPresenter createPresenter() {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[429] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3433);
            if (proxyResult.isSupported) {
                return (RadioFmLocationPresenter) proxyResult.result;
            }
        }
        return new RadioFmLocationPresenter();
    }

    @Override
    public void showLoading() {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[439] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3514);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // stateView stays null until onFragmentFirstVisible runs, so a loading request before then
        // has no visible effect.
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void showLocations(List<Location> locations) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[440] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(locations, this, 3521);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The loading or error overlay is hidden even when the list is null. A null list leaves
        // the tabs untouched.
        if (stateView != null) {
            stateView.hideStateAndLoading();
        }
        if (locations == null) {
            return;
        }
        // The list is copied rather than stored, so later edits to the caller's list do not change
        // what updateFreeModeState rebinds.
        this.locations.clear();
        this.locations.addAll(locations);
        bindLocations(locations);
    }

    @Override
    public void updateFreeModeState(boolean state) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[432] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(state, this, 3464);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.updateFreeModeState(state);
        // The background follows the new mode: true selects deep_background, false selects
        // main_background_color. The play control is given the same flag.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(state ? R.color.deep_background : R.color.main_background_color), getRootView());
        PlayController playController = getPlayControl();
        // This is null when onViewCreated skipped initPlayControl for the portrait layout.
        if (playController != null) {
            playController.applyTheme(state);
        }
        // Rebinds only when data exists. The call from onViewCreated comes before any load, so
        // there it only sets colours.
        if (locations != null && locations.size() > 0) {
            bindLocations(locations);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[428] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 3426);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[434] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3473);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onDestroyView();
        // Unregistering the callback and detaching the binder stop them from holding listeners
        // into a destroyed view. The fields themselves are not cleared.
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[429] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3440);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_title)).setText(getResources().getText(R.string.fm_city));
        view.findViewById(R.id.radio_fm_category_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        // The play control bar is set up only outside the portrait layout, and it is given this
        // fragment's source type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        pagerAdapter = new LocationPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // With saving turned off, the pager does not restore its own state after recreation, so
        // pages come only from the reloaded list.
        viewPager.setSaveEnabled(false);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                byte[] patchSwitches = SwordSwitches.switches1;
                if (patchSwitches != null && ((patchSwitches[423] >> 6) & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 3391);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Restyles every tab so that only the newly selected one is bold and carries
                // top_navi_line.
                updateTabStyles(tabLayout, position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Applies the current skin mode right after the views exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onStateChanged(int state) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[439] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(state, this, 3516);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (stateView == null) {
            return;
        }
        stateView.hideStateAndLoading();
        // Any state other than empty or no network is shown as a server error.
        if (state == BasePresenter.STATE_EMPTY) {
            stateView.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[438] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 3511);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            // Retry on the status view goes through RetryCallback to reloadLocations.
            this.stateView = new StatusView(rootView, new RetryCallback(this));
        }
        // The view is attached before loading so that the presenter has a view to send loading,
        // states and results to.
        this.presenter.attachView(this);
        presenter.loadLocations();
    }

    /**
     * Keeps its own copy of the locations. For the pager to see a change, setLocations must be
     * followed by notifyDataSetChanged, as bindLocations does.
     */
    static class LocationPagerAdapter extends FragmentStateAdapter {

        private final List<Location> locations = new ArrayList<>();

        public LocationPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        public void setLocations(List<Location> newLocations) {
            byte[] patchSwitches = SwordSwitches.switches1;
            if (patchSwitches != null && ((patchSwitches[425] >> 7) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(newLocations, this, 3408);
                if (proxyResult.isSupported) {
                    return;
                }
            }
            locations.clear();
            locations.addAll(newLocations);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            byte[] patchSwitches = SwordSwitches.switches1;
            if (patchSwitches != null && ((patchSwitches[424] >> 4) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 3397);
                if (proxyResult.isSupported) {
                    return (Fragment) proxyResult.result;
                }
            }
            // position is below getItemCount, so it indexes this adapter's own copy. Each page is
            // built from that location's id.
            return new RadioFmSublistFragment(2, locations.get(position).getId().intValue());
        }

        @Override
        public int getItemCount() {
            byte[] patchSwitches = SwordSwitches.switches1;
            if (patchSwitches != null && ((patchSwitches[425] >> 0) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3401);
                if (proxyResult.isSupported) {
                    return ((Integer) proxyResult.result).intValue();
                }
            }
            // The page count is the size of the last list passed to setLocations, which is zero
            // before the first bind.
            return locations.size();
        }
    }
}
