/*
 * Shows song-list categories as a tabbed pager, with one SongListFragment page and one indicator
 * title per category, both built in the same list order. Categories come from navigation
 * arguments, read in onViewCreated, or from presenter.loadCategories, whose result arrives in
 * onDataLoaded. Either way setupViewPager builds the titles and adapter, then jumpPage selects the
 * tab whose name equals the tag parsed from scheme params. initViews must run before
 * setupViewPager, because it looks up the indicator, the ViewPager and the child FragmentManager
 * that pager setup uses. Nearly every method first tests a bit in SwordSwitches.switches1; when it
 * is set and SwordProxy reports the call supported, the method skips its own body and returns the
 * proxy's result where it has one.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.CategoryPresenter;
import cn.zenrevik.statistics.SourceType;
import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;
import mvpview.CategoryView;
import app.navigation.NavArguments;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own CategoryView for the presenter and as the ViewPager's page-change listener,
 * which it uses to log page opens.
 */
public class ClassifiedSongListFragment extends BaseMvpFragment<CategoryView, CategoryPresenter>
        implements CategoryView, ViewPager.OnPageChangeListener {

    // 标签
    private String selectedTag;
    // 分类列表
    private List<KwList<CategoryListInfo>> categoryLists;

    // UI
    // 帮助view state
    private StatusView loadingStateHelper;
    // 页面适配器
    private KuwoPagerAdapter pagerAdapter;
    // FragmentManager
    private FragmentManager childFragmentManager;
    // 标题适配器
    private TextIndicator tabTitleProvider;

    /**
     * Root view captured in onViewCreated and handed to initViews for the view lookups.
     */
    private View songListRootView;
    /**
     * Found in initViews; setupViewPager and jumpPage use this and viewPager without null checks,
     * so they must run after initViews.
     */
    private KwIndicator indicator;
    private ViewPager viewPager;

    /**
     * The layout is chosen once, at construction; only the non-portrait variant also gets a play
     * control in onViewCreated.
     */
    public ClassifiedSongListFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(ScreenUtils.shouldUsePortraitLayout()
                ? R.layout.fragment_song_list_type_detail_vertical : R.layout.fragment_song_list_type_detail);
    }

    /**
     * 为每个分类创建歌单页面
     */
    private List<BaseKuwoFragment> createPageFragments() {
		// If the switch bit is set and the proxy handles the call, its result is returned in place
		// of the list built below.
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[360] >> 3 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2884);
			if (proxyResult.isSupported) return (List<BaseKuwoFragment>) proxyResult.result;
		}
        // Returns an empty list when no categories are loaded, so the adapter then has no pages.
        List<BaseKuwoFragment> songListFragments = new ArrayList<>();
        if (categoryLists != null) {
            for (int i = 0; i < categoryLists.size(); i++) {
                SongListFragment fragment = new SongListFragment();
                fragment.setPageId(categoryLists.get(i).getName());
                // The category name, passed through makeNoEmptyStr, becomes both the page title
                // argument and the child node under this fragment's root source type.
                String nameStr = SourceType.makeNoEmptyStr(categoryLists.get(i).getName());
                Bundle bundle = BaseKuwoFragment.createArguments(nameStr,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(nameStr));
                // Page i gets index i, matching title i built in setupViewPager, so the tab and
                // page positions line up.
                bundle.putInt("index", i);
                bundle.putSerializable("list", categoryLists.get(i));
                fragment.setArguments(bundle);
                songListFragments.add(fragment);
            }
        }
        return songListFragments;
    }

    @Override
    public CategoryPresenter createPresenter() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[323] >> 6 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2591);
			if (proxyResult.isSupported) return (CategoryPresenter) proxyResult.result;
		}
        return new CategoryPresenter();
    }

    @Override
    public void onSchemeParamsParsed(Bundle originParams, JSONObject params) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[354] >> 6 & 1) > 0 && SwordProxy
				.proxyMoreArgs(new Object[] { originParams, params }, this, 2839).isSupported) {
			return;
		}
        super.onSchemeParamsParsed(originParams, params);
        // The tag is read only when originParams is null; otherwise selectedTag keeps its earlier
        // value.
        if (originParams != null) {
            return;
        }
        // 是否有传入的tag
        selectedTag = params.optString("key_tag");
    }

    @Override
    public void showLoading() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[373] >> 1 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 2986).isSupported) {
			return;
		}
        // loadingStateHelper exists only after onFragmentFirstVisible found a root view, so
        // earlier calls do nothing.
        if (loadingStateHelper != null) {
            loadingStateHelper.showLoading();
        }
    }

    @Override
    public void onDataLoaded(List<KwList<CategoryListInfo>> categoryLists) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[372] >> 3 & 1) > 0 && SwordProxy
				.proxyOneArg(categoryLists, this, 2980).isSupported) {
			return;
		}
        if (loadingStateHelper != null) {
            loadingStateHelper.hideStateAndLoading();
        }
        // Because the adapter is built only once, a later call gives new titles but keeps the
        // pages made from the first list.
        this.categoryLists = categoryLists;
        setupViewPager();
    }

    @Override
    public void updateFreeModeState(final boolean isDeepMode) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[364] >> 1 & 1) > 0 && SwordProxy
				.proxyOneArg(isDeepMode, this, 2914).isSupported) {
			return;
		}
        super.updateFreeModeState(isDeepMode);
        // Deep mode and normal mode each get their own skin background on the root view.
        if (isDeepMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // 修改indicator相应的颜色
        if (tabTitleProvider != null) {
            // Takes a color resource id, not a resolved color; tabTitleProvider is still null when
            // initViews calls this, so only the background changes then.
            tabTitleProvider.setSecondaryColor(isDeepMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            // Redraws the indicator so the new secondary color shows.
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[322] >> 4 & 1) > 0 && SwordProxy
				.proxyOneArg(savedInstanceState, this, 2581).isSupported) {
			return;
		}
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面间滚动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面被选中
     *
     * @param position int 当前位置
     */
    @Override
    public void onPageSelected(int position) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[362] >> 4 & 1) > 0 && SwordProxy
				.proxyOneArg(position, this, 2901).isSupported) {
			return;
		}
        // Positions at or past the list's end are ignored, as are null entries.
        if (categoryLists != null && position < categoryLists.size()) {
            KwList<CategoryListInfo> categoryList = categoryLists.get(position);
            if (categoryList != null) {
                String sourceTypeValue = SourceType.makeNoEmptyStr(categoryList.getName());
                // Logs an "OPEN_PAGE" event under the path root source type / category name, so
                // each tab selection is reported once.
                LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(sourceTypeValue).generatePath(), "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[352] >> 0 & 1) > 0 && SwordProxy
                .proxyMoreArgs(new Object[] { view, savedInstanceState }, this, 2817).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        songListRootView = getRootView();
        readArguments(savedInstanceState);
        // Only the non-portrait layout gets a play control, tagged with this fragment's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Must come after readArguments and before any pager setup, since it sets the view fields
        // and childFragmentManager.
        initViews(songListRootView);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[351] >> 2 & 1) > 0 && SwordProxy
                .proxyOneArg(null, this, 2811).isSupported) {
            return;
        }
        super.onDestroy();
    }

    private void jumpPage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[359] >> 3 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 2876).isSupported) return;
        }
        // With no categories there is no page to select, so it only logs.
        if (categoryLists == null || categoryLists.isEmpty()) {
            KwLogger.info("ClassifiedSongListFragm", "jumpPage: kwLists is null or empty");
            return;
        }
        // Example: selectedTag "Pop" with names ["Rock", "Pop"] selects item 1; a tag that matches
        // no name, or an empty tag, selects item 0.
        if (TextUtils.isEmpty(selectedTag)) {
            viewPager.setCurrentItem(0);
        } else {
            for (int i = 0; i < categoryLists.size(); i++) {
                if (categoryLists.get(i).getName().equals(selectedTag)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
            viewPager.setCurrentItem(0);
        }
    }

    private void requestData() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[375] >> 1 & 1) > 0 && SwordProxy
				.proxyOneArg(null, this, 3002).isSupported) {
			return;
		}
        // Reached from outside through requestDataOf, since this method is private.
        presenter.loadCategories();
    }

    @Override
    public void onDestroyView() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[355] >> 6 & 1) > 0 && SwordProxy
				.proxyOneArg(null, this, 2847).isSupported) {
			return;
		}
        super.onDestroyView();
    }

    private void readArguments(Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[353] >> 7 & 1) > 0 && SwordProxy
				.proxyOneArg(savedInstanceState, this, 2832).isSupported) {
			return;
		}
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Scheme params take priority; the "categoryList" navigation argument is read only when
        // parseSchemeParams reports that nothing was parsed.
        boolean hasParsedParam = parseSchemeParams(savedInstanceState, arguments);
        if (!hasParsedParam) {
            SongListTypeDetailData data = (SongListTypeDetailData) NavArguments.getValue(getArguments(), "categoryList");
            if (data != null) {
                // Preloaded categories let onFragmentFirstVisible build the pager without a
                // request.
                categoryLists = data.getCategoryLists();
            }
        }
    }

    private void initViews(View view) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[356] >> 6 & 1) > 0 && SwordProxy
				.proxyOneArg(view, this, 2855).isSupported) {
			return;
		}
        LinearLayout contentLayout = view.findViewById(R.id.ll_content);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        // 类型标题
        AutoSplitTextView titleView = view.findViewById(R.id.text_title);
        // The title is a fixed string, whatever categories are loaded.
        titleView.setText("分类歌单");
        // 初始化
        childFragmentManager = getChildFragmentManager();
        // Applies the current skin mode right away; the indicator colors are applied again once a
        // title provider exists.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private void setupViewPager() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[357] >> 5 & 1) > 0 && SwordProxy
				.proxyOneArg(null, this, 2862).isSupported) {
			return;
		}
        // 创建标题
        List<String> categoryTitles = new ArrayList<>();
        // Titles follow list order so that indicator index i names page i.
        if (categoryLists != null) {
            for (int i = 0; i < categoryLists.size(); i++) {
                categoryTitles.add(categoryLists.get(i).getName());
            }
        }
        tabTitleProvider = IndicatorFactory.create(getContext(), categoryTitles);
        indicator.setNavigator(tabTitleProvider);
        indicator.setVisibility(View.VISIBLE);
        // The adapter and its pages are created on the first setup only and reused afterwards.
        if (pagerAdapter == null) {
            pagerAdapter = new KuwoPagerAdapter(childFragmentManager, createPageFragments());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        indicator.bindViewPager(viewPager);
        // Runs after the indicator is bound, so the selected tab follows the chosen page.
        jumpPage();
    }

    @Override
    public void onStateChanged(int state) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[373] >> 4 & 1) > 0 && SwordProxy
				.proxyOneArg(state, this, 2989).isSupported) {
			return;
		}
        if (loadingStateHelper == null) {
            return;
        }
        // Clears any earlier state first; EMPTY and NO_NETWORK have their own views, and every
        // other state shows the server error.
        loadingStateHelper.hideStateAndLoading();
        if (state == BasePresenter.STATE_EMPTY) {
            loadingStateHelper.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            loadingStateHelper.showNetworkError();
        } else {
            loadingStateHelper.showServerError();
        }
    }

    /**
     * Static accessor that runs the private requestData on the given fragment.
     */
    public static void requestDataOf(ClassifiedSongListFragment self) {
        self.requestData();
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[324] >> 6 & 1) > 0 && SwordProxy
				.proxyOneArg(savedInstanceState, this, 2599).isSupported) {
			return;
		}
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached here, before any loadCategories call below.
        presenter.attachView(this);
        View rootView = this.getRootView();
        if (rootView != null) {
            // The reload listener gets this fragment, so a retry from the status view can request
            // the data again.
            loadingStateHelper = new StatusView(rootView, new ClassifiedSongListReloadListener(this));
        }
        // Categories taken from the arguments build the pager right away; otherwise they are
        // requested, and the result comes back through onDataLoaded.
        if (categoryLists != null && categoryLists.size() > 0) {
            setupViewPager();
        } else {
            presenter.loadCategories();
        }
    }
}
