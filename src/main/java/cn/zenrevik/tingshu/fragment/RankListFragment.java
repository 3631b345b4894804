/*
 * Shows a ranking tag's child tags as a horizontal tab strip above a ViewPager with one ranking
 * page per child tag. onCreate reads the tag info and the initially selected tab and item from the
 * arguments. onViewCreated builds the strip and all child fragments in one pass, links tab clicks
 * and page changes, then selects the starting tab. Unlike the category screen, every page fragment
 * is created up front rather than on demand.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.RankTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书-排行列表
 */

public class RankListFragment extends LazyLoadFragment {
    private ViewPager viewPager;

    private RecyclerView sliderBar;
    private RankTabAdapter tabAdapter;
    private TSTagInfo tagInfo;
    private List<TSChildTagListInfo> childTagList;
    private int selectTabId;
    private int selectIndex;

    public RankListFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_child_artist_ver);
        } else {
            setContentLayoutId(R.layout.fragment_child_artist);
        }
    }

    /**
     * Only the child at selectTabId gets selectIndex as its "select" argument; all others get 0.
     * Example: three child tags, selectTabId 1 and selectIndex 3 give 0, 3, 0.
     */
    private List<BaseKuwoFragment> createChildFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<BaseKuwoFragment>();
        for (int i = 0; i < childTagList.size(); i++) {
            BaseKuwoFragment fragment = new TSRankListChildDetailFragment();
            int select = 0;
            if (i == selectTabId) {
                select = selectIndex;
            }
            // Each child's source type is this fragment's source type with the child tag name
            // appended; the same name is used as the page title.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(childTagList.get(i).getName());
            Bundle arguments = BaseKuwoFragment.createArguments(childTagList.get(i).getName(), sourceType);
            arguments.putSerializable("tsTagInfo", tagInfo);
            arguments.putSerializable("tSChildTagListInfo", childTagList.get(i));
            arguments.putInt("select", select);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }

        return fragments;
    }

    @Override
    public void onFragmentPause() {
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }


    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // tagInfo must be present in the arguments because its child list is read at once;
            // missing ints default to 0, which selects the first tab and item.
            tagInfo = (TSTagInfo) bundle.getSerializable("tsTagInfo");
            selectTabId = bundle.getInt("selectTabId");
            selectIndex = bundle.getInt("selectIndex");

            childTagList = tagInfo.getChildTagListInfos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sliderBar = view.findViewById(R.id.sliderBar);
        LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        sliderBar.setLayoutManager(layoutManager);
        // The strip is hidden when there is at most one child tag, since there is nothing to
        // switch between.
        if (childTagList.size() > 1) {
            sliderBar.setVisibility(View.VISIBLE);
        } else {
            sliderBar.setVisibility(View.GONE);
        }
        tabAdapter = new RankTabAdapter(this, childTagList);
        sliderBar.setAdapter(tabAdapter);
        viewPager = view.findViewById(R.id.viewpager);

        // All child fragments are built here in one go and handed to the adapter as a list.
        KuwoPagerAdapter pagerAdapter = new KuwoPagerAdapter(getChildFragmentManager(), createChildFragments());

        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive instead of the default of one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                if (sliderBar == null) {
                    return;
                }
                try {
                    // Same scroll as on the category screen: half the difference of two visible
                    // children's left edges, falling back to smoothScrollToPosition on any
                    // exception.
                    pageFlag = position;
                    int mStartPosition = layoutManager.findFirstVisibleItemPosition();
                    int mEndPosition = layoutManager.findLastVisibleItemPosition();
                    int mStartItemLeft = sliderBar.getChildAt(position - mStartPosition).getLeft();
                    int mEndItemLeft = sliderBar.getChildAt(mEndPosition - position).getLeft();
                    sliderBar.smoothScrollBy((mStartItemLeft - mEndItemLeft) / 2, 0);
                } catch (Exception e) {
                    if (sliderBar != null) {
                        sliderBar.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Called after the listener is installed, so moving to a non-zero selectTabId goes through
        // onPageSelected and highlights the matching tab in the strip.
        viewPager.setCurrentItem(selectTabId);
    }
}
