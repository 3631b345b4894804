/*
 * Shows artist categories as swipeable tabs, one child page per category. After the view is
 * created, the fragment reads an optional preselected category from its navigation arguments, asks
 * ArtistCategoryPresenter to load categories, and wires up the title bar and status view. The
 * presenter answers through onCategoriesLoaded, which stores the list and has setupPages build the
 * tab labels, a pager adapter that makes one ArtistChildFragment per category, and a listener that
 * logs page visits. Failures arrive through onStateChanged, and the status view's retry calls
 * onRetry to load again. Each method first checks a bit in SwordSwitches.switches1; when that bit
 * is set and SwordProxy reports the call as supported, the method returns at once, using the
 * proxy's result where a value is needed.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ArtistCategoryPresenter;
import cn.zenrevik.statistics.SourceType;
import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;
import mvpview.ArtistCategoryView;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, presenter view and retry listener, so every callback works on
 * the same fields below.
 */
public class ArtistFragment extends BaseMvpFragment<ArtistCategoryView, ArtistCategoryPresenter> implements
        View.OnClickListener, ArtistCategoryView, StatusView.RetryListener {
    private ViewPager viewPager;
    private StatusView contentHelper;

    private TextIndicator tabStyle;
    private KwIndicator indicator;
    /**
     * Starts empty and is replaced as a whole by onCategoriesLoaded; the adapter methods read this
     * field on every call, so they always see the current list.
     */
    private List<ArtistCategoryInfo> categories = new ArrayList<>();
    /**
     * The preselected category, matched by getCategoryId in setupPages; it stays null when there
     * are no arguments, when the fragment is being restored, or when reading the argument fails.
     */
    private ArtistCategoryInfo category;

    public ArtistFragment() {
        setTopLayoutId(R.layout.fragment_title);
        // The same portrait check also decides, in initViews, whether a play control is created
        // and, in setupPages, which indicator factory is used.
        setContentLayoutId(ScreenUtils.shouldUsePortraitLayout() ? R.layout.fragment_artist_vertical : R.layout.fragment_artist);
    }

    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the proxy takes this call, contentHelper, indicator and viewPager stay null. Later
        // calls such as onCategoriesLoaded, onStateChanged and onRetry then use contentHelper
        // without a null check.
        if (switches1 != null && (switches1[307] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 2464).isSupported) {
            return;
        }
        LinearLayout mContent = rootView.findViewById(R.id.ll_content);
        contentHelper = new StatusView(rootView, this);
        // Only the landscape layout gets a play control, and that control is given this fragment's
        // source type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(rootView);
            getPlayControl().setSourceType(getSourceType());
        }

        rootView.findViewById(R.id.iv_top_home).setOnClickListener(this);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);

        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_top_relax).setOnClickListener(this);
        rootView.findViewById(R.id.tv_icon_back).setOnClickListener(this);
        AutoSplitTextView titleTv = rootView.findViewById(R.id.text_title);
        titleTv.setText(getString(R.string.text_artist));
        // Applies the current skin mode right away; tabStyle is still null at this point, so only
        // the background, the status view and the indicator are refreshed.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    private void setupPages() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[311] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2495).isSupported) {
            return;
        }
        // Labels are added in category order, so label i names the page that createPage(i) builds.
        List<String> list = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                list.add(categories.get(i).getName());
            }
        }
        // The indicator built here is stored in the tabStyle field, so updateFreeModeState can
        // recolor its tabs.
        tabStyle = ScreenUtils.shouldUsePortraitLayout() ?
                IndicatorFactory.createPortrait(getContext(), list) : IndicatorFactory.create(getContext(), list);
        indicator.setNavigator(tabStyle);
        indicator.setVisibility(View.VISIBLE);
        KwFragmentPageAdapter pageAdapter = new KwFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createPage(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[300] >> 0 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 2401);
                    if (proxyResult.isSupported) {
                        return (BaseKuwoFragment) proxyResult.result;
                    }
                }
                ArtistChildFragment fragment = new ArtistChildFragment();
                String sourceName = SourceType.makeNoEmptyStr(categories.get(position).getName());
                Bundle bundle = BaseKuwoFragment.createArguments(sourceName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceName));
                bundle.putInt("id", categories.get(position).getId());
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[300] >> 6 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2407);
                    if (proxyResult.isSupported) {
                        return (Integer) proxyResult.result;
                    }
                }
                // Reads the field at call time, so an empty list gives zero pages.
                return categories.size();
            }
        };

        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[300] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2403).isSupported) {
                    return;
                }
                // The bounds check skips positions beyond the current list; for a valid position
                // the page is recorded in pageFlag and an OPEN_PAGE event is logged under the same
                // path that createPage gave that page.
                if (categories != null && position < categories.size()) {
                    pageFlag = position;
                    String sourceName = SourceType.makeNoEmptyStr(categories.get(position).getName());
                    SourceType sourceType;
                    sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceName);
                    LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding happens after the adapter is set, so the indicator tabs follow the pager's
        // pages.
        indicator.bindViewPager(viewPager);

        // Selects the page whose categoryId equals the preselected one. The loop does not stop at
        // the first match, so with ids [5, 8, 5] and a preselected id of 5, the pager ends on item
        // 2.
        if (category != null && categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryId() == category.getCategoryId()) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    private void readArguments(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[305] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2445).isSupported) {
            return;
        }
        // On restore, the arguments are not read again, so category stays null and setupPages
        // selects no page itself.
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        try {
            // Any exception while reading "artistcategory" is only printed; category then stays
            // null, and parseSchemeParams still runs.
            category = (ArtistCategoryInfo) NavArguments.getValue(getArguments(), "artistcategory");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // savedInstanceState is always null here because of the early return above.
        parseSchemeParams(savedInstanceState, arguments);
    }

    @Override
    public ArtistCategoryPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[310] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2484);
            if (proxyResult.isSupported) {
                return (ArtistCategoryPresenter) proxyResult.result;
            }
        }
        return new ArtistCategoryPresenter();
    }

    @Override
    public void onClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[309] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 2477).isSupported) {
            return;
        }
        // Back pops the navigation stack, home closes the app through JumpUtils, and relax opens
        // RelaxFragment with this page's source type; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.tv_icon_back:
                NavigationManager.popBackStack();
                break;
            case R.id.iv_top_home:
                JumpUtils.closeApp(getContext());
                break;
            case R.id.iv_search:
                SearchFragment.releaseResources();
                break;
            case R.id.iv_top_relax:
                RelaxFragment.openSourceType(getSourceType());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[306] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2452).isSupported) {
            return;
        }
        // These lifecycle overrides add only the proxy check, so when the proxy takes the call,
        // super is never called.
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[307] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2459).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[309] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2473).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[304] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{rootView, savedInstanceState}, this, 2439).isSupported) {
            return;
        }
        super.onViewCreated(rootView, savedInstanceState);
        // The arguments must be read before data is requested so that category is set when
        // setupPages runs. initViews runs after loadArtistCategories, so a result delivered synchronously
        // would reach onCategoriesLoaded before contentHelper is assigned.
        readArguments(savedInstanceState);

        presenter.attachView(this);
        presenter.loadArtistCategories();
        initViews(rootView);
    }

    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[313] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 2508).isSupported) {
            return;
        }
        // State 2 shows the empty view and state 3 the network error; every other value, such as 0
        // or 5, shows the server error.
        if (state == 2) {
            contentHelper.showEmptyState();
        } else if (state == 3) {
            contentHelper.showNetworkError();
        } else {
            contentHelper.showServerError();
        }
    }

    @Override
    public void onCategoriesLoaded(KwList<ArtistCategoryInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[311] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 2490).isSupported) {
            return;
        }
        // The status view is hidden before the list is swapped in; each call builds a new
        // indicator and a new pager adapter from the list.
        contentHelper.hideStateAndLoading();
        categories = list.getList();
        setupPages();
    }

    @Override
    public void updateFreeModeState(boolean isFree) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[314] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(isFree, this, 2518).isSupported) {
            return;
        }
        super.updateFreeModeState(isFree);
        // Free mode uses the deep background color, and normal mode uses the main background
        // color.
        if (isFree) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),
                    getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),
                    getRootView());
        }
        // The null checks let this run from initViews before setupPages has created tabStyle, and
        // at any other time before these fields are set.
        if (contentHelper != null)
            contentHelper.refreshTextColors();
        if (tabStyle != null)
            tabStyle.setSecondaryColor(isFree ? R.color.deep_text : R.color.shallow_text);
        if (indicator != null) {
            indicator.refresh();
        }
    }

    /**
     * Tab and empty callbacks need no action here.
     */
    @Override
    public void onTabSelected(int tab) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[314] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2514).isSupported) {
            return;
        }
        // The loading view stays up until the presenter answers through onCategoriesLoaded or
        // onStateChanged.
        contentHelper.showLoading();
        presenter.loadArtistCategories();
    }
}
