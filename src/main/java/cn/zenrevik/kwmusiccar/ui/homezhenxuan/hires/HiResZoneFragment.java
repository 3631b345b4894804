/*
 * Drives the hi-res zone page, a list with one header row followed by one horizontal tab per zone,
 * in either a portrait or a landscape layout. When the page first becomes visible it attaches the
 * presenter and asks it for zones; the presenter answers through showLoading, showZones or
 * showZonesError, and through showSongs or showSongsError for album loads. Taps are routed by the
 * zone or item type string: "8" and "13" open or toggle song lists and albums, and "15" plays
 * single tracks. The config entry key_pre_play_list_from is shared state: showSongs and the
 * track-play path write it, and togglePlay reads it to decide between pausing or resuming and
 * loading afresh. The tabEntities list is shared by the theme, player-state and teardown code.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanHeaderAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanRecommendAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanVerticalAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.core.ServiceLocator;
import app.navigation.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import decoration.GridSpaceDecoration;
import decoration.HorizontalSpaceDecoration;

// 高清专区
public class HiResZoneFragment extends BaseMvpFragment<HiResZoneView, HiResZonePresenter> implements HiResZoneView {
    private static final String TAG = "HiResZoneFragment";
    private RecyclerView recyclerView;
    private StatusView stateController;
    private HomeZhenxuanHeaderAdapter leftAdapter;
    private ZhenxuanVerticalAdapter verticalAdapter;
    private ConcatAdapter concatAdapter;
    /**
     * Holds one tab view per zone, appended in showZones in zone order; player-state changes
     * refresh each one, theme changes restyle each one, and onDestroyView detaches each one.
     */
    List<HomeRadioTabView<HiResZone.HiResModule>> tabEntities = new ArrayList<>();

    public HiResZoneFragment() {
        setTopLayoutId(R.layout.fragment_title);
        // The content layout is fixed once here, while later code rechecks shouldUsePortraitLayout
        // on its own, so both checks must agree for the view ids and adapters to match.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_hires_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_hires);
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isVertical) {
        // The x18 dimension is cast to int, so any fractional pixel part is dropped before it
        // becomes the grid spacing.
        return new GridSpaceDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18), 0, isVertical);
    }

    @Override
    public GridLayoutManager createLayoutManager(boolean isVertical) {
        return GridLayoutFactory.createOrientedLayoutManager(getActivity(), isVertical);
    }

    @Override
    public HiResZonePresenter createPresenter() {
        return new HiResZonePresenter();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLogger.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        // getView is null before the view exists or after it is destroyed, so focus is only moved
        // to the root view when there is one.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLogger.info(TAG, getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    /**
     * Overridden as empty, so no base-class onPause2 handling runs for this page.
     */
    @Override
    public void onPause2() {
        // do nothing
    }

    @Override
    public void reportPageOut() {
        // check page name exist
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sid = null;
            if (sourceType != null) {
                sid = sourceType.generatePath(true);
            }
            // The duration is measured from pageStartTime, which reportPageIn sets; for example, a
            // page-in at elapsedRealtime 10000 and a page-out at 25000 logs 15000 ms.
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut,
                    sid,
                    getPageType(),
                    "", "",
                    SystemClock.elapsedRealtime() - pageStartTime,
                    getSchemeLogKey());
        }
        // clear data
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void showSongs(List<Music> musics, long songListId) {
        // Playback always starts at the first song, index 0, of the loaded list.
        PlayController.getInstance().replaceAndPlay(musics, 0);
        // Stores the list id as text, for example 123 becomes "123", so that togglePlay can
        // compare it with "" + item.getId() and tell that this list is the one now playing.
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + songListId, true);
    }

    @Override
    public String getPageType() {
        return "HiresAudio";
    }

    @Override
    public void showSongsError(int errorCode) {
        // Maps the presenter's error code to a toast; any code that is neither empty nor
        // no-network is shown as a server error.
        if (errorCode == BasePresenter.STATE_EMPTY) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        } else if (errorCode == BasePresenter.STATE_NO_NETWORK) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        } else {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }

    @Override
    public void reportPageIn() {
        // Runs before the page-name check, so it logs even for pages without a name.
        OpenLogApi.logError(getPageType());

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sid = null;
            if (sourceType != null) {
                sid = sourceType.generatePath(true);
            }
            // Page-in carries -1 as its duration, since no time has elapsed yet.
            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, sid, getPageType(), "", "", -1, getSchemeLogKey());
            LogReporter.saveCurrentPage(sid);
        }
        // The start time is reset on every page-in, whether or not the event above was logged, so
        // reportPageOut always measures from the latest entry.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void showZonesError(int errorCode) {
        // The status view is created in onViewCreated, so an error that arrives before then, or
        // without a view, is dropped.
        if (stateController == null) {
            return;
        }
        stateController.hideStateAndLoading();
        if (errorCode == BasePresenter.STATE_EMPTY) {
            stateController.showEmptyState();
        } else if (errorCode == BasePresenter.STATE_NO_NETWORK) {
            stateController.showNetworkError();
        } else {
            stateController.showServerError();
        }
    }

    @Override
    public void updateFreeModeState(boolean isDeep) {
        super.updateFreeModeState(isDeep);
        // Deep mode uses the deep background and normal mode the main background colour, both
        // taken from the current skin.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeep ? R.color.deep_background : R.color.main_background_color), getRootView());
        if (!tabEntities.isEmpty()) {
            tabEntities.forEach(entity -> {
                entity.applyTheme(isDeep);
            });
        }
        // Only one of the two header adapters is ever created, depending on orientation, so both
        // null checks are needed; notifying them lets the header rebind with the icon for the new
        // mode.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (verticalAdapter != null) {
            verticalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with the saved state before the view exists.
        getPageLoadReporter(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each tab is detached before the presenter lets go of the view; the presenter itself was
        // attached in onFragmentFirstVisible.
        if (tabEntities.size() > 0) {
            for (HomeRadioTabView<HiResZone.HiResModule> element : tabEntities) {
                element.detach();
            }
        }
        presenter.detachView();
    }

    private void loadData() {
        // Shared by the first load and the status view's retry button.
        presenter.loadZones();
    }

    @Override
    public void onTabSelected(int index) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // Starts with the deep background; updateFreeModeState at the end of this method then sets
        // the colour for the skin's real mode.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(KwApp.getInstance3().getString(R.string.home_hires_title));
        // hide search icon
        LinearLayout searchIcon = view.findViewById(R.id.iv_search);
        searchIcon.setVisibility(View.GONE);
        // Only the landscape layout has the bottom play control, and it gets this page's source
        // type for its own logging.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            // bottom play
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        recyclerView = findRecyclerView(view, R.id.recycle_view);
        // The retry button on any error state reloads the zones.
        stateController = new StatusView(view, new StatusView.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // Requested each time the view is created; whether the dialog actually appears is decided
        // by PaySwitchUtil.
        PaySwitchUtil.getInstance().showHiresDialog(getString(R.string.dialog_title), getString(R.string.dialog_hires_tips));
        // The new player state itself is ignored: every tab is simply refreshed so its play
        // indicators follow the player.
        setPlayerStateListener(state -> {
            if (tabEntities.size() > 0) {
                for (HomeRadioTabView<HiResZone.HiResModule> element : tabEntities) {
                    element.refresh();
                }
            }
        });
        // The adapter starts with just the one header adapter chosen by orientation; showZones
        // later appends one adapter per zone after it, so the header always stays first.
        concatAdapter = new ConcatAdapter();
        if (ScreenUtils.shouldUsePortraitLayout()) {
            verticalAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_hires_vertical, R.drawable.icon_hires_vertical_deep);
            concatAdapter.addAdapter(verticalAdapter);
        } else {
            leftAdapter = new HomeZhenxuanHeaderAdapter(R.drawable.icon_hires_left, R.drawable.icon_hires_left_deep);
            concatAdapter.addAdapter(leftAdapter);
        }
        recyclerView.setAdapter(concatAdapter);
        // Applies the current skin mode now that the header adapter exists, so the header is
        // themed on its first bind.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached only on first visibility, so loadData must not run before this
        // point.
        presenter.attachView(this);
        loadData();
    }

    @Override
    public void showLoading() {
        if (stateController != null) {
            stateController.showLoading();
        }
    }

    @Override
    public void showZones(List<HiResZone> zones) {

        if (stateController != null) {
            // Clears the loading spinner or error state before the zone rows are added.
            stateController.hideStateAndLoading();
        }
        // Tabs are appended to the concat adapter, never replaced, so each call to this method
        // adds a new set of rows below the existing ones.
        for (HiResZone resultModule : zones) {
            String zoneType = resultModule.getType();
            HomeRadioTabView.Builder<HiResZone.HiResModule> tabBuilder = new HomeRadioTabView.Builder<HiResZone.HiResModule>(getActivity())
                    .setTitleVisible(true)
                    .setTitle(resultModule.getName())
                    .setDeepBgRes(ScreenUtils.shouldUsePortraitLayout() ? R.layout.layout_tab_entity_zhenxuan_vertical : R.layout.layout_tab_entity_zhenxuan)
                    .setColumnSpacing(4)
                    .setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The more button opens the whole zone, and the lambdas below capture
                            // this loop's zone so that each tab's taps act on its own zone.
                            openZone(resultModule);
                        }
                    })
                    .setItemClickListener((adapter, position) -> {
                        openItem(adapter, resultModule, position);
                    })
                    .setItemSelectListener((adapter, position) -> {
                        togglePlay(adapter, position);
                    });
            // Portrait tabs get horizontal item spacing, a recommend-more link and the non-deep
            // theme; landscape tabs get the tab background and the deep theme.
            if (ScreenUtils.shouldUsePortraitLayout()) {
                tabBuilder.setItemDecoration(new HorizontalSpaceDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x16), 0))
                        .setShowRecommendMore(true)
                        .setDeepTheme(false);
            } else {
                tabBuilder.setTabBgRes(R.drawable.background_zhenxuan_tab)
                        .setItemWidth(R.drawable.background_zhenxuan_tab_deep)
                        .setDeepTheme(true);
            }

            HomeRadioTabView<HiResZone.HiResModule> tabView;
            HomeZhenxuanRecommendAdapter adapter;
            // Zone type "15" is a track list: 4 columns in portrait and 1 in landscape, where the
            // adapter also gets the fixed hires_music_tab_width. Any other type uses 4 or 2
            // columns and tab style 1.
            if ("15".equals(zoneType)) {
                tabView = tabBuilder.setItemLayout(ScreenUtils.shouldUsePortraitLayout() ? R.layout.item_tab_hires_music_vertical : R.layout.item_tab_hires_music)
                        .setSpanCount(ScreenUtils.shouldUsePortraitLayout()?4:1)
                        .build();
                if (ScreenUtils.shouldUsePortraitLayout()) {
                    adapter = new HomeZhenxuanRecommendAdapter(tabView);
                } else {
                    adapter = new HomeZhenxuanRecommendAdapter(tabView, getResources().getDimensionPixelOffset(R.dimen.hires_music_tab_width));
                }
            } else {
                tabView = tabBuilder.setSpanCount(ScreenUtils.shouldUsePortraitLayout()?4:2)
                        .setTabStyle(1).build();
                adapter = new HomeZhenxuanRecommendAdapter(tabView);
            }
            // The data, the tabEntities entry and the concat adapter are added in the same order,
            // so row order matches the order of the zones list.
            tabView.setData(resultModule.getModules());
            tabEntities.add(tabView);
            concatAdapter.addAdapter(adapter);
        }
    }

    private void openZone(HiResZone zone) {
        // The zone name serves both as the page name in the arguments and as the new source-type
        // path segment; makeNoEmptyStr is applied to it before it is appended.
        String zoneId = zone.getName();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(zoneId));
        Bundle bundle = BaseKuwoFragment.createArguments(zoneId, sourceType);
        bundle.putSerializable("key_page_hi_res_zone", zone);

        // Types "8" and "13" share the album page and "15" opens the track page; any other type
        // neither navigates nor logs, so the more button does nothing for it.
        switch (zone.getType()) {
            case "8":
            case "13":
                NavigationManager.navigateWithArgs(HiResAlbumFragment.class, bundle);
                logPageOpen(sourceType);
                break;
            case "15":
                NavigationManager.navigateWithArgs(HiResMusicFragment.class, bundle);
                logPageOpen(sourceType);
                break;
            default:
                break;
        }
    }

    private void logPageOpen(SourceType sourceType) {
        LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void openItem(BaseRecyclerAdapter adapter, HiResZone zone, int position) {
        // Items that are not HiResModule instances are ignored, so a tap on them does nothing.
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
            switch (item.getType()) {
                case "8": {
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setName(item.getName());
                    songListInfo.setImageUrl(item.getImageUrl());
                    songListInfo.setId(String.valueOf(item.getId()));
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    // Navigation needs a name and is skipped with a warning when the name is null,
                    // but the click event below is logged either way.
                    if (item.getName() != null) {
                        sourceType.appendChild(item.getName());
                        // The arguments carry the page's own source type; the sourceType extended
                        // with the item name is used only for the click log.
                        Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
                        bundle.putSerializable("key_songlist_info", songListInfo);
                        NavigationManager.navigateWithArgs(SongListDetailFragment.class, bundle);
                    } else {
                        KwLogger.warn(TAG, StringUtils.formatSafe(" onItemClick item:%s ", item));
                    }
                    // Both the song-list and the album branches log the same event name, with the
                    // item id and name as the element fields.
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HiresAudio_Album");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", Long.toString(item.getId()));
                    extras.put("elem_name", item.getName());
                    LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "OPEN_PAGE", extras);
                    break;
                }
                case "13": {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setName(item.getName());
                    albumInfo.setImageUrl(item.getImageUrl());
                    albumInfo.setId(String.valueOf(item.getId()));
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (item.getName() != null) {
                        sourceType.appendChild(item.getName());
                        Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
                        // The album info goes under the same key_songlist_info key that the
                        // song-list branch uses.
                        bundle.putSerializable("key_songlist_info", albumInfo);
                        NavigationManager.navigateWithArgs(AlbumMusicFragment.class, bundle);
                    } else {
                        KwLogger.warn(TAG, StringUtils.formatSafe(" onItemClick item:%s ", item));
                    }
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HiresAudio_Album");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", Long.toString(item.getId()));
                    extras.put("elem_name", item.getName());
                    LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "OPEN_PAGE", extras);
                    break;
                }
                case "15": {
                    // Plays the zone's whole module list starting at the tapped position, so the
                    // position in the adapter must match the index in zone.getModules().
                    List<Music> musics = buildMusicList(zone);
                    PlayController.getInstance().replaceAndPlay(musics, position);
                    // Clears the playing-list marker; an empty string never equals "" + id, so a
                    // later play tap on any album loads it again instead of pausing.
                    ConfMgr.putString("appconfig", "key_pre_play_list_from", "", true);
                    LogReporter.logClickEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(item.getName()).generatePath(true), "PLAY");
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void togglePlay(BaseRecyclerAdapter adapter, int position) {
        // Only song-list ("8") and album ("13") items react; track items and items that are not
        // HiResModule instances are ignored.
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule item = (HiResZone.HiResModule) adapter.getItem(position);
            if ("8".equals(item.getType()) || "13".equals(item.getType())) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());
                }
                // check current is play this album
                if (ConfMgr.getString("appconfig", "key_pre_play_list_from", "").equals("" + item.getId())) {
                    // The play source is set to touchscreen before either the pause or the resume
                    // call.
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if ((ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING) || (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING)) {
                        ServiceLocator.getPlayer().pause();
                        LogReporter.logClickEvent(sourceType.generatePath(true), "PAUSE");
                    } else {
                        // Resumes the current queue when the player is neither playing nor
                        // buffering.
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HIRES_ZONE_FRAGMENT);
                        LogReporter.logClickEvent(sourceType.generatePath(true), "PLAY");
                    }
                } else {
                    // not play this album,please open and play music
                    if ("8".equals(item.getType())) {
                        // The presenter loads this list's songs from offset 0; showSongs, when it
                        // receives them, plays them and stores the id that the check above
                        // compares against.
                        presenter.loadAlbumSongs(item.getId(), 0, sourceType);
                    } else if ("13".equals(item.getType())) {
                        LogReporter.logClickEvent(sourceType.generatePath(true), "PLAY");
                        presenter.loadAlbums(item.getId(), 0, sourceType);
                    }
                }

            }
        }
    }

    private List<Music> buildMusicList(HiResZone zone) {
        // Builds one Music per module, in module order, filling only rid, artist, name and image
        // URL; a zone with no modules yields an empty list.
        List<Music> musics = new ArrayList<>();
        for (HiResZone.HiResModule resultItem : zone.getModules()) {
            Music music = new Music();
            music.rid = resultItem.getId();
            music.artist = resultItem.getArtist();
            music.name = resultItem.getName();
            music.imageUrl = resultItem.getImageUrl();
            musics.add(music);
        }
        return musics;
    }

    // Static entry points for the package's listener classes (the same handlers the page binds
    // with lambdas).
    static void dispatchZoneClick(HiResZoneFragment fragment, HiResZone zone, View v) {
        // Forwards to openZone; the View argument is not used.
        fragment.openZone(zone);
    }

    /**
     * Forwards to togglePlay with the given adapter and position.
     */
    static void dispatchPlayClick(HiResZoneFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.togglePlay(adapter, position);
    }

    /**
     * Forwards to openItem, reordering the arguments to match its signature.
     */
    static void dispatchItemClick(HiResZoneFragment fragment, HiResZone zone, BaseRecyclerAdapter adapter, int position) {
        fragment.openItem(adapter, zone, position);
    }

    /**
     * The state argument is ignored; every tab of the given fragment is refreshed, just as the
     * listener in onViewCreated does.
     */
    static void dispatchPlayerState(HiResZoneFragment fragment, PlayerState state) {
        for (HomeRadioTabView<HiResZone.HiResModule> element : fragment.tabEntities) {
            element.refresh();
        }
    }

    /**
     * Restyles a single tab; the fragment is not needed here.
     */
    static void dispatchTabTheme(boolean isDeep, HomeRadioTabView entity) {
        entity.applyTheme(isDeep);
    }

    /**
     * Reloads the zones through the fragment's presenter, so it relies on the presenter having
     * been attached.
     */
    static void dispatchLoadData(HiResZoneFragment fragment) {
        fragment.loadData();
    }
}
