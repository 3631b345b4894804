/*
 * Shows downloaded and downloading music as two ViewPager pages under a horizontal RecyclerView of
 * titles that serves as the tab bar. onViewCreated calls initViews, which builds the titles, the
 * title adapter and the pager. initViews then links them both ways: selecting a page highlights
 * and scrolls its title, and tapping a title switches the page. updateFreeModeState then recolours
 * the content area and refreshes the titles. Every method can first be handed to SwordProxy when
 * its bit in SwordSwitches.switches1 is set, and it returns early if the proxy reports support.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexTitleAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面-下载管理界面
 */
public class DownloadMusicManageFragment extends BaseKuwoFragment {

    /**
     * Assigned in initViews and read by createFragments, so createFragments must run after titles
     * is set.
     */
    public String[] titles; // 标题内容
    private RecyclerView sliderBar; // 滑块上的Recyclerview
    private ViewPager viewPager; // 用来切换滑块
    private View contentView;
    private IndexTitleAdapter titleAdapter; // 滑块上的标题adapter

    public DownloadMusicManageFragment() {
        setContentLayoutId(R.layout.fragment_download_music);
    }

    private List<BaseKuwoFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[348] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2790);
            if (proxyOneArgResult.isSupported) {
                return (List<BaseKuwoFragment>) proxyOneArgResult.result;
            }
        }
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        MusicListFragment downloadedFragment = new MusicListFragment();

        // The page-change listener attached to the downloaded list does nothing.
        downloadedFragment.setPageChangeListener(new LazyLoadFragment.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(int index) {
            }
        });
        fragments.add(downloadedFragment);
        fragments.add(new DownloadingMusicFragment());

        // Both pages, the downloading one included, receive the same "key_musiclist_type" value of
        // 12, along with a title and a source type that has the title appended.
        for (int i = 0; i < titles.length; i++) {
            String name = titles[i];
            Bundle bundle = createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
            bundle.putInt("key_musiclist_type", 12);
            fragments.get(i).setArguments(bundle);
        }
        return fragments;
    }

    /**
     * 功能描述: 初始化View
     */
    private void initViews(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[347] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(rootView, this, 2781);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        // Index 0 is downloaded and index 1 is downloading, matching the fragment order in
        // createFragments.
        titles = new String[]{getString(R.string.mine_downloaded), getString(R.string.mine_downloading)};

        sliderBar = rootView.findViewById(R.id.sliderBar); // 滑块
        // The layout is horizontal and not reversed. The same manager is used below to find the
        // visible title items.
        KwLinearLayoutManager linearLayoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        sliderBar.setLayoutManager(linearLayoutManager);
        titleAdapter = new IndexTitleAdapter(titles, true);
        sliderBar.setAdapter(titleAdapter);

        contentView = rootView.findViewById(R.id.ll_content);
        viewPager = rootView.findViewById(R.id.viewpager);

        KuwoPagerAdapter adapter = new KuwoPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (2), so neither list is destroyed when
        // switching.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The new page's title is highlighted first, then the title bar is scrolled toward it.
            @Override
            public void onPageSelected(int position) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[344] >> 5 & 1) > 0) {
                    SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(position, this, 2758);
                    if (proxyOneArgResult.isSupported) {
                        return;
                    }
                }
                titleAdapter.setSelectedIndex(position);

                // The guard skips scrolling if the bar is gone.
                if (sliderBar == null) {
                    return;
                }
                try {
                    // The selected index is stored in the inherited pageFlag.
                    pageFlag = position;
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with position 1 and titles 0 to 1 visible, firstChild is child 1
                    // and lastChild is child 0. With lefts of 200 and 0, the bar scrolls by (200 -
                    // 0) / 2 = 100 pixels.
                    View firstChild = sliderBar.getChildAt(position - firstPosition);
                    int firstleft = firstChild.getLeft();
                    View lastChild = sliderBar.getChildAt(lastPosition - position);
                    int lastleft = lastChild.getLeft();
                    int newScrollX = (firstleft - lastleft) / 2;
                    sliderBar.smoothScrollBy(newScrollX, 0);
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

        // Tapping a title switches the page. When the page actually changes, the ViewPager's
        // onPageSelected above updates the highlight and the scroll.
        titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[344] >> 1 & 1) > 0) {
                    SwordProxyResult proxyOneArgResult = SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2754);
                    if (proxyOneArgResult.isSupported) {
                        return;
                    }
                }
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[349] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyOneArg(freeMode, this, 2799);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.updateFreeModeState(freeMode);
        // Only contentView is recoloured, not the whole root view.
        if(freeMode){
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
        }else{
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
        }
        if (titleAdapter != null){
            // The title items are rebound so they can pick up the new mode.
            titleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        // Apart from the proxy gate, this only calls the superclass.
        if (switches1 != null && (switches1[350] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2806);
            if (proxyOneArgResult.isSupported) {
                return;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        // Apart from the proxy gate, this only calls the superclass.
        if (switches1 != null && (switches1[347] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(null, this, 2777);
            if (proxyOneArgResult.isSupported) {
                return;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[346] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArgResult2 = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2772);
            if (proxyOneArgResult2.isSupported) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
        // The views must be built before the skin mode is applied, because updateFreeModeState
        // recolours contentView and titleAdapter.
        initViews(view);
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }
}
