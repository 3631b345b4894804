/*
 * Builds the My Collection screen as a ViewPager of pages (single songs, song lists, an optional
 * vinyl page, artists, albums, audiobooks) with a KwIndicator tab strip bound to it. onViewCreated
 * fills titles first, then initViews builds the indicator from a copy of those titles and the
 * pager from createFragments; both lists share one order, so tab i labels page i. A tab index read
 * from scheme parameters goes into initialPage and picks the starting page. Each method first
 * offers its call to SwordProxy when its SwordSwitches bit is set, and returns early if the proxy
 * reports it handled the call.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.GuideBarHelper;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;

/**
 * 我的收藏：
 * <p>单曲</p>
 * <p>歌单</p>
 * <p>歌手</p>
 * <p>专辑</p>
 * */
public class MyCollectionFragment extends BaseKuwoFragment {

    /**收藏栏目：是否显示黑胶*/
    private boolean showVinyl = true;
    private KwIndicator indicator;
    private ViewPager viewPager;
    /**
     * Tab labels are filled in onViewCreated in the same order createFragments adds pages, with
     * the vinyl label only when showVinyl is true; createFragments reads titles.get(i), so this
     * list must exist and match before initViews runs.
     */
    private List<String> titles;

    /**指示器使用的标题*/
    private List<String> tabTitles;
    /**
     * Guide bar container, looked up in onViewCreated after initViews and restyled by
     * updateFreeModeState for the current skin.
     */
    private View businessLayout;
    //小播放按钮
    private View playSmallLayout;
    
    //初始的Page
    private int initialPage = -1;


