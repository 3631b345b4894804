/*
 * Hosts the home screen's top bar and a five-page ViewPager of tab fragments, and keeps the tab
 * labels, the pager, the theme and the user header in step. The static tabItems table drives
 * everything. onViewCreated builds the pager adapter and one TabHolder per entry from it. Tab
 * clicks, page swipes and selectTabFrom all end in setCurrentTab, which restyles the labels and
 * refreshes the avatar. Theme changes go through updateFreeModeState, and observers registered in
 * onCreate and onViewCreated re-run the matching refresh methods. The package-private open and
 * play methods are called by ResultNavigator to act on a pay result.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.KwFragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import h5.PayCallback;
import app.hooks.CustomizerHolder;
import imageutil.ImageUtils;
import listener.LoginListener;
import listener.ReadyListener;
import listener.StartUpListener;
import listener.VipListener;
import listener.VolumeListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import login.LoginObserver;
import listener.VipMgrObserver;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainFragment extends BaseKuwoFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = MainFragment.class.getSimpleName();
    private LinearLayout searchLayout;
    private TextView recommendTabText;
    private TextView radioTabText;
    private TextView zhenxuanTabText;
    private TextView musicLibTabText;
    private TextView mineTabText;

    private ImageView userHeaderView;
    private ImageView vipLogoView;
    private TextView searchIconText;
    private TextView searchText;
    private TextView relaxTopText;

    private TextView homeTopText;
    private ImageView logoView;
    /**
     * Built in onViewCreated with PNG compression, quality 60 and caching disabled. Both theme
     * methods load the logo with it, so they must not run before onViewCreated sets it.
     */
    private KwRequestOptions logoOptions;
    private ImageView soundEffectView;
    private KwFragmentPageAdapter pagerAdapter;
    private ImageView kidsEntryView;

    /**
     * The typeface and text size of unselected labels. addTab captures them from the last label
     * added, and unhighlightTab restores them.
     */
    private Typeface tabTypeface;
    private float unselectedTextSize;
    /**
     * Child fragment state read from "ChildState" in onViewCreated and handed to the adapter
     * before the adapter is attached to the pager.
     */
    private Parcelable savedPagerState = null;

    /**
     * Circle-cropped avatar options created in onCreate. refreshUserInfo adds placeholder and
     * fallback ids to them on each call.
     */
    private KwRequestOptions headOptions = null;
    /**
     * Background image options, created on the first holiday background load and reused after
     * that.
     */
    private KwRequestOptions backgroundOptions;
    /**
     * Pager index of the highlighted tab, one of the TAB_ constants. Only setCurrentTab writes it.
     */
    private int currentTab = TAB_RECOMMEND;
    /**
     * The last theme applied by updateFreeModeState. It is null until the first call, so that call
     * is never skipped as unchanged.
     */
    private Boolean darkMode = null;
    private ViewPager viewPager;

    /**
     * Rebuilt in onViewCreated in pager-index order, so list position i holds the holder for page
     * i. setCurrentTab and refreshTabIndicators compare list positions with currentTab on that
     * basis.
     */
    private final ArrayList<TabHolder> tabHolders = new ArrayList<>();

    /**
     * tabItems is keyed by these pager indices, so page 0 is the mine tab and page 1, the default,
     * is the recommend tab.
     */
    public static final int TAB_MINE = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_RADIO = 2;
    public static final int TAB_ZHENXUAN = 3;
    public static final int TAB_MUSIC_LIB = 4;


    /**
     * Static description of one tab. tabType picks the fragment class in createPage, titleResId
     * names the page in its arguments, textViewId is the label view and frameId is the view that
     * receives clicks.
     */
    public static class TabItem {
        public final int tabType;
        public int frameId;
        public int titleResId;
        public int textViewId;

        public TabItem(int tabType, int titleResId) {
            this.tabType = tabType;
            this.titleResId = titleResId;
        }
    }

    /**
     * key is page
     */
    public final static Map<Integer, TabItem> tabItems = new HashMap<Integer, TabItem>();

    static {
        // The tabType numbers differ from the pager keys. For example, recommend has tabType 0 but
        // sits at page 1, and mine has tabType 4 at page 0. getCurrentTabType returns these
        // numbers, not the page index.
        TabItem recommend = new TabItem(0, R.string.text_item_name_music_recommend);
        recommend.frameId = R.id.fra_item_recomment;
        recommend.textViewId = R.id.tv_item_recomment;
        tabItems.put(TAB_RECOMMEND, recommend);

        TabItem radio = new TabItem(1, R.string.text_item_name_radio);
        radio.frameId = R.id.fra_item_radio;
        radio.textViewId = R.id.tv_item_radio;
        tabItems.put(TAB_RADIO, radio);

        TabItem musicLib = new TabItem(3, R.string.text_item_name_music_lib);
        musicLib.frameId = R.id.fra_item_music_lib;
        musicLib.textViewId = R.id.tv_item_music_lib;
        tabItems.put(TAB_MUSIC_LIB, musicLib);

        TabItem mine = new TabItem(4, R.string.text_item_name_mine);
        mine.frameId = R.id.fra_item_mine;
        mine.textViewId = R.id.tv_item_mine;
        tabItems.put(TAB_MINE, mine);

        TabItem zhenxuan = new TabItem(2, R.string.text_item_name_zhenxuan);
        zhenxuan.frameId = R.id.fra_item_zhenxuan;
        zhenxuan.textViewId = R.id.tv_item_zhenxuan;
        tabItems.put(TAB_ZHENXUAN, zhenxuan);
    }

    /**
     * Links a pager index to its label at runtime. tabType holds the pager index passed to addTab,
     * and clickViewId is the view whose click selects that page.
     */
    static class TabHolder {
        public final int tabType;
        public final TextView textView;
        public int clickViewId;

        public TabHolder(int tabType, TextView textView, String title, boolean selected) {
            this.tabType = tabType;
            this.textView = textView;
        }
    }

    /**
     * Looks the label up by frameId and registers this fragment as the click listener on curId.
     * onViewCreated passes the item's textViewId and frameId in that order. Each call overwrites
     * tabTypeface and unselectedTextSize, so the values from the last tab added are used for every
     * tab.
     */
    private void addTab(int tabType, int frameId, int curId, String title, boolean selected) {

        KwLogger.error("kuwolog", "addtabdle:" + tabType);

        TextView textView = (TextView) getView().findViewById(frameId);
        getView().findViewById(curId).setOnClickListener(this);
        tabTypeface = textView.getTypeface();
        unselectedTextSize = getResources().getDimensionPixelSize(R.dimen.tv_tab_unselect_size);

        TabHolder holder = new TabHolder(tabType, textView, null, selected);
        holder.clickViewId = curId;
        tabHolders.add(holder);

    }

    /**
     * Acts on a pay result for an album. payType 0 or 2 opens the album page through a JSON
     * parameter string, with autoplay only for 0. payType 1 plays the first 30 songs from index 0,
     * or continues playback when JumpUtils.autoPlayOnReturn is set. Any other payType does
     * nothing.
     */
    final void openAlbum(final long albumId, final int payType, int from) {
        AlbumInfo data = new AlbumInfo();
        data.setId("" + albumId);
        if (payType == 0 || payType == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("key_album_id", albumId + "");
            map.put("key_album_autoplay", (payType == 0) + "");
            map.put("key_from_page", from + "");
            JSONObject params = new JSONObject(map);
            AlbumMusicFragment.navigateToAlbumUri(params.toString());
        } else if (payType == 1) {
            // ResultNavigator clears autoPlayOnReturn before calling here, so a pay result always
            // takes this fetch branch.
            if (!JumpUtils.autoPlayOnReturn) {
                // Requests offset 0 with a page of 30 songs, the same page size the other payType
                // 1 paths use, and on success replaces the queue starting at the first song.
                OpenApi.fetchAlbumMusic(data, 0, 30, new DataCallback<KwList<Music>>() {
                    @Override
                    public void deliver(ApiResult<KwList<Music>> result) {
                        if (result.isSuccess()) {
                            KwList<Music> albumMusics = result.getData();
                            PlayController.getInstance().replaceAndPlay(albumMusics.getItems(), 0);
                        } else {
                            KwLogger.error(TAG, "购买成功- 获取专辑歌曲失败 - 不执行播放");
                        }
                    }
                });

            } else {
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.MINE_FRG_ALBUM_WEB);
            }
        }
    }

    /**
     * Uses the same payType split as openAlbum. For 0 or 2, navigation to the artist page is
     * deferred into a MessageManager subscriber keyed 200, with auto play only for 0. For 1, the
     * artist's first 30 hot songs are fetched and played from the first; a failed result or null
     * data only logs.
     */
    final void openArtist(final long artistId, final int payType) {

        if (payType == 0 || payType == 2) {
            MessageManager.getInstance().addSubscriberForId(200, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    Map<String, String> map = new HashMap<>();
                    map.put("artistId", artistId + "");
                    map.put("key_autoS_play", (payType == 0) + "");
                    JSONObject params = new JSONObject(map);
                    ArtistMusicFragment.navigateToArtist(params.toString());
                }
            });
        } else if (payType == 1) {
            ArtistInfo artistInfo = new ArtistInfo();
            artistInfo.setId(artistId + "");
            OpenApi.fetchArtistMusic(artistInfo, SortArtistAlbumType.Hot, 0, 30, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> result) {
                    if (result.isSuccess() && result.getData() != null) {
                        KwList<Music> albumMusics = result.getData();
                        PlayController.getInstance().replaceAndPlay(albumMusics.getItems(), 0);
                    } else {
                        KwLogger.error(TAG, "获取歌单歌曲失败 - 不执行播放");
                    }
                }
            });
        }

    }

    /**
     * Billboard counterpart of openArtist. 0 or 2 queue navigation to the billboard detail page,
     * and 1 fetches the billboard's first 30 songs and replaces the play queue with them.
     */
    final void openBillboard(final long billBoardId, final int payType) {
        if (payType == 0 || payType == 2) {
            MessageManager.getInstance().addSubscriberForId(200, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    Map<String, String> map = new HashMap<>();
                    map.put("billboardId", billBoardId + "");
                    map.put("key_autoS_play", (payType == 0) + "");
                    JSONObject params = new JSONObject(map);
                    BillBoardDetailFragment.launch(params.toString());

                }
            });
        } else if (payType == 1) {
            BillboardInfo billboardInfo = new BillboardInfo();
            billboardInfo.setId(billBoardId + "");
            OpenApi.fetchBillboardMusic(billboardInfo, 0, 30, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> result) {
                    if (result.isSuccess() && result.getData() != null) {
                        KwList<Music> albumMusics = result.getData();
                        PlayController.getInstance().replaceAndPlay(albumMusics.getItems(), 0);
                    } else {
                        KwLogger.error(TAG, "获取歌单歌曲失败 - 不执行播放");
                    }
                }
            });
        }

    }

    /**
     * Fetches the single song and plays it as a one-item list tagged with the H5 play source. For
     * payType 0 or 2 it then queues opening the player page; for 1 it only plays. A null result, a
     * failed result or null data does nothing.
     */
    final void playSong(final long musicId, int payType) {
        Music music = new Music();
        music.musicId = musicId;
        if (payType == 0 || payType == 2) {
            OpenApi.fetchMusic(musicId, new DataCallback<Music>() {
                @Override
                public void deliver(ApiResult<Music> result) {

                    if (result != null && result.isSuccess() && result.getData() != null) {
                        List<Music> musicList = new ArrayList<>();
                        musicList.add(result.getData());
                        PlayController.getInstance().playMusicListAt(musicList, 0, PlayFrom.H5.getValue());
                        // The player page opens only after playback has been started, through a
                        // subscriber keyed 500.
                        MessageManager.getInstance().addSubscriberForId(500, new MessageManager.MessageSubscriber() {
                            @Override
                            public void call() {
                                NowPlayingFragment.openPlayerPage();
                            }
                        });
                    }
                }
            });
        } else if (payType == 1) {
            OpenApi.fetchMusic(musicId, new DataCallback<Music>() {
                @Override
                public void deliver(ApiResult<Music> result) {
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        List<Music> musicList = new ArrayList<>();
                        musicList.add(result.getData());
                        PlayController.getInstance().playMusicListAt(musicList, 0, PlayFrom.H5.getValue());
                    }
                }
            });
        }
    }

    /**
     * Song-list counterpart of openArtist. For payType 1 it fetches the first 30 songs with the
     * NotFilter type.
     */
    final void openSongList(final long songListId, int payType) {

        if (payType == 0 || payType == 2) {
            MessageManager.getInstance().addSubscriberForId(200, new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    Map<String, String> map = new HashMap<>();
                    map.put("key_songlist_id", songListId + "");
                    map.put("key_autoS_play", (payType == 0) + "");
                    JSONObject params = new JSONObject(map);
                    SongListDetailFragment.openByUri(params.toString());
                }
            });
        } else if (payType == 1) {
            OpenApi.fetchSongListMusic(songListId, 0, 30, FetchSongLitMusicType.NotFilter, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> result) {
                    if (result.isSuccess() && result.getData() != null) {
                        KwList<Music> albumMusics = result.getData();
                        PlayController.getInstance().replaceAndPlay(albumMusics.getItems(), 0);
                    } else {
                        KwLogger.error(TAG, "获取歌单歌曲失败 - 不执行播放");
                    }
                }
            });
        }

    }

    /**
     * Builds a child page's arguments: its localized name from pageResId, and a source path made
     * of this fragment's page name with that name appended as a child.
     */
    private Bundle buildTabArguments(int pageResId) {
        String pageName = getString(pageResId);
        SourceType sourceType = new SourceType(getPageName());
        sourceType.appendChild(pageName);

        Bundle arguments = new Bundle();
        arguments.putString("keyPageName", pageName);
        arguments.putSerializable("keyPagePath", sourceType);
        return arguments;
    }

    /**
     * Asks the holiday manager for a color for the current orientation and skin mode. When it
     * returns 0, the resource highlight color is used instead.
     */
    private static int getHighlightColor() {
        int color = ModuleRegistry.getHolidayMgr().getHolidayIndex(ScreenUtils.getOrientationFlag(), SkinManager.getInstance().isDeepMode());
        if (color == 0) {
            color = KwApp.getInstance3().getResources().getColor(R.color.text_color_highlight);
        }
        return color;
    }

    /**
     * show corresponding fragment
     *
     * @param pagerIndex index of fragment to show
     */
    private void selectPagerItem(int pagerIndex) {
        // Before onViewCreated finds the pager, the call is ignored.
        if (viewPager == null) {
            return;
        }
        // Out-of-range indices, such as -1, fall back to the recommend page. The label styling
        // follows through onPageSelected when the page changes.
        if ((pagerIndex < 0) || (pagerIndex >= tabHolders.size())) {
            viewPager.setCurrentItem(TAB_RECOMMEND);
        } else {
            viewPager.setCurrentItem(pagerIndex);
        }
    }

    /**
     * 设置被选中tab的相关文字样式信息
     */
    private void highlightTab(TabHolder tabHolder) {
        // Applies the selected style: selected state, the larger tv_tab_select_size, bold, and the
        // underline tinted with the holiday or default highlight color.
        if (tabHolder != null && tabHolder.textView != null) {
            tabHolder.textView.setSelected(true);
            tabHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_tab_select_size));
            tabHolder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ImageUtils.setBottomDrawableWithTint(tabHolder.textView, R.drawable.top_navi_line, getHighlightColor());

        }
    }

    /**
     * Light theme: dark tab labels, the light search box and the light logo. The null checks allow
     * a layout without the sound effect or kids entry view.
     */
    private void applyLightTheme() {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black),
                recommendTabText, radioTabText, zhenxuanTabText, musicLibTabText, mineTabText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color),
                relaxTopText, homeTopText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.module_search_text),
                searchIconText, searchText);
        searchLayout.setBackground(KwApp.getInstance3().getResources().getDrawable(R.drawable.top_search_shape));
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadResId(R.drawable.top_logo).apply(logoOptions).into(logoView);
        if (soundEffectView != null) {
            soundEffectView.setImageResource(R.mipmap.top_sound_effect);
        }
        if (kidsEntryView != null) {
            kidsEntryView.setImageResource(R.mipmap.icon_kids_module_entry);
        }
    }

    /**
     * Dark counterpart of applyLightTheme. Here the relax and home texts share the white color of
     * the tab labels.
     */
    private void applyDarkTheme() {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_color_white),
                recommendTabText, radioTabText, zhenxuanTabText, musicLibTabText, mineTabText,
                relaxTopText, homeTopText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.module_search_text_deep),
                searchIconText, searchText);
        searchLayout.setBackground(KwApp.getInstance3().getResources().getDrawable(R.drawable.top_search_deep_shape));
        ImageManager.requestManagerForContext(KwApp.getInstance3()).loadResId(R.drawable.top_logo_deep).apply(logoOptions).into(logoView);
        if (soundEffectView != null) {
            soundEffectView.setImageResource(R.mipmap.top_sound_effect_deep);
        }
        if (kidsEntryView != null) {
            kidsEntryView.setImageResource(R.mipmap.icon_kids_module_entry_deep);
        }
    }

    /**
     * When the startup config enables the kids entry, it is shown in place of the relax and home
     * texts, and the reverse otherwise. A null config leaves visibility unchanged. Called at view
     * creation with the current config and again from startupConfigListener.
     */
    private void updateVipViews(StartUpConfig startUpConfig) {
        if (startUpConfig == null) {
            return;
        }

        boolean display = startUpConfig.isKidsEntryEnabled();

        if (relaxTopText != null) {
            relaxTopText.setVisibility(display ? View.GONE : View.VISIBLE);
        }
        if (homeTopText != null) {
            homeTopText.setVisibility(display ? View.GONE : View.VISIBLE);
        }

        if (kidsEntryView != null) {
            kidsEntryView.setVisibility(display ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Reverts to the size and typeface captured in addTab, and passes -1 to
     * ImageUtils.setBottomDrawable in place of a drawable id.
     */
    private void unhighlightTab(TabHolder tabHolder) {
        if (tabHolder != null && tabHolder.textView != null) {
            tabHolder.textView.setSelected(false);
            tabHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            tabHolder.textView.setTypeface(tabTypeface);
            ImageUtils.setBottomDrawable(tabHolder.textView, -1);
        }
    }

    /**
     * Uses the holiday manager's title string as a background image URL. When it is empty, the
     * root gets the plain background color for the mode. Otherwise the image is loaded through the
     * fragment's request manager and set on the root once it is ready.
     */
    private void updateBackground(boolean isDarkMode) {
        final View rootView = getRootView();
        String backgroundUrl = ModuleRegistry.getHolidayMgr().getHolidayTitle(ScreenUtils.getOrientationFlag(), isDarkMode);
        if (TextUtils.isEmpty(backgroundUrl)) {
            int background = SkinManager.getInstance().getColor(isDarkMode ? R.color.deep_background : R.color.main_background_color);
            ViewUtils.setBackgroundColor(background, rootView);
        } else {
            if (backgroundOptions == null) {
                backgroundOptions = ImageManager.getDefaultRequestOptions()
                        .setOverrideSize(-1)
                        .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                        .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
            }
            ImageManager.requestManagerForFragment(this)
                    .loadString(backgroundUrl)
                    .apply(backgroundOptions)
                    .intoTarget(new QualityViewHolder<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable ResourceTransition<? super Drawable> transition) {
                            ViewUtils.setBackground(resource, rootView);
                        }
                    });
        }

    }

    /**
     * Re-tints only the current tab's underline, after a theme or skin change may have altered the
     * highlight color. The other tabs keep their cleared underline.
     */
    private void refreshTabIndicators() {
        if (tabHolders == null) {
            return;
        }
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder holder = tabHolders.get(i);
            if (i == currentTab) {
                ImageUtils.setBottomDrawableWithTint(holder.textView, R.drawable.top_navi_line, getHighlightColor());
            }
        }
    }

    /**
     * On the mine tab, the avatar and VIP badge are hidden even when the user is logged in.
     * Otherwise a logged-in user gets the avatar and a super VIP or car VIP badge, with super VIP
     * checked first. With neither VIP kind, the badge is INVISIBLE, so it keeps its layout space.
     */
    private void refreshUserInfo() {
        // Before onViewCreated finds the header views, this does nothing.
        if (userHeaderView == null || vipLogoView == null) {
            return;
        }
        boolean islogin = (currentTab == TAB_MINE) ? false : UserInfoHelper.isLogin();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (islogin) {
            ViewUtils.setVisibility(View.VISIBLE, userHeaderView);
            ImageManager.requestManagerForFragment(this).loadString(userInfo.getAvatarUrl())
                    .apply(headOptions
                            .setPlaceholderId(R.drawable.login_default_head)
                            .setFallbackId(R.drawable.login_default_head))
                    .into(userHeaderView);
            if (UserInfoHelper.isSuperVip()) {
                ViewUtils.setVisibility(View.VISIBLE, vipLogoView);
                ViewUtils.setImageSkinDrawable(R.drawable.icon_supervip, vipLogoView);
            } else if (UserInfoHelper.isCarVip()) {
                ViewUtils.setVisibility(View.VISIBLE, vipLogoView);
                ViewUtils.setImageSkinDrawable(R.drawable.icon_carvip, vipLogoView);
            } else {
                ViewUtils.setVisibility(View.INVISIBLE, vipLogoView);
            }
        } else {
            ViewUtils.setVisibility(View.INVISIBLE, vipLogoView);
            ViewUtils.setVisibility(View.INVISIBLE, userHeaderView);
        }
    }

    /**
     * Switches pages from outside the fragment through the pager, so the highlight follows through
     * onPageSelected.
     */
    public static void selectTabFrom(MainFragment fragment, int index) {
        fragment.selectPagerItem(index);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLogger.debug(TAG, "onFragmentPause");
    }

    /**
     * Maps the current pager index to its entry's tabType; for example, TAB_MINE (0) gives 4.
     * Returns 0 when there is no entry, which is also recommend's tabType.
     */
    public int getCurrentTabType() {
        TabItem tabItem = tabItems.get(currentTab);
        if (tabItem == null)
            return 0;

        return tabItem.tabType;
    }

    /**
     * The highlighted tab as a pager index, one of the TAB_ constants (what setCurrentTab set).
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns -1 before the pager is found. onSaveInstanceState may save that value, and
     * onViewCreated then falls back to page 0.
     */
    public int getCurrentPagerIndex() {
        if (this.viewPager == null) {
            return -1;
        }
        return this.viewPager.getCurrentItem();
    }

    /**
     * Highlights the given tab; the pager is only switched when switchPager is set.
     *
     * @param tab
     * @param switchPager
     */
    public void setCurrentTab(int tab, boolean switchPager) {
        // Out-of-range tabs become TAB_RECOMMEND; for example, setCurrentTab(7, …) with five
        // holders highlights page 1. The loop styles that holder as selected and resets every
        // other one, so exactly one label is selected.
        if (tab < 0 || tab >= tabHolders.size()) {
            tab = TAB_RECOMMEND;
        }

        this.currentTab = tab;
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder holder = tabHolders.get(i);
            if (i == tab) {
                highlightTab(holder);
            } else {
                unhighlightTab(holder);
            }
        }

        // Switches without animation. If the page changes, ViewPager calls onPageSelected, which
        // re-enters here with switchPager false, so the pager is not set a second time.
        if (viewPager != null && switchPager) {
            viewPager.setCurrentItem(tab, false);
        }

        // Runs on every switch because the avatar is hidden on the mine tab and shown elsewhere.
        refreshUserInfo();
    }

    @Override
    public String getPageType() {
        // The statistics page type follows the pager's actual page, not currentTab. -1 or an
        // unknown index defers to the base class.
        int curIndex = getCurrentPagerIndex();
        if (curIndex == TAB_RECOMMEND) {
            return "HomeTab";
        } else if (curIndex == TAB_RADIO) {
            return "RadioTab";
        } else if (curIndex == TAB_MUSIC_LIB) {
            return "MusicLibraryTab";
        } else if (curIndex == TAB_MINE) {
            return "UserCenterTab";
        } else if (curIndex == TAB_ZHENXUAN) {
            return "KwSelectTab";
        }
        return super.getPageType();
    }

    @Override
    public String getPageName() {
        // Defaults to the root source type name on first use. buildTabArguments uses this name as
        // the parent of each child page path.
        if (pageName == null) {
            pageName = SourceType.ROOT.getTypeName();
        }
        return pageName;
    }

    @Override
    public SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(getPageName());
        }
        return sourceType;
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        // A call with the mode already applied returns early, so repeated notifications do not
        // reload the logo and background. darkMode is written last, after all views and the
        // activity have been updated.
        if (darkMode != null && darkMode.booleanValue() == freeMode) {
            return;
        }
        super.updateFreeModeState(freeMode);
        if (freeMode) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
        // The order is theme colors, then the tab underline tint, then the background for the new
        // mode, then the activity's deep mode flag.
        refreshTabIndicators();
        updateBackground(freeMode);
        MainActivity mainActivity = MainActivity.M();
        if (mainActivity != null) {
            mainActivity.setDeepMode(freeMode);
        }
        darkMode = freeMode;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the tab views registered in addTab use this listener. The last holder whose click
        // view matches wins. An id with no match would leave switchTo at 0, the mine page.
        int switchTo = 0;
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder holder = tabHolders.get(i);
            if (holder.clickViewId == viewId) {
                switchTo = holder.tabType;
            }
        }

        setCurrentTab(switchTo, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        // Layout ids are set before super.onCreate. The portrait layout comes with its height
        // dimension; otherwise the default top layout is used.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutIds(R.layout.fragment_main_top_vertical, R.dimen.y179);
        } else {

            setTopLayoutId(R.layout.fragment_main_top);
        }
        setContentLayoutId(R.layout.fragment_main);
        // A failure in the base onCreate is logged instead of thrown, and creation continues with
        // the options and observers below.
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            KwLogger.error(TAG, "super onCreate e:" + e.getMessage());
        }
        ImageManager.getDefaultRequestOptions()
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG);
        headOptions = ImageManager.getDefaultRequestOptions()

                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setTransformation(new CircleCropTransformation(KwApp.getInstance3()));

        // These three observers stay for the whole fragment and are removed in onDestroy. The
        // view-bound observers are added in onViewCreated and removed in onDestroyView.
        MessageManager.getInstance().addTypedObserver(MessageType.finishType, messageListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.VOLUME, indexListener);
        MessageManager.getInstance().addTypedObserver(MessageType.openType, startupConfigListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeTypedObserver(MessageType.finishType, messageListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.VOLUME, indexListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.openType, startupConfigListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registrations at the end of onViewCreated, so a recreated view registers
        // them again without duplicates.
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginListener);
        MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, vipListener);
        MessageManager.getInstance().removeTypedObserver(MessageIds.SKIN_READY, skinListener);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and page changes made in code both end here. The pager already shows the page, so
        // only the tab styling is updated, and then the customizer hook is told.
        setCurrentTab(position, false);
        CustomizerHolder.customizer.onMainPageSelected(this, position);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pagerAdapter != null) {
            // "ChildState" and "TabIndex" are read back in onViewCreated to restore the child
            // fragments and the selected page.
            outState.putParcelable("ChildState", pagerAdapter.saveState());
        }
        outState.putInt("TabIndex", getCurrentPagerIndex());
    }

    /**
     * ResultNavigator sets pendingAction when a pay result arrives, and it is run at once or on
     * the next onStart. started is true between onStart and onStop.
     */
    Runnable pendingAction = null;
    boolean started = false;

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Runs after super.onStart, so the fragment is started when the deferred navigation or
        // playback executes. It is then cleared, so it runs only once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        int initialTab = TAB_RECOMMEND;
        // A restored state supplies the child fragment state and the last page; otherwise page 1,
        // recommend, is shown.
        if (savedInstanceState != null) {
            savedPagerState = savedInstanceState.getParcelable("ChildState");
            initialTab = savedInstanceState.getInt("TabIndex", initialTab);
        }

        view.findViewById(R.id.rl_home_layout);
        view.findViewById(R.id.home_layout_top);

        recommendTabText = (TextView) view.findViewById(R.id.tv_item_recomment);
        radioTabText = (TextView) view.findViewById(R.id.tv_item_radio);
        zhenxuanTabText = (TextView) view.findViewById(R.id.tv_item_zhenxuan);
        musicLibTabText = (TextView) view.findViewById(R.id.tv_item_music_lib);
        mineTabText = (TextView) view.findViewById(R.id.tv_item_mine);
        userHeaderView = (ImageView) view.findViewById(R.id.iv_user_header);
        vipLogoView = (ImageView) view.findViewById(R.id.iv_vip_logo);
        searchIconText = (TextView) view.findViewById(R.id.tv_icon_search);
        searchText = (TextView) view.findViewById(R.id.tv_search);
        relaxTopText = (TextView) view.findViewById(R.id.iv_top_relax);
        homeTopText = (TextView) view.findViewById(R.id.iv_top_home);
        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        soundEffectView = (ImageView) view.findViewById(R.id.iv_sound_efftct);
        searchLayout = (LinearLayout) view.findViewById(R.id.iv_search);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        kidsEntryView = (ImageView) view.findViewById(R.id.iv_kids_module_entry);

        // Applies the current startup config right away. Later configs arrive through
        // startupConfigListener.
        updateVipViews(ServiceLocator.getStartUp().getStartUpConfig());

        logoOptions = new KwRequestOptions();
        logoOptions.setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setCompressQuality(60).setSkipMemoryCache(true).disableCache().
                setOverrideDimensions(logoView.getWidth(), logoView.getHeight()).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);

        pagerAdapter = new KwFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createPage(int position) {
                KwLogger.info(TAG, "newInstance: " + position);
                LazyLoadFragment fragment = null;
                // position is the page index, and the fragment class comes from the entry's tabType. An
                // index with no entry returns null.
                TabItem item = tabItems.get(position);
                if (item != null) {
                    final int type = item.tabType;
                    // For example, position 0 (TAB_MINE) has tabType 4 and gets a MineFragment,
                    // and position 2 has tabType 1 and gets a HomeRadioFragment.
                    if (type == 0) {
                        fragment = new HomeRecommendFragment();
                    } else if (type == 1) {
                        fragment = new HomeRadioFragment();
                    } else if (type == 3) {
                        fragment = new MusicLibFragment();
                    } else if (type == 4) {
                        fragment = new MineFragment();
                    } else if (type == 2) {
                        fragment = new HomeZhenxuanFragment();
                    }

                    // The arguments carry the page name and source path built from the entry's
                    // title.
                    if (fragment != null && position < getCount()) {

                        Bundle arguments = buildTabArguments(item.titleResId);
                        fragment.setArguments(arguments);
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabItems.size();
            }
        };

        try {
            // State is restored before setAdapter so the adapter can reuse the saved child state.
            // A state that fails to restore is logged and ignored.
            pagerAdapter.restoreState(savedPagerState, getClass().getClassLoader());
        } catch (Exception e) {
            KwLogger.debug(TAG, "restore viewpager state exception " + e.getMessage());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // With five pages, keeping three pages alive on each side of the current one means at
        // least four tab fragments stay created while switching.
        viewPager.setOffscreenPageLimit(3);

        // Holders are rebuilt for each new view. The loop visits indices 0 to size-1, so list
        // position matches pager index.
        tabHolders.clear();
        for (int i = 0, size = tabItems.size(); i < size; i++) {
            TabItem item = tabItems.get(i);
            if (item != null) {
                addTab(i, item.textViewId, item.frameId, null, false);
            }
        }

        // A saved index outside the holders falls back to 0, the mine page; for example, a saved
        // -1 from a missing pager. This differs from setCurrentTab's own fallback to recommend.
        final int defaultTab = initialTab >= 0 && initialTab < tabHolders.size() ? initialTab : 0;
        setCurrentTab(defaultTab, true);
        // Applies the current skin mode's colors, images and background to the views just found.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginListener);
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, vipListener);
        MessageManager.getInstance().addTypedObserver(MessageIds.SKIN_READY, skinListener);
    }


    /**
     * Registered for MessageType.finishType in onCreate. Pay results reach the open and play
     * methods above through it.
     */
    PayCallback messageListener = new ResultNavigator(this);
    /**
     * Any login request or result, successful or not, refreshes the header and the VIP badge.
     */
    private final LoginListener loginListener = new LoginObserver() {
        @Override
        public void onRequestResult(boolean success, String reason, int statusCode) {
            refreshUserInfo();
        }

        @Override
        public void onResult(boolean success, String reason, String content) {
            refreshUserInfo();
        }
    };

    /**
     * VIP expiry refreshes the header, which re-reads the login and VIP state.
     */
    private final VipListener vipListener = new VipMgrObserver() {
        @Override
        public void onVipExpired() {
            refreshUserInfo();
        }
    };


    /**
     * Registered for the fragment's lifetime. Each loaded config reapplies the kids entry
     * visibility.
     */
    private StartUpListener startupConfigListener = new StartUpListener() {
        @Override
        public void onConfigLoaded(StartUpConfig startUpConfig) {
            updateVipViews(startUpConfig);
        }
    };

    /**
     * Registered for MessageIds.VOLUME from onCreate to onDestroy.
     */
    private final VolumeListener indexListener = new MainFragmentIndexListener(this);


    private MessageObserver skinListener = new ReadyListener() {
        @Override
        public void onReady() {
            // When the skin is ready, the background and underline are redrawn in a subscriber
            // queued on MessageManager instead of inline, using the stored darkMode.
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    updateBackground(darkMode);
                    refreshTabIndicators();
                }
            });

        }
    };
}
