/*
 * Builds the young-mode home screen: a tab strip over a ViewPager. The first two pages are a
 * recommendation page and a rank list, followed by one YoungModeListFragment per category from
 * OpenApi.getYoungModeCategories. onViewCreated binds the views and creates the StatusView, then
 * loadChannels fetches the categories. On success it builds tab titles and pages in the same order
 * and links the indicator to the pager. On failure it shows a network error whose retry calls
 * loadChannels again.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.cgi.CountedNameRequest;
import app.display.ResourceProvider;
import app.ui.indicator.TextIndicator;
import app.ui.title.DefaultIndicatorStyle;
import app.ui.title.IndicatorStyle;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.TabTitleView;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class YoungModeMainFragment extends BaseKuwoFragment implements ViewPager.OnPageChangeListener, StatusView.RetryListener {
    private KuwoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private KwIndicator tabIndicator;
    private StatusView stateHelper;
    private ImageView logoView, exitButton;

    /**
     * Page order must match the title order built in loadChannels: two fixed pages, then category
     * i at page i + 2, so three categories give five pages. Each category's getCount value becomes
     * that page's "listId" argument.
     */
    private List<BaseKuwoFragment> buildFragments(List<CountedNameRequest> count) {
        final List<BaseKuwoFragment> list = new ArrayList<>();

        BaseKuwoFragment addFragment = new YoungModeRecommendFragment();
        addFragment.setArguments(BaseKuwoFragment.createArguments("推荐", SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("推荐")));
        list.add(addFragment);
        addFragment = new YoungModeRankListFragment();
        addFragment.setArguments(BaseKuwoFragment.createArguments("排行榜", SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild("排行榜")));
        list.add(addFragment);

        final SourceType sourceType = getSourceType();
        for (int i = 0; i < count.size(); i++) {
            addFragment = new YoungModeListFragment();
            final String name = count.get(i).getName();
            final Bundle args = BaseKuwoFragment.createArguments(name, SourceType.makeSourceTypeWithRoot(sourceType).appendChild(name));
            args.putInt("listId", count.get(i).getCount());
            addFragment.setArguments(args);
            list.add(addFragment);
        }

        return list;
    }

    /**
     * Returns a TextIndicator whose tab titles are taken from nameDividerList by pager position;
     * edgePadding becomes the strip's padding.
     */
    private TextIndicator createTabIndicator(final Context context, final List<String> nameDividerList, final int edgePadding) {

        final TextIndicator indicator = new TextIndicator(context) {
            @Override
            public CharSequence getTitle(int position) {
                // Falls back to the base title only when the list is null or empty.
                if (nameDividerList != null && nameDividerList.size() > 0) {
                    final CharSequence item = nameDividerList.get(position);
                    return item;
                } else {
                    return super.getTitle(position);
                }
            }

            @NonNull
            @Override
            public IndicatorStyle createTextView(Context context) {
                return new DefaultIndicatorStyle(context);
            }

            @Override
            public TabTitleView createDefaultConfig() {
                return super.createCompactConfig();
            }
        };

        indicator.setPaddingMode(0);
        indicator.setTabMode(0);
        indicator.setAdjustMode(false);
        indicator.setPadding(edgePadding);

        final ResourceProvider resProvider = ResourceProvider.INSTANCE;
        // 21 dp between tabs and a 30 dp fading edge, both converted to pixels.
        indicator.setItemSpacing(resProvider.dpToPx(21.0F));

        indicator.setFadingEdgeLength(resProvider.dpToPx(30.0F));


        return indicator;
    }

    private void loadChannels() {
        stateHelper.showLoading();
        OpenApi.getYoungModeCategories(new DataCallback<List<CountedNameRequest>>() {
            @Override
            public void deliver(ApiResult<List<CountedNameRequest>> apiResult) {
                // The response can arrive after the fragment is detached, and getResources and
                // getChildFragmentManager need an attached fragment, so the callback stops here.
                if (!isAdded()) {
                    return;
                }

                if (apiResult.isSuccess()) {
                    stateHelper.hideStateAndLoading();
                    // Same order as buildFragments: the two fixed titles first, then one title per
                    // category.
                    final List<String> nameDividerList = new ArrayList<>();
                    nameDividerList.add("推荐");
                    nameDividerList.add("排行榜");
                    for (int i = 0; i < apiResult.getData().size(); i++) {
                        nameDividerList.add(apiResult.getData().get(i).getName());
                    }
                    final TextIndicator rankIndicator = createTabIndicator(getContext(), nameDividerList, (int) getResources().getDimension(R.dimen.x30));
                    rankIndicator.setPrimaryColor(R.color.youngmode_select_color);
                    rankIndicator.setSecondaryColor(R.color.youngmode_text_color);
                    tabIndicator.setNavigator(rankIndicator);
                    tabIndicator.setVisibility(View.VISIBLE);

                    final FragmentManager manager = getChildFragmentManager();
                    // The pages are built only once, and a later success reuses them while the
                    // titles are rebuilt from the new response.
                    if (pagerAdapter == null) {
                        pagerAdapter = new KuwoPagerAdapter(manager, buildFragments(apiResult.getData()));
                    }
                    viewPager.setAdapter(pagerAdapter);

                    viewPager.addOnPageChangeListener(YoungModeMainFragment.this);
                    // Keeps up to two pages on each side of the current one, so nearby category
                    // lists are not torn down when the user swipes between neighbouring tabs.
                    viewPager.setOffscreenPageLimit(2);
                    tabIndicator.bindViewPager(viewPager);

                } else {
                    stateHelper.showNetworkError();
                }

            }


        });
    }

    @Override
    public void onRetry() {
        loadChannels();
    }

    /**
     * Each call adds the "儿童专区" child below the base source, and buildFragments builds every tab's
     * source on top of this result.
     */
    @Override
    public SourceType getSourceType() {
        return SourceType.makeSourceTypeWithRoot(super.getSourceType()).appendChild("儿童专区");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KwLogger.debug("YoungModeMainFragment", "onCreate: ");
        // Layouts are chosen in onCreate, before the view exists, from the same portrait check the
        // list pages use to pick their layout manager.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_youngmode_main_top_portrait);
            setContentLayoutId(R.layout.fragment_main_youngmode_portrait);
        }else {
            setTopLayoutId(R.layout.fragment_youngmode_main_top);
            setContentLayoutId(R.layout.fragment_main_youngmode);
        }
    }




    /**
     * The three page callbacks are empty, so the fragment is registered on the pager but reacts to
     * no page events.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logoView = view.findViewById(R.id.iv_logo);
        logoView.setImageResource(R.drawable.top_logo);
        exitButton = view.findViewById(R.id.iv_exit_youngmode);
        // Finishes the whole host activity rather than only leaving this fragment.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null){
                    activity.finish();
                }
            }
        });
        // Must exist before loadChannels runs, because loadChannels starts by showing the loading
        // state through it.
        stateHelper = new StatusView(view, this);
        tabIndicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        loadChannels();
    }

}
