/*
 * Hosts the sound-effect page as a tabbed pager whose page count is the size of tabTitles, which
 * loadTabTitles fills with one title before the parent class builds the pager. createPagerAdapter
 * creates child fragments on demand and, when this page has a sourceType, gives each child a page
 * name and a source path derived from it. Each child is recorded in fragments so that
 * updateFreeModeState can pass mode changes on to it. Tabs are TextViews built in configureTab and
 * resized in onTabSelected. The main activity's deep mode is set from the skin when the view is
 * created and reset when the view is destroyed, provided this page is no longer current. Most
 * methods first offer their call to SwordProxy when their switch bit is set.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.TabViewPaperFragment;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import app.navigation.NavigationManager;

public class SoundEffectFragment extends TabViewPaperFragment {

    /**
     * Replaced with a new list, not appended to, on every loadTabTitles call. getItemCount and
     * configureTab both read it.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Gets a new entry every time createFragment builds a page, and is cleared in onDestroy.
     * updateFreeModeState walks through it.
     */
    private List<BaseKuwoFragment> fragments = new ArrayList<>();

    /**
     * Builds a path with generatePath(true) when sourceType is non-null, otherwise uses an empty
     * path, and hands it to JumpUtils.openSoundEffect with a null first argument.
     */
    public static void saveSourcePath(SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[593] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(sourceType, null, 4750).isSupported) {
            return;
        }
        String path = "";
        if (sourceType != null) {
            path = sourceType.generatePath(true);
        }
        JumpUtils.openSoundEffect(null, path);
    }

    @Override
    public boolean isBottomBarEnabled() {
        return false;
    }

    /**
     * Builds a fresh list holding the single title, so repeated calls never duplicate it.
     * getItemCount then reports 1.
     */
    public List<String> loadTabTitles() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[601] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4811);
            if (result.isSupported) {
                return (List) result.result;
            }
        }
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.galaxy_sound_effect));
        return tabTitles;
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public String getPageName() {
        // Also stores the name in the inherited pageName field before returning it.
        pageName = "音效";
        return pageName;
    }

    @Override
    public void updateFreeModeState(boolean isChargeMode) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[602] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isChargeMode), this, 4819).isSupported) {
            return;
        }

        // The parent handles the mode change first. Then each recorded child, the play controller
        // and the main activity receive the same flag, and any of them that is null is skipped.
        super.updateFreeModeState(isChargeMode);

        if (fragments != null) {
            for (BaseKuwoFragment fragment : fragments) {
                fragment.onPageVisibilityChanged(isChargeMode);
            }
        }

        PlayController controller = getPlayControl();
        if (controller != null) {
            controller.applyTheme(isChargeMode);
        }

        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null) {
            mainActivity.setDeepMode(isChargeMode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[594] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4756).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[604] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4839).isSupported) {
            return;
        }

        // The children are cleared before super.onDestroy, so any later updateFreeModeState call
        // finds no children to notify.
        if (fragments != null) {
            fragments.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[600] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4805).isSupported) {
            return;
        }

        super.onDestroyView();

        // Resets the activity's deep mode to the skin's setting only when NavigationManager no
        // longer reports this class as current.
        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null && !NavigationManager.isCurrent(SoundEffectFragment.class)) {
            mainActivity.setDeepMode(SkinManager.getInstance().isDeepMode());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[594] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4759).isSupported) {
            return;
        }
        // Filled before super.onViewCreated so tabTitles is ready when the pager asks for
        // getItemCount and configureTab.
        loadTabTitles();
        super.onViewCreated(view, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());

        // Removes the indicator drawable. Selection is then shown only by the colour selector from
        // configureTab and the size change in onTabSelected.
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabIndicatorFullWidth(false);
        // The pager always opens on the first page.
        viewPager.setCurrentItem(0);

        MusicActionUtils.showNoEffectTipIfRestricted(getActivity());

        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null) {
            // updateFreeModeState may later override this with its own flag, and onDestroyView
            // sets it back to the skin's value.
            mainActivity.setDeepMode(SkinManager.getInstance().isDeepMode());
        }

        startPageLoad("SOUND_EFFECT");
    }

    @Override
    public FragmentStateAdapter createPagerAdapter() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[601] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4813);
            if (result.isSupported) {
                return (FragmentStateAdapter) result.result;
            }
        }
        // ViewPager2 asks this adapter for positions below getItemCount, which here is
        // tabTitles.size().
        return new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                BaseKuwoFragment fragment = null;
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[591] >> 0 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 4729);
                    if (result.isSupported) {
                        return (Fragment) result.result;
                    }
                }
                Bundle bundle;
                String title;
                switch (position) {
                    case 0:
                        fragment = new GalaxySoundEffectFragment();
                        // Case 0 also stores getSourceType() in this page's sourceType field,
                        // which case 1 reads. Case 1 therefore sees a null sourceType unless case
                        // 0 has already run.
                        SourceType childType = getSourceType();
                        SoundEffectFragment.this.sourceType = childType;
                        if (SoundEffectFragment.this.sourceType != null) {
                            title = getString(R.string.galaxy_sound_effect);
                            // appendChild is called on a new SourceType built from the page's
                            // sourceType, not on the page's own object.
                            childType = new SourceType(SoundEffectFragment.this.sourceType);
                            childType.appendChild(title);

                            bundle = new Bundle();
                            // Arguments are set only when a sourceType exists. Otherwise the child
                            // is created with no arguments.
                            bundle.putSerializable("keyPageName", title);
                            bundle.putSerializable("keyPagePath", childType);

                            fragment.setArguments(bundle);
                        }

                        fragments.add(fragment);
                        break;
                    case 1:
                        fragment = new CarSoundEffectFragment();
                        if (SoundEffectFragment.this.sourceType != null) {
                            title = getString(R.string.car_sound_effect);
                            SourceType carEffectType = new SourceType(SoundEffectFragment.this.sourceType);
                            carEffectType.appendChild(title);

                            bundle = new Bundle();
                            bundle.putSerializable("keyPageName", title);
                            bundle.putSerializable("keyPagePath", carEffectType);

                            fragment.setArguments(bundle);
                        }

                        fragments.add(fragment);
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[592] >> 2 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4739);
                    if (result.isSupported) {
                        return ((Integer) result.result).intValue();
                    }
                }
                return tabTitles.size();
            }
        };
    }

    @Override
    public void configureTab(@NonNull TabLayout.Tab tab, int position) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[602] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tab, Integer.valueOf(position)}, this, 4823).isSupported) {
            return;
        }
        // The text colour is a ColorStateList picked by the deep mode at the time the tab is
        // built. The selector colours the selected state, while onTabSelected changes only the
        // size.
        TextView txt = new TextView(getActivity());
        txt.setText(tabTitles.get(position));
        int colorId = SkinManager.getInstance().isDeepMode() ? R.color.sound_effect_tab_selector : R.color.sound_effect_tab_selector_light;
        txt.setTextColor(ContextCompat.getColorStateList(getContext(), colorId));
        txt.setMaxLines(1);
        txt.setSingleLine();
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels. The
        // default sp unit would scale the size a second time.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_txt));
        tab.setCustomView(txt);
    }

    @Override
    public void onTabSelected(TabLayout tabLayout, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[603] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tabLayout, Integer.valueOf(position)}, this, 4831).isSupported) {
            return;
        }

        // Every tab must carry the TextView from configureTab, or the cast or the size call
        // fails.
        int tabCount = tabLayout.getTabCount();
        // Walks every tab, not just the new and previous ones, so exactly one tab ends up with the
        // selected size.
        for (int i = 0; i < tabCount; i++) {
            TextView textView = (TextView) tabLayout.getTabAt(i).getCustomView();
            if (i == position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_selected_txt));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_txt));
            }
        }
    }

    @Override
    public boolean shouldApplySkin() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[596] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4769);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // The skin is applied only while deep mode is on.
        return SkinManager.getInstance().isDeepMode();
    }
}
