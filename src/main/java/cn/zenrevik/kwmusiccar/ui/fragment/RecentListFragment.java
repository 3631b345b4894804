/*
 * Shows the recently played screen: a title bar over a ViewPager of tabs with an indicator,
 * holding a music list, a PrineDor page, and optional vinyl and 51 tabs. onViewCreated drives the
 * setup in order: it parses scheme params to pick an initial tab, builds the tab titles, then
 * initViews creates one page per title and binds the indicator to the pager. Each page gets a
 * listener that can show or hide the small play bar through setPlaySmallVisibility. Most methods
 * first check a SwordSwitches bit and, when SwordProxy reports the call supported, skip their own
 * body in favor of the proxy.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.navigation.NavigationManager;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

public class RecentListFragment extends BaseKuwoFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private KwIndicator indicator;
    private List<String> tabTitles;
    /**
     * Both flags gate a tab in three places: the titles in onViewCreated, the page list in
     * createFragments and the index remapping in onSchemeParamsParsed. All three must agree or
     * titles and pages stop lining up.
     */
    private boolean show51Tab = true;
    private boolean showVinylTab = true;
    /**
     * -1 means no tab is preselected; any other value is applied by initViews after the indicator
     * is bound.
     */
    private int initialTab = -1;
    /**
     * Stays null until initViews runs, which is why setPlaySmallVisibility checks it before use.
     */
    private View playSmallLayout;

    /**
     * Portrait and landscape each get their own title and content layouts; onViewCreated also sets
     * up the play control only in landscape.
     */
    public RecentListFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_recent_vertical);
            return;
        }
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_recent);
    }

    // Lets the page listener toggle the small play bar.
    public static void dispatchPlaySmallVisibility(RecentListFragment fragment, int visibility) {
        fragment.setPlaySmallVisibility(visibility);
    }

    /**
     * Builds one page per tab, in title order, each with arguments carrying its title, a source
     * type rooted at this page's source type, and a list type.
     */
    private List<BaseKuwoFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and the proxy supports the call, its result list replaces the
        // one built below.
        if (switches1 != null && (switches1[384] & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3073);
            if (proxyOneArg.isSupported) {
                return (List) proxyOneArg.result;
            }
        }
        List<BaseKuwoFragment> list = new ArrayList<>();
        // All four pages are created even when a flag leaves one out of the list; only the ones
        // added are used.
        BaseKuwoFragment downloadFragment = new MusicListFragment();
        BaseKuwoFragment recentFragment = new RecentPrineDorFragment();
        BaseKuwoFragment vinylFragment = new MusicListFragment();
        BaseKuwoFragment fiveOneFragment = new MusicListFragment();
        list.add(downloadFragment);
        list.add(recentFragment);
        if (showVinylTab) {
            list.add(vinylFragment);
        }
        if (show51Tab) {
            list.add(fiveOneFragment);
        }
        int i = 0;
        // The loop walks tabTitles and reads list.get(i), so the titles must be built under the
        // same flags as the list, or get(i) throws IndexOutOfBoundsException.
        while (i < this.tabTitles.size()) {
            String title = this.tabTitles.get(i);
            Bundle args = createArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
            // The list type follows the tab's position. Position 1, the PrineDor tab, gets no
            // type.
            if (i == 0) {
                args.putInt("key_musiclist_type", 1);
            } else if (i == 2) {
                args.putInt("key_musiclist_type", 20);
            } else if (i == 3) {
                args.putInt("key_musiclist_type", 21);
            }
            BaseKuwoFragment currentFragment = list.get(i);
            if (currentFragment != null) {
                // Only the first tab inherits auto_play from this fragment's own arguments,
                // defaulting to false when the key is absent.
                if (i == 0) {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        args.putBoolean("auto_play", arguments.getBoolean("auto_play", false));
                    }
                }
                // The cast on the next line needs every page to be a LazyLoadFragment, or it
                // throws ClassCastException.
                currentFragment.setArguments(args);
                ((LazyLoadFragment) currentFragment).setPageChangeListener(new RecentListPageListener(this));
            }
            i++;
        }
        return list;
    }

    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        // The body runs unless the switch bit is set and the proxy supports the call.
        if (!(switches1 != null && (switches1[383] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 3068).isSupported)) {
            playSmallLayout = rootView.findViewById(R.id.layout_play_small);
            TextView tvTitle = rootView.findViewById(R.id.text_title);
            tvTitle.setText(getString(R.string.text_recently));
            rootView.findViewById(R.id.iv_search).setOnClickListener(this);
            rootView.findViewById(R.id.tv_icon_back).setOnClickListener(this);
            indicator = rootView.findViewById(R.id.indicator);
            viewPager = rootView.findViewById(R.id.viewpager);
            // The indicator shows exactly tabTitles, so its entries match the pager's pages only
            // while createFragments keeps the same order.
            TextIndicator adapter = IndicatorFactory.create(getContext(), tabTitles);
            indicator.setNavigator(adapter);
            indicator.setVisibility(View.VISIBLE);
            KuwoPagerAdapter kuwoPagerAdapter = new KuwoPagerAdapter(getChildFragmentManager(), createFragments());
            viewPager.setAdapter(kuwoPagerAdapter);
            // The offscreen limit equals the page count, so every tab stays alive once created
            // instead of being rebuilt on swipe.
            viewPager.setOffscreenPageLimit(kuwoPagerAdapter.getCount());
            indicator.bindViewPager(viewPager);
            // initialTab was set earlier by parseSchemeParams in onViewCreated, so the jump
            // happens after pager and indicator are bound.
            if (initialTab != -1) {
                viewPager.setCurrentItem(initialTab);
            }
        }
    }

    public static void refreshRecent() {
        byte[] switches1 = SwordSwitches.switches1;
        // Falls back to the default recent-play jump unless the switch bit is set and the proxy
        // supports the call.
        if (switches1 == null || (switches1[381] & 1) == 0 || !SwordProxy.proxyOneArg(null, null, 3049).isSupported) {
            JumpUtils.openRecentPlayDefault();
        }
    }

    private void setPlaySmallVisibility(int visibility) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[388] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(visibility), this, 3107).isSupported) {
            return;
        }
        if (playSmallLayout != null) {
            // Any value other than VISIBLE, including INVISIBLE, hides the bar with GONE, so it
            // frees its layout space.
            if (visibility == View.VISIBLE) {
                playSmallLayout.setVisibility(View.VISIBLE);
            } else {
                playSmallLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[382] >> 1 & 1) == 0
                || !SwordProxy.proxyMoreArgs(new Object[]{savedInstanceState, jsonObject}, this, 3058).isSupported) {
            super.onSchemeParamsParsed(savedInstanceState, jsonObject);
            // On a restored instance no tab is forced, and the scheme's tab index is ignored.
            if (savedInstanceState != null) {
                this.initialTab = -1;
                return;
            }
            // The index assumes the full tab order: 0 music, 1 PrineDor, 2 vinyl, 3 the 51 tab.
            // The fallback value is 0.
            this.initialTab = StringUtils.parseIntOr(jsonObject.optString(LaunchCounter.TAB_INDEX_KEY), 0);
            // Indices after a hidden tab shift down by one and the hidden tab's own index falls
            // back to 0. Example: with vinyl hidden and 51 shown, index 3 passes the first block
            // unchanged, then becomes 2 here, which is where the 51 tab sits.
            if (!this.show51Tab) {
                int tab = this.initialTab;
                if (tab == 3) {
                    this.initialTab = 0;
                } else if (tab > 3) {
                    this.initialTab = tab - 1;
                }
            }
            if (!this.showVinylTab) {
                int tab = this.initialTab;
                if (tab == 2) {
                    this.initialTab = 0;
                } else if (tab > 2) {
                    this.initialTab = tab - 1;
                }
            }
        }
    }

    @Override
    public String getPageType() {
        return "PlayRecord";
    }

    @Override
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[387] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3099);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        // The name is looked up once and cached in the inherited pageName field.
        if (this.pageName == null) {
            this.pageName = getString(R.string.text_recently);
        }
        return this.pageName;
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[386] & 1) == 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(isFreeMode), this, 3089).isSupported) {
            super.updateFreeModeState(isFreeMode);
            // Free mode uses the deep background and normal mode the main one, both read from the
            // current skin.
            if (isFreeMode) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            } else {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            }
            // The indicator is null until initViews runs, so a call made before the views exist
            // only changes the background.
            KwIndicator kwIndicator = this.indicator;
            if (kwIndicator != null) {
                kwIndicator.refresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[385] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 3083).isSupported)) {
            int id = view.getId();
            // Only the search and back views are wired to this listener; search releases
            // SearchFragment resources and back pops the navigation stack.
            if (id != R.id.iv_search) {
                if (id == R.id.tv_icon_back) {
                    NavigationManager.popBackStack();
                }
            } else {
                SearchFragment.releaseResources();
            }
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[386] >> 4 & 1) == 0 || !SwordProxy.proxyOneArg(null, this, 3093).isSupported) {
            super.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[382] >> 7 & 1) == 0 || !SwordProxy.proxyOneArg(null, this, 3064).isSupported) {
            super.onDestroyView();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[381] >> 3 & 1) == 0
                || !SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3052).isSupported) {
            super.onViewCreated(view, savedInstanceState);
            // Parsing must come before initViews, because it sets initialTab and the flags are
            // then read while building titles and pages.
            parseSchemeParams(savedInstanceState, getArguments());
            // Portrait layouts get no play control here, so getPlayControl is used only after
            // initPlayControl has run.
            if (!ScreenUtils.shouldUsePortraitLayout()) {
                initPlayControl(view);
                getPlayControl().setSourceType(getSourceType());
            }
            // The two fixed titles come first and the optional ones follow in the order
            // createFragments adds pages.
            this.tabTitles = new ArrayList<>();
            this.tabTitles.add(getString(R.string.mine_downloaded_music));
            this.tabTitles.add(getString(R.string.mine_downloaded_ct));
            if (this.showVinylTab) {
                this.tabTitles.add(getString(R.string.text_item_name_vinyl));
            }
            if (this.show51Tab) {
                this.tabTitles.add(getString(R.string.text_item_name_51));
            }
            initViews(view);
            // Applies the current skin mode once the indicator exists, so its refresh takes
            // effect.
            updateFreeModeState(SkinManager.getInstance().isDeepMode());
        }
    }
}
