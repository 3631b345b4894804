/*
 * Builds a two-page download screen: a tab indicator over a ViewPager whose pages are the
 * downloaded-music fragment and a CTDownloadManageFragment. The constructor picks portrait or
 * landscape layouts. onCreate parses scheme parameters, which may set currentTab. onViewCreated
 * then fills titles, calls initViews to wire the indicator and pager, and applies skin colours
 * through updateFreeModeState. Each method except getPageType first checks a bit in
 * SwordSwitches.switches1; when the bit is set and SwordProxy reports the call as supported, the
 * proxy's result replaces the method body.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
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
import app.navigation.NavigationManager;

/**
 * Also acts as the click listener for its own search and back buttons, which initViews registers.
 */
public class DownloadManageFragment extends BaseKuwoFragment implements View.OnClickListener {

    private KwIndicator indicator; // 指示器
    private ViewPager viewPager; // 视图
    private List<String> titles; // 标题列表
    private TextIndicator indicatorAdapter; // 指示器的适配器
    /**
     * -1 means no tab was requested, so the pager stays on its first page. Any other value is an
     * index parsed from scheme JSON and applied in initViews.
     */
    private int currentTab = -1;

    public DownloadManageFragment() {
        // Portrait swaps both the title bar and the content for vertical layout variants.
        // Landscape keeps the standard pair.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_download_vertical);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_download);
        }
    }

    private List<BaseKuwoFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        // Proxy gate: if the bit is set and SwordProxy handles call id 2784, its result is
        // returned as the page list, and the default pages below are never built.
        if (switches1 != null && (switches1[347] >> 7 & 1) > 0) {
            int i = 6 | 0;
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2784);
            if (proxyOneArgResult.isSupported) {
                return (List<BaseKuwoFragment>) proxyOneArgResult.result;
            }
        }
        // Page order matters: index 0 is downloaded music and index 1 is CT, matching the order
        // titles gets in onViewCreated.
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new DownloadMusicManageFragment());
        fragments.add(new CTDownloadManageFragment());

        // The loop runs over titles, so titles must be set first and must not have more entries
        // than fragments. Otherwise fragments.get(i) throws. Each page gets arguments naming its
        // title and a source type rooted at this page's source type, with the title appended as a
        // child.
        for (int i = 0; i < titles.size(); i++) {
            String name = titles.get(i);
            Bundle bundle = createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
            fragments.get(i).setArguments(bundle);
        }
        return fragments;
    }

    /**
     * 功能描述: 初始化View
     */
    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[346] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(rootView, this, 2776);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        // 标题
        TextView title = rootView.findViewById(R.id.text_title);
        title.setText(getString(R.string.mine_download_manager));

        View searchView = rootView.findViewById(R.id.iv_search); // 搜索按钮
        searchView.setOnClickListener(this);

        View backBtn = rootView.findViewById(R.id.tv_icon_back); // 标题栏的返回按钮
        backBtn.setOnClickListener(this);

        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);

        // 指示器使用IndicatorFactory生产的指示器
        indicatorAdapter = IndicatorFactory.create(getContext(), titles);
        // The navigator is installed before the indicator is bound to the pager.
        indicator.setNavigator(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);

        KuwoPagerAdapter adapter = new KuwoPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (2), so both pages stay alive while switching.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        // Only a tab index parsed from scheme parameters moves the pager. The value -1 leaves it
        // on page 0.
        if (currentTab != -1) {
            viewPager.setCurrentItem(currentTab);
        }

        indicator.bindViewPager(viewPager);
    }

    /**
     * With saved state present, the requested tab is discarded (-1). Otherwise the tab index is
     * read from the JSON under LaunchCounter.TAB_INDEX_KEY, with 0 passed to
     * StringUtils.parseIntOr as the fallback. For example, "1" selects the second page.
     */
    @Override
    public void onSchemeParamsParsed(Bundle bundle, JSONObject jsonObject) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[344] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyMoreArgs(new Object[]{bundle, jsonObject}, this, 2760);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.onSchemeParamsParsed(bundle,jsonObject);

        if(bundle!=null){
            currentTab = -1;
        }else{
            currentTab = StringUtils.parseIntOr(jsonObject.optString(LaunchCounter.TAB_INDEX_KEY), 0);
        }
    }

    /**
     * A constant page type, returned without the proxy check used by the other methods.
     */
    @Override
    public String getPageType() {
        return "AnyMusicList";
    }

    @Override
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[359] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2878);
            if (proxyOneArgResult.isSupported) {
                return (String) proxyOneArgResult.result;
            }
        }
        // pageName is filled from the download-manager string on first call and reused afterwards.
        if (pageName == null) {
            pageName = getString(R.string.mine_download_manager);
        }
        return pageName;
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        // Free mode selects deep background and deep text colours. Otherwise the main background
        // and shallow text colours are used. The null checks allow this to run before initViews
        // has created the indicator objects.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[349] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(freeMode, this, 2800);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.updateFreeModeState(freeMode);
        if (freeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (indicatorAdapter != null) {
            indicatorAdapter.setSecondaryColor(freeMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicatorAdapter != null) {
            indicatorAdapter.setSecondaryColor(freeMode ? R.color.deep_text : R.color.shallow_text);
        }

        // The indicator is refreshed after the colour change.
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[348] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(view, this, 2792);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        // Search calls SearchFragment.releaseResources, and back pops the navigation stack. Any
        // other view id is ignored.
        switch (view.getId()) {
            // 搜索
            case R.id.iv_search:
                SearchFragment.releaseResources();
                break;
            // 返回
            case R.id.tv_icon_back:
                NavigationManager.popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[344] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(savedInstanceState, this, 2753);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // This runs in onCreate, so any tab it resolves is in place before onViewCreated calls
        // initViews.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        // Apart from the proxy gate, this only calls the superclass.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[351] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2812);
            if (proxyOneArgResult.isSupported) {
                return;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Apart from the proxy gate, this only calls the superclass.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[346] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2771);
            if (proxyOneArgResult.isSupported) {
                return;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[345] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2764);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        // The play control is only set up in landscape. Portrait skips both its creation and its
        // source type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Titles must be built before initViews, because both IndicatorFactory and createFragments
        // read them. Their order matches the fragment order.
        titles = new ArrayList<>();
        titles.add(getString(R.string.mine_downloaded_music));
        titles.add(getString(R.string.mine_downloaded_ct));

        initViews(view);
        // The current skin mode is applied once, after all views exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }
}
