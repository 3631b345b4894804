/*
 * Shows a ranking screen as a row of tabs over a ViewPager, with one RankListFragment page for
 * each tag the presenter loads. The constructor picks portrait or landscape layouts, and onCreate
 * reads the "index" and "selecttabid" arguments. onViewCreated attaches the presenter, builds the
 * views and calls loadTags. The presenter answers through showTags, which stores the tags and
 * builds the pager, or through onStateChanged, which shows a server error. Page changes are logged
 * as OPEN_PAGE click events under this fragment's source path, and most methods return early when
 * a bit in SwordSwitches.switches1 is set and SwordProxy reports the call as supported.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.TagPresenter;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import mvpview.TagView;

import app.navigation.NavArguments;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

public class TSRankFragment extends BaseMvpFragment<TagView, TagPresenter> implements TagView, ViewPager.OnPageChangeListener, StatusView.RetryListener {
    protected StatusView stateView = null;
    private View contentLayout;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private KuwoPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Holds the "index" argument, default 0, and is passed to every child page as "selectIndex".
     */
    private int index;
    /**
     * Starts as the "selecttabid" argument (default 0), compared against child tag ids.
     * locateSelectedTab replaces it with the matching child's position inside its tag, and that
     * value goes to each child page as "selectTabId".
     */
    private int selectedTabId;
    /**
     * Pager position opened first; it stays 0 unless locateSelectedTab finds the id.
     */
    private int selectedIndex = 0;
    private List<TSTagInfo> tags;

    public TSRankFragment() {
        // Portrait and landscape use different title and content layouts, and onViewCreated sets
        // up the play control only in landscape.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_tingshu_classify_detail_ver);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_tingshu_classify_detail);
        }
    }


    @Override
    public TagPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[897] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7180);
            if (result.isSupported) {
                return (TagPresenter) result.result;
            }
        }
        return new TagPresenter();
    }

    /**
     * Left empty, so the status view's retry does not reload the tags.
     */
    @Override
    public void onRetry() {

    }

    @Override
    public void showLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[901] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7212).isSupported) {
            return;
        }
        stateView.showLoading();
    }

    @Override
    public void showTags(List<TSTagInfo> tags) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[901] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(tags, this, 7211).isSupported) {
            return;
        }
        this.tags = tags;

        setupViewPager();
    }

    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[900] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(isDeepMode, this, 7206).isSupported) {
            return;
        }
        super.updateFreeModeState(isDeepMode);
        if (isDeepMode) {
            // initView calls this method after contentLayout and indicator are found, so that call
            // sees both views.
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[897] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 7178).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Both values are read with default 0, so a missing argument means the first tab and child
        // id 0.
        index = NavArguments.getInt(getArguments(), "index", 0);
        selectedTabId = NavArguments.getInt(getArguments(), "selecttabid", 0);

    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[897] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7183).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[897] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 7184).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            // The play control is set up only in landscape, matching the layouts chosen in the
            // constructor.
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Attached and initView run before loadTags, so stateView and indicator exist when
        // showTags or onStateChanged arrives.
        presenter.attachView(this);
        initView(view);

        presenter.loadTags();

    }

    private void initView(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[898] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(view, this, 7188).isSupported) {
            return;
        }
        stateView = new StatusView(view, this);

        contentLayout = view.findViewById(R.id.ll_content);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        AutoSplitTextView ttitleView = view.findViewById(R.id.text_title);
        ttitleView.setText("听书排行榜");
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Example: with tag A (child ids 10, 11), tag B (child ids 20, 21) and selectedTabId 21, the
     * search stops at B's second child. selectedIndex becomes 1 and selectedTabId becomes 1. With
     * no match, both keep their values.
     */
    private void locateSelectedTab() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[899] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7198).isSupported) {
            return;
        }
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                List<TSChildTagListInfo> childTagListInfos = tags.get(i).getChildTagListInfos();
                if (childTagListInfos != null && childTagListInfos.size() > 0) {
                    for (int j = 0; j < childTagListInfos.size(); j++) {
                        TSChildTagListInfo childTagListInfo = childTagListInfos.get(j);
                        if (childTagListInfo.getId() == selectedTabId) {
                            selectedIndex = i;
                            selectedTabId = j;
                            return;
                        }
                    }
                }
            }
        }
    }

    private void setupViewPager() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[898] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7192).isSupported) {
            return;
        }

        // locateSelectedTab must run before createFragments, because the child pages read
        // selectedTabId and the pager opens at selectedIndex.
        locateSelectedTab();
        List<String> titles = new ArrayList<>();
        // Titles follow tag order, so tab i matches page i from createFragments.
        for (int i = 0; i < tags.size(); i++) {
            titles.add(tags.get(i).getName());
        }
        TextIndicator adapter = IndicatorFactory.create(getContext(), titles, (int) getResources().getDimension(R.dimen.x25));
        indicator.setNavigator(adapter);
        indicator.setVisibility(View.VISIBLE);
        fragmentManager = getChildFragmentManager();
        // The adapter and its pages are built only on the first call. A later showTags rebuilds
        // the titles but keeps the first set of pages.
        if (pagerAdapter == null) {
            pagerAdapter = new KuwoPagerAdapter(fragmentManager, createFragments());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // The current item is set after the adapter, and the indicator is bound next so it starts
        // on the same tab.
        viewPager.setCurrentItem(selectedIndex);
        indicator.bindViewPager(viewPager);
        // Hides the loading state that was shown while the tags were fetched.
        stateView.hideStateAndLoading();
    }


    private List<BaseKuwoFragment> createFragments() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[900] >> 0) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7201);
            if (result.isSupported) {
                return (List) result.result;
            }
        }
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            // Each page gets its tag, its position i and the shared selection values under its own
            // keys. Its source path appends the tag name, made non-empty, to this fragment's
            // source type.
            final RankListFragment fragment = new RankListFragment();
            fragment.setPageId(tags.get(i).getName());
            String tagName = SourceType.makeNoEmptyStr(tags.get(i).getName());
            Bundle bundle = createArguments(tagName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tagName));
            bundle.putInt("index", i);
            bundle.putSerializable("tsTagInfo", tags.get(i));
            bundle.putInt("selectTabId", selectedTabId);
            bundle.putInt("selectIndex", index);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        return fragments;
    }


    @Override
    public void onPageSelected(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[900] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(position, this, 7204).isSupported) {
            return;
        }
        // The bounds check skips positions past the tag list. The logged path is this fragment's
        // source path with the tag name appended.
        if (tags != null && position < tags.size()) {

            final TSTagInfo item = tags.get(position);
            if (item != null) {
                String name = SourceType.makeNoEmptyStr(item.getName());
                LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name).generatePath(), "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[898] >> 1) & 1) > 0) {
            int i = 7 << 0;
            if (SwordProxy.proxyOneArg(null, this, 7186).isSupported) {
                return;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(int reason) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[901] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(reason, this, 7216).isSupported) {
            return;
        }
        // Every reason leads to the server error state.
        stateView.showServerError();
    }
}