    /**
     * 我的收藏-Fragment
     * <ul>
     * <li>竖屏布局</li>
     * <li>横屏布局</li>
     * </ul>
     */
    public MyCollectionFragment() {
        // The layout pair is fixed at construction: portrait uses the vertical title and content
        // layouts, landscape the wide ones; the same check later picks the indicator style and
        // whether a play control is set up.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            //竖屏
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_mycollection_vertical);
        } else {
            //横屏
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_mycollection);
        }
    }

    private List<BaseKuwoFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy supports the call, its result list replaces
        // the pages built below.
        if (switches1 != null && (switches1[370] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2968);
            if (result.isSupported) {
                return (List) result.result;
            }
        }
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        MusicListFragment musicListFragment = new MusicListFragment();//单曲
        fragments.add(musicListFragment);

        LocalSongListResultFragment localSongListFragment = new LocalSongListResultFragment();//歌单
        fragments.add(localSongListFragment);

        // The vinyl page is added only when showVinyl holds, matching the conditional vinyl title
        // so indexes stay aligned: six pages with vinyl, five without.
        if (showVinyl) {//黑胶带
            LocalVinylAlbumFragment fragment = new LocalVinylAlbumFragment();//黑胶带
            fragments.add(fragment);
        }

        LocalArtistResultFragment artistFragment = new LocalArtistResultFragment();//歌手
        fragments.add(artistFragment);

        LocalAlbumResultFragment albumFragment = new LocalAlbumResultFragment();//专辑
        fragments.add(albumFragment);

        BookResultFragment bookFragment = new BookResultFragment();//有声书
        fragments.add(bookFragment);

        // Only LazyLoadFragment pages get the scroll listener and arguments; any other page keeps
        // its defaults.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof LazyLoadFragment) {
                LazyLoadFragment fragment = (LazyLoadFragment) fragments.get(i);
                fragment.setPageChangeListener(new LazyLoadFragment.OnPageChangeListener() {
                    @Override
                    public void onScrollStateChanged(int position) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[369] >> 0 & 1) > 0
                                && SwordProxy.proxyOneArg(position, this, 2953).isSupported) {
                            return;
                        }
                        if (playSmallLayout != null) {
                            // The small play button shows while the page's list is idle (scroll
                            // state 0) and hides while it scrolls.
                            if (position == 0) {
                                playSmallLayout.setVisibility(View.VISIBLE);
                            } else {
                                playSmallLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // The title comes from the same index, so titles needs at least as many entries as
                // there are fragments. The source type appends that tab title to this fragment's
                // own source path.
                final String title = titles.get(i);
                final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
                Bundle args = createArguments(title, sourceType);
                // Every lazy page gets the same list type 16, whichever tab it is.
                args.putInt("key_musiclist_type", 16);
                fragment.setArguments(args);
            }
        }
        return fragments;
    }

    /**
     * Wires the title, indicator and pager from contentView. It must run after titles is filled,
     * because both tabTitles and createFragments read it.
     */
    private void initViews(View contentView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[370] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(contentView, this, 2966).isSupported) {
            return;
        }
        TextView tvTitle = (TextView) contentView.findViewById(R.id.text_title);
        //小播放按钮
        playSmallLayout = contentView.findViewById(R.id.layout_play_small);
        tvTitle.setText(getString(R.string.mine_collect));
        indicator = (KwIndicator) contentView.findViewById(R.id.indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

        // The indicator gets its own copy, so later changes to titles do not alter the labels it
        // holds.
        tabTitles = new ArrayList<>(this.titles);

        //竖屏和横屏使用不同样式的指示器
        TextIndicator adapter = ScreenUtils.shouldUsePortraitLayout() ? IndicatorFactory.createPortrait(getContext(), tabTitles) : IndicatorFactory.create(getContext(), tabTitles);
        indicator.setNavigator(adapter);
        indicator.setVisibility(View.VISIBLE);

        // Pages are created through getChildFragmentManager, so they belong to this fragment
        // rather than to the activity.
        KuwoPagerAdapter pageAdapter = new KuwoPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[368] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2950).isSupported) {
                    return;
                }
                // Records the selected tab in the inherited pageFlag field. Positions follow
                // fragment order, so 2 is vinyl when showVinyl is true and artists otherwise.
                pageFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The offscreen limit equals the page count (six with vinyl), so ViewPager keeps every
        // page alive instead of destroying distant ones while swiping.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        // initialPage stays -1 unless onSchemeParamsParsed stored a tab index, so by default the
        // pager opens on its first page.
        if( initialPage != -1){
            viewPager.setCurrentItem(initialPage);
        }
        indicator.bindViewPager(viewPager);
        // The skin is applied once the indicator exists, so the indicator refresh in
        // updateFreeModeState reaches it.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }
    /**
     * 打开：我的收藏：默认Tab：路径
     */
    public static void openSourceType(SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[369] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(sourceType, null, 2958).isSupported) {
            return;
        }
        // A null source type yields an empty path rather than failing; the path goes to JumpUtils
        // to open this screen on its default tab.
        String url = sourceType != null ? sourceType.generatePath():"";
        //打开：我的收藏：默认Tab：路径
        JumpUtils.openMyCollectionDefault(url);
    }
    @Override
    public void onSchemeParamsParsed(Bundle args, JSONObject params) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[370] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{args, params}, this, 2961).isSupported) {
            return;
        }
        super.onSchemeParamsParsed(args, params);
        // Non-null args clear any start tab. Only when args is null is the tab index read from
        // params, with 0 passed as the fallback; for example a value of "3" opens the artist page
        // when vinyl is shown.
        if (args != null) {
            initialPage = -1;
        } else {
            initialPage = StringUtils.parseIntOr(params.optString(LaunchCounter.TAB_INDEX_KEY), 0);
        }
    }
    @Override
    public String getPageType() {
        return "UserFavorite";
    }
    @Override
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[371] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2973);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // The localized name is looked up once and cached in the inherited pageName field.
        if (pageName == null) {
            pageName = getString(R.string.text_favorite);
        }
        return pageName;
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[371] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(freeMode, this, 2972).isSupported) {
            return;
        }
        super.updateFreeModeState(freeMode);
        GuideBarHelper.applyGuideBarSkin(freeMode,businessLayout);
        // Deep mode takes the deep background color, otherwise the main background color; both are
        // read through SkinManager, so the active skin decides the exact value.
        if(freeMode){
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),getRootView());
        }
        // indicator is null until initViews runs, so a skin change before then only updates the
        // background.
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[369] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2960).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        //参数
        Bundle args = getArguments();
        // Arguments reach parseSchemeParams during onCreate, ahead of onViewCreated and initViews,
        // which read initialPage.
        parseSchemeParams(savedInstanceState, args);
    }

    /**
     * This override and onDestroyView add nothing beyond the switch check and the superclass call.
     */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[371] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2970).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[371] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2971).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[370] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2963).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // A cloud list sync is requested on every view creation; the helper decides whether one is
        // due.
        MusicActionUtils.syncCloudListIfDue();
        // Only the landscape layout hosts a play control, which is tagged with this page's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Titles are rebuilt on each view creation in the exact order createFragments adds pages,
        // and initViews then consumes them.
        titles = new ArrayList<>();
        titles.add(getString(R.string.single));
        titles.add(getString(R.string.songlist));
        if (showVinyl) {
            titles.add(getString(R.string.text_item_name_vinyl));
        }
        titles.add(getString(R.string.singer));
        titles.add(getString(R.string.album));
        titles.add(getString(R.string.book_collect));
        initViews(view);
        // The guide bar container is found only after initViews, then shown with the current
        // deep-mode flag and source type.
        businessLayout = view.findViewById(R.id.layout_business);
        GuideBarHelper.showGuideBar(this,businessLayout, 2, SkinManager.getInstance().isDeepMode(),this.getSourceType());
    }
}
