/*
 * Shows audiobook categories as tabs over a ViewPager, one ClassifyListFragment per category.
 * onCreate parses scheme parameters, which can name a category and a sub-category to open, and
 * fetches a ClassifyViewModel scoped to MainActivity. onViewCreated attaches the presenter, builds
 * the views and requests the category list. onDataLoaded stores the list, pushes it to the view
 * model and calls setupTabs, which fills the indicator, creates the pager adapter once and jumps
 * to the tab matching the requested category. Selecting a page logs an OPEN_PAGE click with that
 * category's source path.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ClassifyPresenter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import viewmodel.ClassifyViewModel;

import org.json.JSONObject;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

import mvpview.ClassifyView;

public class TingShuClassifyFragment extends BaseOnlineListFragment<ClassifyView, ClassifyPresenter, ClassifyBean> implements
        ClassifyView, ViewPager.OnPageChangeListener, StatusView.RetryListener {
    private ViewPager viewPager;
    protected StatusView contentStateView = null;
    private List<ClassifyBean> classifyList;
    private FragmentManager childFragmentManager;
    private KwFragmentPageAdapter pagerAdapter;
    private KwIndicator indicator;
    /**
     * An empty classifyId means no tab is preselected; subClassifyId only matters when classifyId
     * matches a tab.
     */
    private String classifyId = "";
    private String subClassifyId = "";

    public TingShuClassifyFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_tingshu_classify_detail_ver);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_tingshu_classify_detail);
        }

    }

    @Override
    public void onSchemeParamsParsed(Bundle args, JSONObject jo) {
        super.onSchemeParamsParsed(args, jo);
        // When an argument bundle is present the ids are not read from the JSON and keep their
        // current values.
        if (args != null) {
            return;
        }
        // optString returns an empty string for a missing key, so an absent key leaves no tab
        // preselected.
        String classifyId = jo.optString("key_classify_id");
        String subClassifyId = jo.optString("key_sub_classify_id");
        this.classifyId = classifyId;
        this.subClassifyId = subClassifyId;
    }

    private void initViews(View rootView) {
        contentStateView = new StatusView(rootView, this);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        AutoSplitTextView titleTextView = rootView.findViewById(R.id.text_title);
        titleTextView.setText("听书");
        // Applies the current deep-mode background right away, before any category data has
        // arrived.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public ClassifyPresenter createPresenter() {
        return new ClassifyPresenter();
    }

    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        // tmpId ends up as the first index whose id equals classifyId. With classifyId "5" and tab
        // ids "3", "5", "5" it becomes 1; it stays -1 when nothing matches or no id was given.
        int tmpId = -1;
        boolean isHasClassifyId = !TextUtils.isEmpty(classifyId);
        for (int i = 0; i < classifyList.size(); i++) {
            titles.add(classifyList.get(i).name);
            if(isHasClassifyId && tmpId==-1 && classifyList.get(i).id.equals(classifyId)){
                tmpId = i;
            }
        }

        //配置指示器
        TextIndicator adapter = IndicatorFactory.create(getContext(), titles, (int) getResources().getDimension(R.dimen.x25));
        indicator.setNavigator(adapter);
        indicator.setVisibility(View.VISIBLE);
        childFragmentManager = getChildFragmentManager();
        final int selectedIndex = tmpId;
        // The adapter is built only on the first call. Later calls reuse it; getCount and
        // createPage read the classifyList field, so they see the new list. needHandleSubTab and
        // selectedIndex stay as they were captured on that first call.
        if (pagerAdapter == null) {
            // 是否需要在分类列表中显示二级标签页,默认不显示
            final boolean needHandleSubTab = isHasClassifyId && selectedIndex != -1 && !TextUtils.isEmpty(subClassifyId);
            pagerAdapter = new KwFragmentPageAdapter(childFragmentManager) {
                @Override
                public BaseKuwoFragment createPage(int position) {
                    ClassifyBean classify = classifyList.get(position);
                    String classifyName = SourceType.makeNoEmptyStr(classify.name);
                    SourceType pageSource = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(classifyName);
                    String selectItemId = "";

                    // Only the preselected tab receives the sub-category id, and every other tab
                    // gets an empty one.
                    if (needHandleSubTab && position == selectedIndex) {
                        // 只需要处理指定分类下面二级标签页
                        selectItemId = subClassifyId;
                    } else {
                        selectItemId = "";
                    }
                    return ClassifyListFragment.newInstance(classifyName, pageSource, position, classify, selectItemId);
                }

                @Override
                public int getCount() {
                    return classifyList.size();
                }
            };
        }

        viewPager.setAdapter(pagerAdapter);
        // Removing the listener first keeps repeated setupTabs calls from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // With no match the pager is left on whatever item it already shows.
        if (selectedIndex != -1){
            viewPager.setCurrentItem(selectedIndex);
        }
        indicator.bindViewPager(viewPager);
        // Hides the loading or error view once the tabs are in place.
        contentStateView.hideStateAndLoading();
    }

    public KwFragmentPageAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onRetry() {
        // Asks for the category list again; a successful result goes through onDataLoaded and
        // setupTabs as on the first load.
        if (presenter != null) {
            presenter.loadClassify();
        }
    }

    @Override
    public void showLoading() {
        contentStateView.showLoading();
    }

    @Override
    public String getPageType() {
        return "TingshuClassify";
    }

    private ClassifyViewModel classifyViewModel;

    @Override
    public void onDataLoaded(KwList<ClassifyBean> data) {
        super.onDataLoaded(data);
        KwLogger.info("TingShuClassifyFragment", hashCode() + "onSuccess");
        classifyList = data.getItems();
        // classifyViewModel is null when onCreate could not reach a MainActivity, and in that case
        // only the local list is updated.
        if (classifyViewModel != null) {
            classifyViewModel.updateClassifyList(classifyList);
        }
        setupTabs();
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        super.updateFreeModeState(isFreeMode);
        if (isFreeMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),getRootView());
        }
        // indicator is null until initViews has run.
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // Uses the attached activity when there is one and falls back to MainActivity.M()
        // otherwise; the view model is only fetched when that activity is a MainActivity.
        FragmentActivity rootActivity;
        if(getActivity() != null) {
            rootActivity = getActivity();
        }else {
            rootActivity = MainActivity.M();
        }
        if (rootActivity instanceof MainActivity) {
            classifyViewModel = new ViewModelProvider((MainActivity) rootActivity).get(ClassifyViewModel.class);
        }
        KwLogger.info("TingShuClassifyFragment", " m:onCreate classifyListViewModel:" + classifyViewModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity rootActivity;
        if(getActivity() != null) {
            rootActivity = getActivity();
        }else {
            rootActivity = MainActivity.M();
        }
        if (rootActivity != null && classifyViewModel != null) {
            // removeObservers with the activity as owner drops every observer bound to that
            // activity on the shared list, not only ones added from this fragment.
            classifyViewModel.getClassifyList().removeObservers(rootActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The play control is set up only in the landscape layout.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Attaching and building the views before loadClassify ensures contentStateView exists for
        // showLoading and that results have a view to reach.
        presenter.attachView(this);
        initViews(view);
        presenter.loadClassify();
        KwLogger.info("TingShuClassifyFragment", hashCode() + "onViewCreated");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager adapter is null until the first successful load, so nothing is saved before
        // then.
        KwFragmentPageAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            adapter.saveBundle(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        KwFragmentPageAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            adapter.restoreBundle(savedInstanceState);
        }
    }

    @Override
    public void onStateChanged(int errCode) {
        // Every error code leads to the same server-error view here.
        contentStateView.showServerError();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against positions beyond the current list and against null entries before logging
        // the selected tab's source path.
        if (classifyList != null && position < classifyList.size()) {
            ClassifyBean classify = classifyList.get(position);
            if (classify == null) {
                return;
            }
            String classifyName = SourceType.makeNoEmptyStr(classify.name);
            SourceType pageSource = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(classifyName);
            LogReporter.logClickEvent(pageSource.generatePath(), "OPEN_PAGE");
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
