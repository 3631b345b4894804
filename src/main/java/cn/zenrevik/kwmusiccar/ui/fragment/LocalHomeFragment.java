/*
 * Builds the local music home page: a title bar with a scan button and a three-page pager for all
 * songs, artists and sources, with a tab indicator bound to it. The pages are built only once
 * write-external-storage permission is already held or has just been granted. If the request
 * fails, the page shows a toast and navigates up. Setup creates the child fragments with their
 * arguments and opens the tab index parsed in onCreate. It also registers a playlist observer that
 * refreshes the scan icon, and onDestroyView removes that observer. Deep mode switches the
 * background colour and the scan icon drawables.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.permission.PermissionCallbackAdapter;
import cn.zenrevik.base.permission.PermissionManager;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KuwoPagerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import listener.PlaylistListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.navigation.NavigationManager;
import app.ui.indicator.TextIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorFactory;
import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地音乐主页，按全部、歌手、来源分页
 */
public class LocalHomeFragment extends BaseKuwoFragment {

    private ViewPager viewPager;
    private TextView titleView;
    private ImageView scanButton;
    private KwIndicator indicator;
    /**
     * Looked up only in landscape, so it stays null in portrait; the page listeners check for null
     * before toggling it.
     */
    private View playSmallLayout;
    /**
     * The order must match the order fragments are added to fragmentList, because the argument
     * loop indexes both arrays with the same i.
     */
    private String[] tabTitles = {"全部", "歌手", "来源"};
    private KuwoPagerAdapter pagerAdapter = null;
    /**
     * -1 means no tab was requested; any other value is applied once the pager has its adapter.
     */
    private int pendingPosition = -1;

