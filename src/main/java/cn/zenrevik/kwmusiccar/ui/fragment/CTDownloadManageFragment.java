/*
 * Hosts a two-tab download manager: a horizontal RecyclerView tab bar above a ViewPager that holds
 * a finished-downloads page and an in-progress page. onViewCreated adds the play control only in
 * landscape, then initViews builds the titles, tab bar and pages, and then the current skin mode
 * is applied. A tab click moves the pager, and a page change marks the selected tab and scrolls
 * the tab bar, so the two stay in step.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexTitleAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class CTDownloadManageFragment extends BaseKuwoFragment {

    /**
     * Tab labels, filled in initViews. Their order must match the fragment order in
     * createFragments, because titles are paired with pages by index.
     */
    public String[] tabTitles;

    private ViewPager mViewPager;

    private RecyclerView mTabBar;

    private IndexTitleAdapter mCTTabAdapter;

    private View mContentView;

    public CTDownloadManageFragment() {
        setContentLayoutId(R.layout.fragment_download_music);
    }

    /**
     * Builds the pages in tab order and gives each one arguments made from its title and a
     * SourceType that appends the title to this fragment's own SourceType. tabTitles must be set
     * first, and a title with no page at the same index would make fragments.get throw.
     */
    private List<BaseKuwoFragment> createFragments() {
        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new CTDownLoadFinishFragment());
        fragments.add(new CTDownLoadingFragment());
        SourceType rootSourceType = getSourceType();
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(rootSourceType).appendChild(title);
            Bundle args = createArguments(title, sourceType);
            BaseKuwoFragment fragment = fragments.get(i);
            fragment.setArguments(args);
        }
        return fragments;
    }

    private void initViews(View view) {
        mContentView = view.findViewById(R.id.ll_content);
        // Set before createFragments runs below, which reads it.
        tabTitles = new String[] { getString(R.string.mine_downloaded), getString(R.string.mine_downloading) };
        mTabBar = view.findViewById(R.id.sliderBar);
        LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabBar.setLayoutManager(layoutManager);
        mCTTabAdapter = new IndexTitleAdapter(tabTitles, true);
        mTabBar.setAdapter(mCTTabAdapter);

        mViewPager = view.findViewById(R.id.viewpager);
        List<BaseKuwoFragment> fragments = createFragments();
        KuwoPagerAdapter pagerAdapter = new KuwoPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, two here, so both pages stay alive when switching tabs
        // instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selection is updated first, so the tab highlight follows the page even when
                // the scroll step below fails.
                mCTTabAdapter.setSelectedIndex(position);
                // 选中页面后滚动标签栏
                if (mTabBar == null) {
                    return;
                }
                try {
                    pageFlag = position;
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // Subtracts the first visible index to turn adapter positions into child
                    // indexes. For example, with first 0, last 1 and position 1, a child 1 left of
                    // 200 and a child 0 left of 0 give dx = 100.
                    int left = mTabBar.getChildAt(position - first).getLeft();
                    int right = mTabBar.getChildAt(last - position).getLeft();
                    int dx = (left - right) / 2;
                    mTabBar.smoothScrollBy(dx, 0);
                } catch (Exception ex) {
                    // getChildAt returns null for a child that is not laid out, so the resulting
                    // exception falls back to letting the RecyclerView scroll the tab into view.
                    if (mTabBar != null) {
                        mTabBar.smoothScrollToPosition(position);
                    }
                }
            }
        });
        mCTTabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Changing the page fires onPageSelected, which then updates the tab highlight.
                mViewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void updateFreeModeState(boolean deepMode) {
        super.updateFreeModeState(deepMode);
        // Takes the content background from the skin, using the deep or the normal color.
        if (deepMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), mContentView);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), mContentView);
        }

        // Rebinds the tabs so they redraw in the new skin colors. The check covers a call made
        // before initViews has created the adapter.
        if (mCTTabAdapter != null) {
            mCTTabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 播控栏 横屏才添加
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            // The play control is tagged with this page's SourceType.
            getPlayControl().setSourceType(getSourceType());
        }
        // initViews must run before the skin update, because that update colors mContentView and
        // the tab adapter that initViews creates.
        initViews(view);
        // 初始化皮肤色
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }
}
