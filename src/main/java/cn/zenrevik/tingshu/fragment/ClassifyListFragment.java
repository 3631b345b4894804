/*
 * Shows one audiobook category as a horizontal strip of subcategory tabs above a ViewPager with
 * one page per subcategory. The arguments give a category index and an optional subcategory id to
 * jump to. After the activity is created, the fragment observes the category list in a
 * ClassifyViewModel shared with MainActivity. Each update picks the category at that index and
 * resolves the jump id to a page position. setupPager then builds the tab strip and pager once per
 * view. The tab strip and the pager keep each other's selection in sync, and the pager's state is
 * saved and restored through the "ChildState" key.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.ClassifyTabAdapter;

import java.util.ArrayList;
import java.util.List;

import viewmodel.ClassifyViewModel;

/**
 * 听书-分类列表
 */

public class ClassifyListFragment extends LazyLoadFragment {
    private ViewPager viewPager;
    private KwFragmentPageAdapter pagerAdapter;

    private RecyclerView sliderBar;
    private ClassifyTabAdapter subAdapter;
    private List<SubClassifyBean> subClassifyList;
    private ClassifyBean classifyBean;
    private int tabIndex = 0;
    private Parcelable savedPagerState = null;
    private String jumpId = "";
    private ClassifyViewModel classifyViewModel;

