/*
 * Shows an artist category as a horizontal tab bar of index labels above a ViewPager with one
 * ArtistChildDetailFragment per label. Each page gets the category id and its own label through
 * its arguments. Tapping a tab moves the pager to that page. When a page is selected, that tab is
 * highlighted and the tab bar scrolls so the selected tab stays in view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexTitleAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ArtistChildFragment extends LazyLoadFragment {

    private IndexTitleAdapter tabAdapter;
    private ViewPager viewPager;
    private RecyclerView tabBar;
    /**
     * Read from the arguments under id in onViewCreated and passed to every page; getInt gives 0
     * when the key is missing.
     */
    private int categoryId;
    /**
     * Tab labels and pages match one to one: 27 entries, a first label followed by A to Z. The
     * pager's count and each page's index value come from this array.
     */
    public String[] letters = new String[]{"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public ArtistChildFragment() {
        setContentLayoutId(R.layout.fragment_child_artist);
    }


    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[306] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2453).isSupported) {
            return;
        }
        super.onFragmentPause();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[305] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2448).isSupported) {
            return;
        }
        super.onFragmentResume();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[303] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(isFreeMode, this, 2430).isSupported) {
            return;
        }
        super.updateFreeModeState(isFreeMode);
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[301] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2415).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[303] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2425).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[304] >> 3) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2436).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // tabBar is assigned before the page listener is attached, because that listener scrolls
        // it.
        tabBar = view.findViewById(R.id.sliderBar);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("id");
        }
        LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabBar.setLayoutManager(layoutManager);
        // The tab adapter shows the same letters array that drives the pager pages.
        tabAdapter = new IndexTitleAdapter(letters);
        tabBar.setAdapter(tabAdapter);
        viewPager = view.findViewById(R.id.viewpager);
        KwFragmentPageAdapter adapter = new KwFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createPage(int index) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[299] >> 3) & 1) > 0) {
                    SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(index, this, 2396);
                    if (proxyOneArg.isSupported) {
                        return (BaseKuwoFragment) proxyOneArg.result;
                    }
                }
                // Each page's source path is this fragment's source type with the label appended.
                // The label is also stored under mIndex and the category under id, the keys
                // ArtistChildDetailFragment reads in onCreate.
                ArtistChildDetailFragment fragment = new ArtistChildDetailFragment();

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(ArtistChildFragment.this.getSourceType()).appendChild(letters[index]);
                Bundle bundle = BaseKuwoFragment.createArguments(letters[index], sourceType);
                bundle.putInt("id", categoryId);
                bundle.putString("mIndex", letters[index]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return letters.length;
            }
        };
        viewPager.setAdapter(adapter);
        // ViewPager does not call onPageSelected for the page it starts on, so the first tab is
        // highlighted here by hand.
        tabAdapter.setSelectedIndex(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[299] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(position, this, 2400).isSupported) {
                    return;
                }
                tabAdapter.setSelectedIndex(position);
                if (tabBar == null) {
                    return;
                }
                try {
                    // The selected page is stored in the inherited pageFlag before the tab bar is
                    // scrolled.
                    pageFlag = position;
                    int firstChild = layoutManager.findFirstVisibleItemPosition();
                    int lastChild = layoutManager.findLastVisibleItemPosition();
                    // The scroll offset is half the difference between the left edges of two
                    // visible tab children, found at offsets position minus first and last minus
                    // position. If the selected tab is not among the visible children, getChildAt
                    // returns null and the call throws.
                    int leftDistance = tabBar.getChildAt(position - firstChild).getLeft();
                    int rightDistance = tabBar.getChildAt(lastChild - position).getLeft();
                    int scrollDistance = (leftDistance - rightDistance) / 2;
                    tabBar.smoothScrollBy(scrollDistance, 0);
                } catch (Exception e) {
                    if (tabBar != null) {
                        tabBar.smoothScrollToPosition(position);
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
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && ((switches1[299] >> 6) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2399).isSupported) {
                    return;
                }
                // Tab clicks only move the pager. The highlight and tab scrolling follow from
                // onPageSelected.
                viewPager.setCurrentItem(position);
            }
        });

    }
}
