/*
 * Hosts the daily recommendation screen: a two-page ViewPager2 of DailyRecommendListFragment pages
 * under a custom tab strip, over a background image and a Lottie animation. Launch arguments or
 * scheme params set initialTab and autoPlay, which createFragments turns into a per-page auto-play
 * flag. After the view is created, initViews binds the views and setupViewPager builds the adapter
 * and attaches a TabIndicatorBinder. updateFreeModeState reapplies the deep or light styling to
 * the background, the title, every tab and every page. onDestroyView undoes the pager, binder and
 * animation setup, but the fragment list is kept for the next view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwTabLayout;
import cn.zenrevik.base.uilib.TabIndicatorBinder;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.RequestPresenter;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import mvpview.BaseView;

import org.json.JSONObject;

public class DailyRecommendFragment extends ImmerseStatusBarFragment<BaseView, RequestPresenter> implements BaseView,
        TabLayout.OnTabSelectedListener {

    private KwTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * The length of this array sets the number of pages that createFragments builds, and
     * updateTabStyle indexes into it by tab position to get each title.
     */
    private String[] tabTitles = {"发现", "新热"};

    // fragment的tab对应的viewPager2的用法
    private List<Fragment> fragments;
    private boolean autoPlay = false;
    /**
     * A value of -1 means no tab was requested, and setupViewPager then leaves the pager on its
     * default page. Any other value is the page index to open, and only the page at that index may
     * auto-play.
     */
    private int initialTab = -1;

    private View rootLayout;
    private TextView titleView;
    private ImageView bgImageView;
    private KwLottieAnimationView bgAnimView;
    private KwRequestOptions bgRequestOptions;
    private KwRequestOptions tabRequestOptions;

    private TabIndicatorBinder tabIndicatorBinder;

    /**
     * Static entry point that lets other code reach the private setupTab, passing the tab and its
     * index.
     */
    public static void bindTab(DailyRecommendFragment fragment, TabLayout.Tab tab, int position) {
        fragment.setupTab(tab, position);
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }


        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Records the selected page in the inherited pageFlag so other code can see which page
            // is showing.
            pageFlag = position;
        }
    };

    public DailyRecommendFragment() {
        // The layout is chosen once, at construction, so both layouts must provide the view ids
        // that initViews looks up.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_daily_recommend_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_daily_recommend);
        }
    }

    @Nullable
    @Override
    public RequestPresenter createPresenter() {
        return new RequestPresenter();
    }

    @Override
    public String getPageType() {
        return "DailyRecom";
    }

    @Override
    public void onSchemeParamsParsed(@Nullable Bundle savedInstanceState, JSONObject schemes) {
        super.onSchemeParamsParsed(savedInstanceState, schemes);
        // After a restore, scheme values are dropped so the page neither jumps to a tab nor starts
        // playback again.
        if (savedInstanceState != null) {
            // 不需要通过scheme
            autoPlay = false;
            initialTab = -1;
        } else {
            // A missing or non-numeric tab index falls back to 0. autoPlay is set only when the
            // param string is exactly "true", so "TRUE" or "1" leave it false.
            initialTab = StringUtils.parseIntOr(schemes.optString(LaunchCounter.TAB_INDEX_KEY), 0);
            autoPlay = "true".equals(schemes.optString("key_auto_play"));
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onStateChanged(int errorCode) {

    }

    @Override
    public void updateFreeModeState(final boolean deepMode) {
        super.updateFreeModeState(deepMode);
        // This method is also called from setupViewPager, and may be called before the views are
        // bound; in that case nothing is restyled.
        if (this.bgAnimView == null || this.bgImageView == null) {
            return;
        }
        // The running animation is cancelled before the assets folder and animation file are
        // swapped, and then restarted at the end for either mode.
        this.bgAnimView.cancelAnimation();
        if (deepMode) {
            ImageManager.requestManagerForFragment(this).loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.daily_bg_night)).apply(this.bgRequestOptions).into(this.bgImageView);
            this.bgAnimView.loop(true);
            this.bgAnimView.setImageAssetsFolder("lottie/daily/nightimg/images/");
            this.bgAnimView.setAnimation("lottie/daily/daliy_recommend_bg_anim_night.json");
            ViewUtils.setTextColor(getResources().getColor(R.color.deep_daily_text), this.titleView);
        } else {
            ImageManager.requestManagerForFragment(this).loadDrawable(SkinManager.getInstance().getDrawable(R.drawable.daily_bg_light)).apply(this.bgRequestOptions).into(this.bgImageView);
            this.bgAnimView.loop(true);
            this.bgAnimView.setImageAssetsFolder("lottie/daily/lightimg/images/");
            this.bgAnimView.setAnimation("lottie/daily/daliy_recommend_bg_anim_light.json");
            ViewUtils.setTextColor(getResources().getColor(R.color.shallow_daily_tab_text), this.titleView);
        }
        this.bgAnimView.playAnimation();
        // On the first view creation the list is still null, so pages start with their own state.
        // On a recreated view the retained pages each receive the mode. The cast holds because
        // createFragments adds only DailyRecommendListFragment instances.
        if (this.fragments != null) {
            List<Fragment> fragments2 = this.fragments;
            if (fragments2 != null) {
                for (Fragment f : fragments2) {
                    ((DailyRecommendListFragment) f).updateFreeModeState(deepMode);
                }
            }
        }
        if (this.tabLayout != null) {
            // Each tab is restyled with its current selection state, so the selected tab keeps its
            // taller selected artwork in the new mode.
            for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                updateTabStyle(this.tabLayout.getTabAt(i), i, this.tabLayout.getSelectedTabPosition() == i);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering the callback and clearing the adapter drop the pager's references to this
        // fragment and its pages before the view goes away.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabIndicatorBinder != null) {
            tabIndicatorBinder.detach();
            tabIndicatorBinder = null;
        }
        if (bgAnimView != null) {
            bgAnimView.cancelAnimation();
            bgAnimView.setVisibility(View.INVISIBLE);
            bgAnimView.removeAllAnimatorListeners();
            bgAnimView.clearAnimation();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        super.onFragmentFirstVisible(bundle);
        // The presenter is attached lazily, only when the page first becomes visible, not when it
        // is created.
        presenter.attachView(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab, tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, tab.getPosition(), false);
    }

    private void initViews(View contentView) {
        this.rootLayout = contentView.findViewById(R.id.rl_daily_recommend);
        // The fixed colour is applied only in light mode; in deep mode the layout's own background
        // is left in place.
        if (!SkinManager.getInstance().isDeepMode()) {
            this.rootLayout.setBackgroundColor(Color.parseColor("#9CEBFF"));
        }
        RelativeLayout titleLayout = contentView.findViewById(R.id.rl_title);
        this.titleView = contentView.findViewById(R.id.text_title);
        this.titleView.setText(getResources().getText(R.string.daily_recommend_title));
        this.tabLayout = contentView.findViewById(R.id.tl_title);
        this.viewPager = contentView.findViewById(R.id.vp_list);
        this.bgImageView = contentView.findViewById(R.id.iv_daily_bg);
        // The background loads at a fixed 1920x1080 as lossless-quality WEBP and skips the memory
        // cache. The tab options start at x190 by y68, but updateTabStyle overwrites that size
        // before each load.
        this.bgRequestOptions = new KwRequestOptions().setCompressQuality(100).setOverrideDimensions(1920, 1080).setCompressFormat(KwRequestOptions.CompressFormat.WEBP).setSkipMemoryCache(true);
        this.tabRequestOptions = ImageManager.getDefaultRequestOptions().setOverrideDimensions(getResources().getDimensionPixelOffset(R.dimen.x190), getResources().getDimensionPixelOffset(R.dimen.y68)).disableCache();
        ViewUtils.setVisibility(View.GONE, contentView.findViewById(R.id.iv_search), contentView.findViewById(R.id.iv_top_relax), contentView.findViewById(R.id.iv_top_home), contentView.findViewById(R.id.iv_kids_module_entry));
        this.bgAnimView = contentView.findViewById(R.id.lav_daily_bg_anim);
        setupViewPager();
        // The play-control bar is set up only in the landscape layout, and it is given the same
        // source type as the page.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControlWithOptions(contentView, false, R.drawable.background_tab_deep_daily);
            getPlayControl().setSourceType(getSourceType());
        }
    }

    private void setupTab(TabLayout.Tab tab, int position) {
        tab.view.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_transparent));
        tab.setCustomView(R.layout.item_daily_tab);
        ViewGroup.LayoutParams lp = tab.getCustomView().getLayoutParams();
        // The custom view's width is set to the tab width before the first styling, so the tab
        // strip lays out evenly. Tabs start unselected; selection events then restyle them.
        lp.width = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_w);
        tab.getCustomView().setLayoutParams(lp);
        updateTabStyle(tab, position, false);
    }

    private void updateTabStyle(TabLayout.Tab tab, int position, boolean isSelected) {
        TextView title = tab.view.findViewById(R.id.tv_tab_item);
        title.setText(tabTitles[position]);
        // The text colour follows the skin mode at call time, so this must run again when the mode
        // changes, as updateFreeModeState does.
        title.setTextColor(getResources().getColor(SkinManager.getInstance().isDeepMode() ? R.color.deep_text : R.color.shallow_daily_tab_text));
        ImageView icon = tab.view.findViewById(R.id.iv_tab_item);
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_w);
        int resid;
        if (isSelected) {
            lp.height = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_selected_h);
            // tabRequestOptions is one shared object, so its size is reset to this icon's size
            // right before each load. The selected state uses a taller height than the normal
            // state.
            this.tabRequestOptions.setOverrideDimensions(lp.width, lp.height);
            if (SkinManager.getInstance().isDeepMode()) {
                // Position 0 and 1 map to their own artwork, and any higher position uses the
                // review artwork.
                if (position == 0) {
                    resid = R.drawable.daily_new_tab_bg_select_night;
                } else if (position == 1) {
                    resid = R.drawable.daily_hot_tab_bg_select_night;
                } else {
                    resid = R.drawable.daily_review_tab_bg_select_night;
                }
            } else if (position == 0) {
                resid = R.drawable.daily_new_tab_bg_select_light;
            } else if (position == 1) {
                resid = R.drawable.daily_hot_tab_bg_select_light;
            } else {
                resid = R.drawable.daily_review_tab_bg_select_light;
            }
        } else {
            lp.height = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_normal_h);
            this.tabRequestOptions.setOverrideDimensions(lp.width, lp.height);
            if (SkinManager.getInstance().isDeepMode()) {
                if (position == 0) {
                    resid = R.drawable.daily_new_tab_bg_unselect_night;
                } else if (position == 1) {
                    resid = R.drawable.daily_hot_tab_bg_unselect_night;
                } else {
                    resid = R.drawable.daily_review_tab_bg_unselect_night;
                }
            } else if (position == 0) {
                resid = R.drawable.daily_new_tab_bg_unselect_light;
            } else if (position == 1) {
                resid = R.drawable.daily_hot_tab_bg_unselect_light;
            } else {
                resid = R.drawable.daily_review_tab_bg_unselect_light;
            }
        }
        icon.setLayoutParams(lp);
        ImageManager.requestManagerForFragment(this).loadDrawable(SkinManager.getInstance().getDrawable(resid)).apply(this.tabRequestOptions).into(icon);
    }

    private List<Fragment> createFragments() {
        // The list is built once and kept for the life of the fragment, so a recreated view reuses
        // the same page instances and their state.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            // 避免重复创建
            return fragments;
        }
        for (int i = 0; i < tabTitles.length; i++) {
            DailyRecommendListFragment fragment = new DailyRecommendListFragment(i);
            String temp = SourceType.makeNoEmptyStr(tabTitles[i]);
            Bundle arguments = BaseKuwoFragment.createArguments(temp, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(temp)
            );
            // Only one page may auto-play. For example, with initialTab=1 and autoPlay=true, page
            // 0 gets false and page 1 gets true. With initialTab=-1, after a restore, no page gets
            // true.
            arguments.putBoolean("key_auto_play", i == initialTab && autoPlay);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        return fragments;
    }

    private void readArguments(Bundle savedInstanceState) {
        // A restore relies on saved state rather than arguments, so initialTab and autoPlay keep
        // their defaults of -1 and false.
        if (savedInstanceState != null) {
            // 不需要通过scheme
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // When the arguments yield no scheme params, the plain auto-play flag in the arguments
        // decides playback, on the first tab as a fresh scheme launch opens it.
        if (!parseSchemeParams(savedInstanceState, arguments)) {
            autoPlay = arguments.getBoolean("key_auto_play");
            initialTab = 0;
        }
    }

    private void setupViewPager() {
        if (tabTitles == null) {
            return;
        }
        // Mode styling runs before the pages exist, so on the first pass only the background and
        // title are affected.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        List<Fragment> fragments = createFragments();
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(this);
        fragmentListAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentListAdapter);
        // Pager state saving is off, so after a restore the current page comes only from
        // initialTab and not from a saved position.
        viewPager.setSaveEnabled(false);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // A limit of 2 keeps both pages created off-screen, so switching tabs does not rebuild a
        // page.
        viewPager.setOffscreenPageLimit(2);
        if (initialTab != -1) {
            // The current item is set before the binder attaches, so the tab strip starts in sync
            // with the requested page.
            viewPager.setCurrentItem(initialTab);
        }
        tabIndicatorBinder = new TabIndicatorBinder(
                tabLayout,
                viewPager,
                new DailyRecommendTabListener(this)
        );
        tabIndicatorBinder.attach();

    }
}