    public ClassifyListFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_child_artist_ver);
        } else {
            setContentLayoutId(R.layout.fragment_child_artist);
        }
    }

    /**
     * The bean and its subcategory list go into fields, not into the Bundle, so they are lost if
     * the framework recreates the fragment until the observer supplies them again. bean must be
     * non-null because its list is read straight away.
     */
    public static ClassifyListFragment newInstance(String title, SourceType sourceType, int index,ClassifyBean bean ,String jumpId) {
        ClassifyListFragment fragment = new ClassifyListFragment();
        Bundle args = BaseKuwoFragment.createArguments(title, sourceType);
        args.putInt("index", index);
        args.putString("key_jump_id",jumpId);
        fragment.setArguments(args);
        fragment.classifyBean = bean;
        fragment.subClassifyList = bean.subClassifyBeanList;
        return fragment;

    }

    /**
     * Runs from onViewCreated, so savedPagerState is ready before setupPager tries to restore the
     * pager from it.
     */
    private void readArguments(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedPagerState = savedInstanceState.getParcelable("ChildState");
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabIndex = bundle.getInt("index");
            // The jump id is read only on a fresh start; after recreation jumpId stays "", so the
            // observer passes -1 and the restored page is kept instead of jumping again.
            if (savedInstanceState == null) {
                jumpId = bundle.getString("key_jump_id");
            }
        }
    }

    public KwFragmentPageAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLogger.error("kuwolog", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }


    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        // Redraws every tab so the rows rebind after the free-mode change; subAdapter is null
        // before setupPager and after onDestroyView.
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity;
        if (getActivity() != null) {
            activity = getActivity();
        } else {
            // Falls back to MainActivity.M() when getActivity returns null; the view model is
            // obtained only when the result is a MainActivity, otherwise the observer is never
            // attached and the pager is never built.
            activity = MainActivity.M();
        }
        if (activity instanceof MainActivity) {
            // The view model is scoped to the activity, so the list is shared; LiveData delivers
            // its current value when the view owner becomes active, so setupPager can run right
            // away if the data is already loaded.
            classifyViewModel = new ViewModelProvider((MainActivity) activity).get(ClassifyViewModel.class);
            classifyViewModel.getClassifyList().observe(getViewLifecycleOwner(), classifyObserver);
        }
    }


    /**
     * Runs once per view because initialized is reset only in onDestroyView, so later list updates
     * do not rebuild tabs or pages. An adapterPageNumber of -1 means keep whatever page the pager already
     * shows.
     */
    private void setupPager(int adapterPageNumber) {
        if (initialized) return;
        initialized = true;
        LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        sliderBar.setLayoutManager(layoutManager);
        subAdapter = new ClassifyTabAdapter(this, subClassifyList);
        sliderBar.setAdapter(subAdapter);

        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager(), subClassifyList, tabIndex, getSourceType());
        // A failed restore is logged and ignored, so the pager still gets its adapter and simply
        // starts without the saved child state.
        try {
            pagerAdapter.restoreState(savedPagerState, getClass().getClassLoader());
        } catch (Exception e) {
            KwLogger.debug("ClassifyListFragment", "restore viewpager state exception " + e.getMessage());
        }
        viewPager.setAdapter(pagerAdapter);

        int currentItem = viewPager.getCurrentItem();
        // Example: with jumpId matching the third subcategory, adapterPageNumber is 2 and both
        // pager and tab strip select page 2; with -1 the tab highlight is synced to the pager's
        // existing item.
        int selectedPage = adapterPageNumber == -1 ? currentItem : adapterPageNumber;
        viewPager.setCurrentItem(selectedPage);
        subAdapter.setSelectedPosition(selectedPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                subAdapter.setSelectedPosition(position);
                if (sliderBar == null) {
                    return;
                }
                try {
                    // Stores the position in the inherited pageFlag before the scroll math.
                    pageFlag = position;
                    int mStartPosition = layoutManager.findFirstVisibleItemPosition();
                    int mEndPosition = layoutManager.findLastVisibleItemPosition();
                    // The strip scrolls by half the difference between the left edges of two
                    // visible children. Example: first visible 2, last visible 8, position 4 reads
                    // children 2 and 4; with lefts 200 and 400 it scrolls by -100. Any exception,
                    // such as a child index outside the visible range, falls back to
                    // smoothScrollToPosition.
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
        subAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * If the list is null or tabIndex is out of range, the fields set by newInstance are kept and
     * -1 is passed. The jump search stops at the first match: with jumpId "42" and ids [a, 42, b],
     * targetPosition is 1. No match leaves -1.
     */
    private final Observer<List<ClassifyBean>> classifyObserver = new Observer<List<ClassifyBean>>() {
        @Override
        public void onChanged(List<ClassifyBean> classifyBeans) {
            int targetPosition = -1;
            if (classifyBeans != null) {
                if (tabIndex >= 0 && tabIndex < classifyBeans.size()) {
                    classifyBean = classifyBeans.get(tabIndex);
                    subClassifyList = classifyBean.subClassifyBeanList;
                    if (!TextUtils.isEmpty(jumpId)) {
                        for (int i = 0; i < subClassifyList.size(); i++) {
                            SubClassifyBean bean = subClassifyList.get(i);
                            if (jumpId.equals(bean.id)) {
                                targetPosition = i;
                                break;
                            }
                        }
                    }
                }
            }
            setupPager(targetPosition);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (classifyViewModel != null) {
            // Detaches the same observer instance that onActivityCreated registered on the shared
            // LiveData.
            classifyViewModel.getClassifyList().removeObserver(classifyObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subAdapter != null) {
            subAdapter = null;
        }
        // Resetting the flag lets setupPager rebuild the tabs and pages for the next view, since
        // the old views and adapters belong to the destroyed view.
        initialized = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null until setupPager has run, in which case nothing is saved and
        // readArguments later finds no "ChildState".
        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) getPagerAdapter();
        if (pagerAdapter != null) {
            outState.putParcelable("ChildState", pagerAdapter.saveState());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments(savedInstanceState);
        sliderBar = view.findViewById(R.id.sliderBar);
        viewPager = view.findViewById(R.id.viewpager);
    }



    @Override
    public void onFragmentFirstVisible(Bundle arguments) {
        super.onFragmentFirstVisible(arguments);
    }

    /**
     * Guard read and written only by setupPager and onDestroyView.
     */
    boolean initialized = false;

    /**
     * Builds each page on demand for its position. The constructor copies the list, so later
     * changes to the caller's list do not alter getCount; a null list gives zero pages.
     */
    static class ClassifyPagerAdapter extends KwFragmentPageAdapter {

        private final List<SubClassifyBean> subClassifyList = new ArrayList<>();
        private final int tabIndex;
        private final SourceType sourceType;

        public ClassifyPagerAdapter(@NonNull FragmentManager fm, @Nullable List<SubClassifyBean> subClassifyList, int index, SourceType sourceType) {
            super(fm);
            if (subClassifyList != null) {
                this.subClassifyList.addAll(subClassifyList);
            }
            tabIndex = index;
            this.sourceType = sourceType;
        }

        @Override
        public BaseKuwoFragment createPage(int position) {
            SubClassifyBean classifyBean = subClassifyList.get(position);
            String title = classifyBean.className;
            // Each page's source type is this fragment's source type with the subcategory name
            // appended, and the page receives the category index, its own position and its bean.
            SourceType childSourceType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(title);
            return TingShuClassifyListChildDetailFragment.newInstance(title, tabIndex, position, childSourceType, classifyBean);
        }

        @Override
        public int getCount() {
            return subClassifyList.size();
        }
    }
}