    /**
     * Picks the title and content layouts from the portrait check before any view exists, so the
     * base class inflates the matching pair.
     */
    public LocalHomeFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.layout_local_content_vertical);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.layout_local_content);
        }
    }

    /**
     * Reached only from onViewCreated after the permission is confirmed, so the observer is
     * registered only when the pages exist.
     */
    private void setup(View rootView) {
        initViews(rootView);
        MessageManager.getInstance().addTypedObserver(MessageIds.PLAYLIST, messageListener);
    }

    private void initViews(View rootView) {
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            playSmallLayout = rootView.findViewById(R.id.layout_play_small);
        }
        // The mini play control exists only in the landscape layout, so it is initialised and
        // given this page's source type only there.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(rootView);
            getPlayControl().setSourceType(getSourceType());
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_local_page);
        indicator = (KwIndicator) rootView.findViewById(R.id.indicator);
        // Indicator labels come from the same tabTitles array, keeping tab text aligned with pager
        // pages.
        TextIndicator adapter = IndicatorFactory.create(getContext(), Arrays.asList(tabTitles));

        indicator.setNavigator(adapter);
        indicator.setVisibility(View.VISIBLE);

        List<BaseKuwoFragment> fragmentList = new ArrayList<>();

        LocalHomeMusicListFragment musicListFragment = new LocalHomeMusicListFragment();

        // Shows the mini player only while the first page is current and hides it for any other
        // position.
        musicListFragment.setPageChangeListener(new LazyLoadFragment.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(int position) {
                if (playSmallLayout != null) {
                    if (position == 0) {
                        playSmallLayout.setVisibility(View.VISIBLE);
                    } else {
                        playSmallLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        titleView = rootView.findViewById(R.id.text_title);
        titleView.setText("本地音乐");
        scanButton = rootView.findViewById(R.id.img_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a scan and switches straight to the scanning icon; the idle icon comes
                // back through updateScanIcon when a playlist message arrives and the scanner
                // reports it is no longer scanning.
                LocalMusicScanner.getInstance().startScan();

                ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode()
                        ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanButton);
            }
        });

        fragmentList.add(musicListFragment);

        LocalArtistResultFragment artistResultFragment = new LocalArtistResultFragment();
        fragmentList.add(artistResultFragment);

        LocalFragment localFragment = new LocalFragment();
        fragmentList.add(localFragment);

        // Runs over tabTitles.length, so fragmentList must hold at least three entries; each page
        // gets the same mini-player visibility listener.
        for (int i = 0; i < tabTitles.length; i++) {
            BaseKuwoFragment fragment = fragmentList.get(i);
            ((LazyLoadFragment) fragment).setPageChangeListener(new LazyLoadFragment.OnPageChangeListener() {
                @Override
                public void onScrollStateChanged(int pos) {
                    if (playSmallLayout != null) {
                        if (pos == 0) {
                            playSmallLayout.setVisibility(View.VISIBLE);
                        } else {
                            playSmallLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (fragment != null) {
                String title = tabTitles[i];
                // Each page's source type is this page's source type used as root, with the tab
                // title appended as a child.
                SourceType fragmentSourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
                Bundle arguments = BaseKuwoFragment.createArguments(title, fragmentSourceType);
                // The artist page gets list type 19 and the other two pages get 15.
                if (fragment instanceof LocalArtistResultFragment) {
                    arguments.putInt("key_musiclist_type", 19);
                } else {
                    arguments.putInt("key_musiclist_type", 15);
                }
                fragment.setArguments(arguments);
            }
        }
        pagerAdapter = new KuwoPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem is called only after setAdapter, because the pager has no pages to select
        // before that.
        if (pendingPosition != -1) {
            viewPager.setCurrentItem(pendingPosition);
        }

        indicator.bindViewPager(viewPager);

        // Applies the current skin once the views and the indicator exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Refreshes the scan icon whenever a playlist is loaded; clearing the playlist leaves the icon
     * unchanged.
     */
    private MessageObserver messageListener = new PlaylistListener() {
        @Override
        public void onPlaylistLoaded(boolean switchMode, int scanMode, int mode, ArrayList<Music> musicList) {
            updateScanIcon();
        }

        @Override
        public void onPlaylistClear() {

        }
    };

    /**
     * Chooses one of four drawables by combining whether a scan is running with whether deep mode
     * is on.
     */
    private void updateScanIcon() {
        if (ServiceLocator.getScanner().isScanning()) {
            ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode()
                    ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanButton);
        } else {
            ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode()
                    ? R.drawable.local_scan_deep : R.drawable.local_scan, scanButton);
        }
    }

    /**
     * With saved state, the pending tab is cleared so the pager keeps its own state. Otherwise the
     * tab index is parsed from the scheme params and falls back to 0 when it is missing or not
     * numeric; for example "2" opens the source page.
     */
    @Override
    public void onSchemeParamsParsed(Bundle sis, JSONObject params) {
        super.onSchemeParamsParsed(sis, params);
        if (sis != null) {
            pendingPosition = -1;
            return;
        }

        pendingPosition = StringUtils.parseIntOr(params.optString(LaunchCounter.TAB_INDEX_KEY), 0);
    }

    @Override
    public String getPageType() {
        return "";
    }

    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        super.updateFreeModeState(isDeepMode);
        if (isDeepMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        updateScanIcon();
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state and arguments to the scheme parsing, which sets pendingPosition
        // before the view is built.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addTypedObserver call in setup so the observer does not outlive the view.
        MessageManager.getInstance().removeTypedObserver(MessageIds.PLAYLIST, messageListener);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Pages are built directly when the permission is held; otherwise they are built in the
        // request callback.
        if (PermissionManager.hasAllPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            setup(v);
        } else {
            PermissionManager.requestFragmentPermissions(this, 1,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallbackAdapter() {
                        @Override
                        public void onSuccess(int requestCode) {
                            setup(v);
                        }

                        @Override
                        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            // Shows the failure toast and leaves the page; any exception thrown
                            // while navigating up is only printed.
                            ToastUtil.showIfAllowed(getString(R.string.permission_fail), false);
                            try {
                                NavigationManager.navigateUp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
