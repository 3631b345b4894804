/*
 * Hosts the search results screen as a tab strip over a ViewPager, with one child result fragment
 * per category. The constructor fixes the ordered category titles, and the video category is
 * included only when the config flag is on. When the view is created, initView reads the launch
 * arguments, builds the pager adapter and selects the starting tab. Each child page is created
 * lazily from its title and gets the keyword, auto-play flag and search source through
 * setFragmentArgs. The same title list drives the indicator, the page count, the child type and
 * getPageType, so all four stay in step.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.DualRequestPresenter;
import cn.zenrevik.statistics.SourceType;

import config.ConfigDefaults;
import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;
import mvpview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMvpFragment<BaseView, DualRequestPresenter> implements BaseView {
    /**
     * Tab strip; it is bound to viewPager in initView and re-drawn when free mode changes.
     */
    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    /**
     * Kept so updateFreeModeState can recolor the tab text after the indicator is built.
     */
    private TextIndicator tabStyle;

    private String keyword;
    private boolean autoPlay;
    private SearchFrom from = SearchFrom.active;

    /**
     * Tab to open first. It stays -1 only when no arguments were passed, because Bundle.getInt
     * returns 0 for a missing key.
     */
    private int initialIndex = -1;

    public SearchResultFragment() {
        setContentLayoutId(R.layout.fragment_searchresult);
        tabTitles = new ArrayList<>();

        tabTitles.add("单曲");
        tabTitles.add("歌单");
        tabTitles.add("歌手");
        tabTitles.add("听书");
        // Inserting the video tab here shifts the album tab from index 4 to index 5, so a stored
        // tab index opens a different tab depending on this flag.
        if (ConfigDefaults.isVideoTabEnabled()) {
            tabTitles.add("视频");
        }
        tabTitles.add("专辑");
    }

    @Override
    public DualRequestPresenter createPresenter() {
        return new DualRequestPresenter();
    }

    private void initView(View view) {
        // A missing "key_from" entry makes from null and overrides the active default, because
        // getSerializable returns null for absent keys.
        if (null != getArguments()) {
            autoPlay = getArguments().getBoolean("key_autoS_play");
            // 搜索来源
            from = (SearchFrom) getArguments().getSerializable("key_from");
            keyword = getArguments().getString("key");
            initialIndex = getArguments().getInt(LaunchCounter.TAB_INDEX_KEY);
        }
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        View freeModeView = view.findViewById(R.id.layout_free_mode);
        ViewUtils.setVisibility(View.GONE, freeModeView);
        // The navigator is built from the same tabTitles list as the adapter, so indicator
        // position i and page i name the same category.
        tabStyle = IndicatorFactory.create(getContext(), tabTitles);
        indicator.setNavigator(tabStyle);
        indicator.setVisibility(View.VISIBLE);

        KwFragmentPageAdapter adapter = new KwFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public BaseKuwoFragment createPage(int position) {
                KwLogger.info("KwFragmentPageAdapter", "newInstance: " + position);
                BaseOnlineListFragment fragment = null;
                switch (tabTitles.get(position)) {
                    case "单曲":
                        fragment = new SearchMusicResultFragment();
                        break;
                    case "歌单":
                        fragment = new SearchSongListResultFragment();
                        break;
                    case "歌手":
                        fragment = new SearchArtistResultFragment();
                        break;
                    case "听书":
                        fragment = new SearchBookResultFragment();
                        break;
                    case "专辑":
                        fragment = new SearchAlbumResultFragment();
                        break;
                    case "视频":
                        fragment = new SearchMVResultFragment();
                        break;
                    default:
                        break;
                }
                setFragmentArgs(tabTitles.get(position), fragment, keyword);
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // pageFlag is declared outside this file and holds the selected page index.
                pageFlag = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int pixel) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to two pages on each side of the current one alive, so switching to a nearby
        // tab does not recreate its fragment or run its search again.
        viewPager.setOffscreenPageLimit(2);
        indicator.bindViewPager(viewPager);
        // Runs after the adapter and indicator are bound, so the indicator also moves to the
        // chosen tab.
        if (initialIndex != -1) {
            viewPager.setCurrentItem(initialIndex);
        }
    }

    /**
     * The page path is this fragment's source type with the tab title appended as a child. The
     * child also gets the auto-play flag, keyword and source read in initView.
     */
    private void setFragmentArgs(String tab, BaseKuwoFragment fragment, String keyword) {
        Bundle bundle = BaseKuwoFragment.createArguments(tab,
                SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tab));
        bundle.putBoolean("key_autoS_play", autoPlay);
        bundle.putString("key", keyword);
        bundle.putSerializable("key_from", from);
        fragment.setArguments(bundle);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public String getPageType() {
        // Before the view exists, viewPager is null and position 0 is used, so the result is
        // "SearchResultMusic".
        final int currentItem = viewPager != null ? viewPager.getCurrentItem() : 0;

        if (tabTitles != null && currentItem < tabTitles.size()) {
            switch (tabTitles.get(currentItem)) {
                case "单曲":
                    return "SearchResultMusic";

                case "歌单":
                    return "SearchResultList";

                case "歌手":
                    return "SearchResultAuthor";

                case "听书":
                    return "SearchResultBook";

                case "专辑":
                    return "SearchResultAlbum";

                case "视频":
                    return "SearchResultMV";

                default:
                    break;

            }
        }
        // Falls back to the parent's page type when the index is out of range or the title has no
        // mapping.
        return super.getPageType();
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        // Either field can still be null if free mode changes before initView has run.
        if (tabStyle != null) {
            tabStyle.setSecondaryColor(freeMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only after the base view setup, so the layout views it looks up already
        // exist.
        initView(view);
    }

    @Override
    public void onStateChanged(int resultCode) {

    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }
}
