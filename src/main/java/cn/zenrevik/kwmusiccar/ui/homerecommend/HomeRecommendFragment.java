/*
 * Home recommendation screen. After the view is built it adds the personal-recommend banner, asks
 * the presenter for focus pictures and reports page-in. showSongLists then groups the returned
 * song lists by category type into one HomeRadioTabView section each, plus a fixed billboard
 * section and an ad banner section that showFocusPics attaches later. Taps open a song-list detail
 * page or play or pause a list, and "more" opens RecommendFragment; clicks and exposures are
 * logged through LogReporter. Popup ads and the login prompt are both enqueued in the shared
 * dialogQueue. Page-in/out, theme and player-state changes are passed to every adapter in
 * sectionAdapters. Most methods first check a SwordSwitches bit and let SwordProxy take over the
 * call.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LogJsonUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogQueue;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.ads.SongRecord;
import cache.CacheManager;
import app.core.ServiceLocator;
import decoration.HorizontalSpaceDecoration;
import decoration.VerticalSpaceDecoration;
import zenratro.ZenraTroStats;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页推荐视图
 */
public class HomeRecommendFragment extends BaseMvpFragment<HomeRecommendView, HomeRecommendPresenter>
        implements HomeRecommendView, StatusView.RetryListener {

    /**
     * Overlay for loading, empty and error states. It stays null until onViewInflated, so
     * showLoading and onStateChanged check it first.
     */
    private StatusView recommendControl;
    /**
     * Lists grouped by category type in first-seen order, plus a trailing "ad_banner" entry
     * holding every list. It is rebuilt on each showSongLists call.
     */
    private Map<String, List<SongListInfo>> songListsByKey;
    /**
     * Holds at most one entry: the billboard title mapped to its first four lists. reportExposure
     * reads it.
     */
    private Map<String, List<SongListInfo>> billboardSongs;
    /**
     * Section title per key, taken from the first list seen in that category. It is used for
     * section headers and for the "more" page.
     */
    private Map<String, String> titlesByKey;
    /**
     * Built sections, keyed like songListsByKey. Blank-title sections are not included, and the ad
     * banner is added only once its ads arrive. When this is null or empty, onStateChanged treats
     * the page as having no data.
     */
    private Map<String, HomeRadioTabView<SongListInfo>> sectionAdapters;
    /**
     * Ad section built in showSongLists but kept out of the layout until showFocusPics receives
     * RECOMMAND_VER_BANNER ads.
     */
    private HomeRadioTabView<SongListInfo> adBannerAdapter;
    private FrameLayout adBannerLayout;
    /**
     * Cleared by reportPageOut. While it is true, reportPageIn looks for a cached popup ad before
     * starting the login check.
     */
    private boolean isForeground = true;
    /**
     * Looked up only in landscape layouts. The scroll listener shows it past the threshold and
     * hides it otherwise.
     */
    private View smallPlayView;
    private View bigPlayView;
    /**
     * Fixed in the constructor. It selects the layout file, span counts, margins and whether the
     * scroll listener and play views are set up.
     */
    private boolean portraitLayout;
    private FrameLayout scrollView;
    private SongRecord popupAd;
    private List<SongListInfo> songs;
    private PersonalRecommendView homeBannerView;
    /**
     * Vertical container that receives each non-billboard section in order, and finally the ad
     * banner.
     */
    private LinearLayout listContainer;
    /**
     * LoginCallback also enqueues the login popup here, so the ad and the login prompt share one
     * queue.
     */
    DialogQueue dialogQueue = new DialogQueue(this);
    /**
     * One-shot flags so reportMinibarLimitShow and reportPlayControlLimitShow are each sent at
     * most once per fragment instance.
     */
    private boolean bigScrollPending = true;
    private boolean smallScrollPending = true;

    public HomeRecommendFragment() {
        // The orientation choice is made once. All later layout decisions read portraitLayout
        // rather than asking ScreenUtils again, except the play-control check in onViewInflated.
        portraitLayout = ScreenUtils.shouldUsePortraitLayout();
        if (portraitLayout) {
            setLayoutId(R.layout.fragment_recommend_vertical);
        } else {
            setLayoutId(R.layout.fragment_recommend);
        }
    }

    /**
     * Starts the startup login check. It is called after a popup ad closes or fails to show, and
     * from reportPageIn when no popup ad is fetched.
     */
    final void requestStrongLogin() {
        byte[] switches1 = SwordSwitches.switches1;
        // Like most methods here, this returns early when this SwordSwitches bit is set and
        // SwordProxy reports the call as supported.
        if (switches1 != null && (switches1[468] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3746).isSupported) {
            return;
        }
        // When offline, no check is made. The static shown flag is set instead, and while it stays
        // set LoginCallback queues no login popup.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            StrongLoginUtil.strongLoginDialogShowed = true;
            return;
        }
        StrongLoginManager.getInstance().checkStartupLogin(new LoginCallback(this));
    }

    /**
     * Called from onViewCreated. It requests focus pictures with false (onRetry passes true) and
     * then reports page-in, which may fetch the popup ad.
     */
    private void loadInitialData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3668).isSupported) {
            return;
        }
        markPageLoadFailed("INFLATE_COST");
        presenter.fetchFocusPics(false);
        reportPageIn();
    }

    private BaseRecyclerAdapter.OnItemClickListener createItemClickListener() {
        return (adapter, position) -> openSongListDetail(adapter, position);
    }

    private BaseRecyclerAdapter.OnItemClickListener createItemPlayListener() {
        return (adapter, position) -> playSongList(adapter, position);
    }

    /**
     * Opens the detail page for the tapped list and logs an OPEN_PAGE click. Items that are not
     * SongListInfo are ignored.
     */
    void openSongListDetail(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[473] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3789).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // The path becomes root -> 歌单 (song list) -> category name -> list name.
            // makeNoEmptyStr guards against missing names.
            sourceType.appendChild("歌单");
            sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getCategoryName()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));
            NavigationManager.navigateWithArgs(SongListDetailFragment.class, NavArguments.newBuilder()
                    .setPageName(songListInfo.getName())
                    .setPagePath(sourceType)
                    .put("songlist", songListInfo)
                    .getBundle());

            // The click log reuses the same path as the navigation, so both record the same page
            // location.
            Map<String, String> params = new HashMap();
            params.put("EVENT_NAME", "click_Home_HeadListModel");
            params.put("page_id", getPageType());
            params.put("elem_id", String.valueOf(songListInfo.getId()));
            params.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
            params.put("list_class", songListInfo.getCategoryName());

            LogReporter.logClickEventWithExtras(sourceType.generatePath(true), "OPEN_PAGE", params);
        }
    }

    /**
     * Quick-play button. If the tapped list is the one last started, the tap toggles between pause
     * and continue on the current player. Otherwise it reports PLAY and loads the list through the
     * presenter, or shows a network error toast when offline.
     */
    void playSongList(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[472] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3783).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
            if (songListInfo != null) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild("歌单");
                sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getCategoryName()));
                sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));

                // showMusicList stores the id of the list it last played under
                // key_pre_play_list_from. The default is "" when nothing has been stored.
                String lastPlaylist = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
                // Ids are compared as strings. For example, a stored "123" matches a list whose
                // getId() is 123.
                if (lastPlaylist.equals("" + songListInfo.getId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    // Buffering counts as playing, so a tap while buffering pauses rather than
                    // restarting.
                    if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING ||
                            ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                        ServiceLocator.getPlayer().pause();
                        reportPlayClick(songListInfo, sourceType, "PAUSE");
                    }
                    else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_RECOMMEND_FRG);
                        reportPlayClick(songListInfo, sourceType, "PLAY");
                    }
                }
                else if (NetworkStateUtil.isNetworkAvailable()) {
                    reportPlayClick(songListInfo, sourceType, "PLAY");
                    // Loading starts from track index 0, and the same path is passed on with the
                    // request.
                    presenter.loadItemMusic(songListInfo, 0, sourceType);
                }
                else {
                    ToastUtil.showOnMain(getResources().getString(R.string.network_error));
                }
            }
        }
    }

    /**
     * Opens RecommendFragment with the section's title and all of its lists. The page name, page
     * path and click log are added only when the key has a title.
     */
    void openMoreRecommend(String key, List songList, View item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[474] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{key, songList, item}, this, 3796).isSupported) {
            return;
        }
        Bundle data = new Bundle();
        String title = titlesByKey.get(key);
        data.putString("Title", title);
        // The lists built in showSongLists are ArrayLists, so this cast holds for them.
        data.putSerializable("Recommend_List", (Serializable) songList);

        if (title != null) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild("歌单");
            sourceType.appendChild(title);
            data.putString("keyPageName", title);
            data.putSerializable("keyPagePath", sourceType);

            Map<String, String> params = new HashMap();
            params.put("EVENT_NAME", "click_Home_HeadListModel_More");
            params.put("page_id", getPageType());
            params.put("elem_name", "更多");
            // The "->更多" (more) suffix marks the more entry in the logged path, with an empty
            // action.
            LogReporter.logClickEventWithExtras(sourceType.generatePath(true) + "->更多", "", params);
        }

        NavigationManager.navigateWithArgs(RecommendFragment.class, data);
    }

    /**
     * Appends 快捷播放按钮 (quick play button) to the given path before logging. action is the event
     * label, PLAY or PAUSE from playSongList.
     */
    private void reportPlayClick(SongListInfo songListInfo, SourceType sourceType, String action) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songListInfo, sourceType, action}, this, 3730).isSupported) {
            return;
        }
        sourceType.appendChild("快捷播放按钮");
        Map<String, String> params = new HashMap();
        params.put("EVENT_NAME", "click_Home_HeadListModel_Play");
        params.put("page_id", getPageType());
        params.put("elem_id", String.valueOf(songListInfo.getId()));
        params.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
        params.put("list_class", songListInfo.getCategoryName());

        LogReporter.logClickEventWithExtras(sourceType.generatePath(true), action, params);
    }

    /**
     * Runs on every player state change. The state value is not inspected: every section is
     * refreshed and the banner redraws through notifySkinChanged.
     */
    void onPlayerStateChanged(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[474] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3799).isSupported) {
            return;
        }
        if (sectionAdapters != null && !sectionAdapters.isEmpty()) {
            Iterator iterator = sectionAdapters.entrySet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    HomeRadioTabView<SongListInfo> adapter = (HomeRadioTabView) ((Map.Entry) iterator.next()).getValue();
                    adapter.refresh();
                }
            }
        }

        if (homeBannerView != null) {
            PersonalRecommendView.notifySkinChanged(homeBannerView);
        }
    }

    @Override
    public void onViewInflated(LayoutInflater inflater, View view, Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{inflater, view, arguments}, this, 3637).isSupported) {
            return;
        }
        // The status overlay is created first because later callbacks such as showLoading and
        // onStateChanged depend on it.
        recommendControl = new StatusView(view, this);

        FrameLayout controlLayout = view.findViewById(R.id.layout_personal_recommand_control);
        scrollView = view.findViewById(R.id.scrollView_home);
        // setOnScrollChangeListener needs API 23. It is attached only in landscape, where the play
        // views exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !portraitLayout) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[442] >> 2 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{view, x, y, oldX, oldY}, this, 3539).isSupported) {
                        return;
                    }
                    // The threshold is the big play view's width plus the x36 dimension, or 300
                    // when the big view is missing. For example, a 400 px view and a 36 px offset
                    // switch to the small view once x passes 436.
                    if (x > (bigPlayView != null ? bigPlayView.getWidth() + getResources().getDimensionPixelOffset(R.dimen.x36)
                            : 300)) {
                        smallPlayView.setVisibility(View.VISIBLE);
                        onScrolledPastThreshold();
                    }
                    else {
                        smallPlayView.setVisibility(View.GONE);
                        onScrolledNearTop();
                    }
                }
            });
        }

        listContainer = view.findViewById(R.id.ll_recommend_list);
        if (!portraitLayout) {
            bigPlayView = view.findViewById(R.id.layout_play_big);
            smallPlayView = view.findViewById(R.id.layout_play_small);
        }

        // The banner needs an Activity. Without one it stays null, and the null checks in the
        // lifecycle methods skip it.
        if (getActivity() != null) {
            homeBannerView = new PersonalRecommendView(getActivity(), portraitLayout, presenter);
            homeBannerView.setSourceType(getSourceType());
            homeBannerView.requestDailyRec();
            controlLayout.addView(homeBannerView.getRootView());
        }

        // The play control is set up only in landscape.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        updateFreeModeState(SkinManager.getInstance().isDeepMode());

        // The content frame takes focus when the view is built. onFragmentPause later moves focus
        // to the root view.
        FrameLayout content = view.findViewById(R.id.frameLayout_content);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();

        // Player changes are routed to onPlayerStateChanged for the life of the view.
        setPlayerStateListener(state -> onPlayerStateChanged(state));

        presenter.onResume();
    }

    @Override
    public void showSongLists(KwList<SongListInfo> songLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[464] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 3718).isSupported) {
            return;
        }
        markPageLoadFailed("REQUEST_COST");
        markPageLoadFailed("DATA_RENDER_COST");
        startPageLoad("MAIN_RECOMMEND");
        // start is used only for the cost log at the end of this method.
        long start = System.currentTimeMillis();
        recommendControl.hideStateAndLoading();
        songs = songLists.getItems();
        songListsByKey = new LinkedHashMap();
        titlesByKey = new LinkedHashMap();
        SongListInfo item;
        int i = 0;
        // Groups lists by category type and skips type "3". For example, types [1, 2, 1, 3] give
        // key 1 with two lists and key 2 with one list. Insertion order decides the order in which
        // sections are added to listContainer.
        for (; i < songs.size(); i++) {
            item = songs.get(i);
            if ("3".equals(item.getCategoryType())) continue;
            if (!songListsByKey.containsKey(item.getCategoryType())) {
                ArrayList sections = new ArrayList();
                sections.add(item);
                songListsByKey.put(item.getCategoryType(), sections);
                // A category's title comes from its first list; names on later lists are ignored.
                titlesByKey.put(item.getCategoryType(), item.getCategoryName());
            }
            else {
                List sections = (List) songListsByKey.get(item.getCategoryType());
                if (sections != null) {
                    sections.add(item);
                }
            }
        }
        // The ad banner gets a copy of all lists, including type "3". It is put last, so it is the
        // final entry in iteration order.
        songListsByKey.put("ad_banner", new ArrayList(songs));
        titlesByKey.put("ad_banner", "广告");
        // A plain HashMap is enough here because the layout order comes from iterating
        // songListsByKey.
        sectionAdapters = new HashMap();

        HomeRadioTabView.Builder builder;
        Iterator iterator = songListsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            // Defaults per layout: 4 columns and no deep theme in portrait, 2 columns with deep
            // theme in landscape. The billboard overrides both.
            int spanCount = portraitLayout ? 4 : 2;
            boolean showRecommend = !portraitLayout;
            Map.Entry entry = (Map.Entry) iterator.next();
            String sectionKey = (String) entry.getKey();
            String title = titlesByKey.get(sectionKey);
            List items = (List) entry.getValue();

            Log.e("HomeRecommendFragment", "key:" + sectionKey + " title:" + title);

            // A blank title drops the whole section: it gets no container and no adapter.
            if (StringUtils.isBlank(title)) {
                continue;
            }

            boolean isBillboard = false;
            FrameLayout container;
            // Category "2" is the billboard. It reuses a fixed container from the layout, which is
            // cleared first so a repeated call does not stack views, and it is never added to
            // listContainer.
            if ("2".equals(sectionKey)) {
                container = scrollView.findViewById(R.id.layout_billboard_songlist_control);
                container.removeAllViews();
                isBillboard = true;
                spanCount = 4;
                showRecommend = false;

                // Recreated on each call, so only the latest billboard is reported.
                billboardSongs = new HashMap();
                // Only the first four lists are logged, or all of them when the billboard has
                // fewer than four.
                billboardSongs.put(title, items.subList(0, Math.min(4, items.size())));
                // Exposure is reported as soon as the billboard is built, and again on each
                // onFragmentResume.
                reportExposure();
            }
            else {
                // Other sections inflate a new container. In portrait it is full width with a top
                // margin; in landscape it uses home_rec_list_width with side margins.
                container = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(portraitLayout ? ViewGroup.LayoutParams.MATCH_PARENT
                        : getResources().getDimensionPixelOffset(R.dimen.home_rec_list_width), ViewGroup.LayoutParams.MATCH_PARENT);
                if (portraitLayout) {
                    params.topMargin = SkinManager.getInstance().getSkinInt(R.dimen.x33);
                }
                else {
                    params.leftMargin = SkinManager.getInstance().getSkinInt(R.dimen.x18);
                    params.rightMargin = SkinManager.getInstance().getSkinInt(R.dimen.x18);
                }
                container.setLayoutParams(params);
            }
            container.setVisibility(View.VISIBLE);

            // The more-click listener captures this section's key and lists, and the title is
            // hidden only for the ad banner. Every section except the billboard loops.
            builder = new HomeRadioTabView.Builder<>(getActivity())
                    .setContainer(container)
                    .setTitleVisible(!("ad_banner".equals(sectionKey)))
                    .setTitle(title)
                    .setDeepTheme(showRecommend)
                    .setColumnSpacing(4)
                    .setTabStyle(2)
                    .setTabStyle(1)
                    .setSpanCount(spanCount)
                    .setLoop(!isBillboard)
                    .setMoreClickListener(createSectionClickListener(sectionKey, items))
                    .setItemClickListener(createItemClickListener())
                    .setItemSelectListener(createItemPlayListener());

            // Landscape sections get the tab background resources. Portrait sections instead get
            // horizontal item spacing and the recommend-more entry.
            if (!portraitLayout) {
                builder.setTabBgRes(R.drawable.home_background_tab).setItemWidth(R.drawable.home_background_tab_deep);
            }
            else {
                builder.setItemDecoration(new HorizontalSpaceDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x25), 0));
                builder.setShowRecommendMore(true);
            }

            // In landscape, the billboard uses its own item layout in a horizontal
            // KwLinearLayoutManager with vertical spacing between items.
            if (isBillboard && !portraitLayout) {
                builder.setDeepBgRes(R.layout.layout_tab_entity_billboard);
                builder.setItemLayout(R.layout.item_tab_entity_billboard_new);
                builder.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                builder.setItemDecoration(new VerticalSpaceDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x19), 0));
            }
            // Only the billboard is animated.
            builder.setAnimated(isBillboard);

            // The ad banner is built with type 1 but not yet placed or stored in sectionAdapters.
            // showFocusPics adds it once RECOMMAND_VER_BANNER ads arrive.
            if ("ad_banner".equals(sectionKey)) {
                builder.setDeepBgRes(R.layout.layout_tab_entity_ad);
                adBannerAdapter = builder.buildWithType(1);
                presenter.fetchAdByType(AdType.RECOMMAND_VER_BANNER);
                adBannerLayout = container;
            }
            else {
                HomeRadioTabView<SongListInfo> adapter = builder.build();
                adapter.setData(items);
                sectionAdapters.put(sectionKey, adapter);
                // The billboard already sits in its fixed container, so only the other sections
                // are appended.
                if (!isBillboard) {
                    listContainer.addView(container);
                }
            }
        }
        // The theme is applied again because these adapters did not exist when onViewInflated
        // applied it.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        KwLogger.info("LazyLoadFragment", "recommend cost:" + (System.currentTimeMillis() - start));
    }

    private View.OnClickListener createSectionClickListener(String sectionKey, List items) {
        return view -> openMoreRecommend(sectionKey, items, view);
    }

    /**
     * On pause, focus moves to the root view when one exists.
     */
    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3703).isSupported) {
            return;
        }
        super.onFragmentPause();
        KwLogger.info("HomeRecommendFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * On each resume, re-reports the billboard, daily recommendation and guess-you-like exposures.
     * It also sends the play-control limit-show report if that has not been sent yet.
     */
    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3700).isSupported) {
            return;
        }
        super.onFragmentResume();
        KwLogger.info("HomeRecommendFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
        reportExposure();
        ZenraTroStats.INSTANCE.logDailyRecomExposure(getPageType());
        ZenraTroStats.INSTANCE.logGuessYouLikeExposure(getPageType());
        onScrolledNearTop();
    }

    @Override
    public HomeRecommendPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3633);
            if (result.isSupported) {
                return (HomeRecommendPresenter) result.result;
            }
        }
        return new HomeRecommendPresenter();
    }

    /**
     * Retry from the status overlay requests focus pictures with true, where the first load passes
     * false.
     */
    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[468] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3749).isSupported) {
            return;
        }
        finishPageLoad();
        presenter.fetchFocusPics(true);
    }

    /**
     * Called when the scroll passes the threshold. It sends the minibar limit-show report once,
     * and only when a play control exists.
     */
    private void onScrolledPastThreshold() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3665).isSupported) {
            return;
        }
        if (getPlayControl() != null && bigScrollPending) {
            bigScrollPending = false;
            getPlayControl().reportMinibarLimitShow();
        }
    }

    /**
     * Marks the page as background, stops the banner and turns off auto-scroll in every section.
     * reportPageIn turns the last two back on but does not reset isForeground.
     */
    @Override
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[467] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3738).isSupported) {
            return;
        }
        super.reportPageOut();
        // Once this is false, later page-ins skip the popup-ad lookup and go straight to the login
        // check.
        isForeground = false;
        if (homeBannerView != null) {
            homeBannerView.onFragmentStop();
        }
        if (sectionAdapters != null && !sectionAdapters.isEmpty()) {
            Iterator iterator = sectionAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                HomeRadioTabView<SongListInfo> adapter = (HomeRadioTabView) entry.getValue();
                adapter.setBannerAutoScroll(false);
            }
        }
    }

    /**
     * Called on scroll back below the threshold and on resume. It sends the play-control
     * limit-show report once.
     */
    private void onScrolledNearTop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[457] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3661).isSupported) {
            return;
        }
        if (getPlayControl() != null && smallScrollPending) {
            smallScrollPending = false;
            getPlayControl().reportPlayControlLimitShow();
        }
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[463] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3709).isSupported) {
            return;
        }
        if (recommendControl != null) {
            recommendControl.showLoading();
        }
    }

    /**
     * Logs billboard exposure: the ids and names of its first, up to four, lists as JSON arrays
     * under the path root -> billboard title. It returns early when no billboard has been built
     * yet.
     */
    public void reportExposure() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3776).isSupported) {
            return;
        }
        if (billboardSongs == null || billboardSongs.isEmpty()) {
            return;
        }
        Iterator iterator = billboardSongs.entrySet().iterator();
        // billboardSongs holds a single entry, so only the first entry is read.
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = (String) entry.getKey();
        List items = (List) entry.getValue();
        List ids = new ArrayList();
        List titles = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            SongListInfo songListInfo = (SongListInfo) items.get(i);
            ids.add(songListInfo.getId());
            titles.add(songListInfo.getName());
        }

        OpenLogApi.logError(getPageType());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        // makeNoEmptyStr keeps the title node non-empty in the logged path.
        sourceType.appendChild(SourceType.makeNoEmptyStr(key));

        String idsJson = LogJsonUtils.toJsonArray(ids);
        String titlesJson = LogJsonUtils.toJsonArray(titles);
        LogReporter.logMediaEventSimple(sourceType.generatePath(true) + "->" + titlesJson, "exp_Home_HeadListModel",
                getPageType(), idsJson, titlesJson);
    }

    /**
     * Enqueues the popup ad only while the Activity exists and is neither finishing nor destroyed.
     * AdPopupTask then shows it and starts the login check afterwards.
     */
    @Override
    public void showPopupAd(SongRecord ad) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(ad, this, 3766).isSupported) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            if (!(activity.isDestroyed() || activity.isFinishing())) {
                StringBuilder sb = new StringBuilder();
                sb.append("popupAd");
                sb.append(popupAd == null ? "" : Long.valueOf(popupAd.duration));
                // Queued with key "popupAd…" and second argument 1. LoginCallback enqueues the
                // login prompt with 2.
                dialogQueue.enqueue(sb.toString(), 1, false, new AdPopupTask(this, ad));
            }
        }
    }

    /**
     * HOME_BANNER ads go to the banner view. RECOMMAND_VER_BANNER ads fill the ad section, which
     * is then registered in sectionAdapters and moved to the end of listContainer. Other types are
     * ignored.
     */
    @Override
    public void showFocusPics(List<SongRecord> songRecords, AdType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[469] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songRecords, type}, this, 3758).isSupported) {
            return;
        }
        switch (type) {
            case HOME_BANNER:
                if (homeBannerView != null) {
                    homeBannerView.onAdLoaded(songRecords, type);
                }
                break;
            case RECOMMAND_VER_BANNER:
                if (adBannerAdapter != null) {
                    adBannerAdapter.setBannerAds(songRecords, type);
                    // From now on the ad section also receives theme, auto-scroll, refresh and
                    // detach calls like the other sections.
                    sectionAdapters.put("ad_banner", adBannerAdapter);

                    // The view is detached from any current parent first because ViewGroup.addView
                    // throws for a child that already has a parent, as happens on a second
                    // delivery.
                    ViewGroup parent = (ViewGroup) adBannerLayout.getParent();
                    if (parent != null) {
                        parent.removeView(adBannerLayout);
                    }
                    listContainer.addView(adBannerLayout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageType() {
        // Used as page_id in every click and exposure log on this page.
        return "HomeTab";
    }

    @Override
    public void showAdError(AdType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(type, this, 3761).isSupported) {
            return;
        }
        // Only HOME_BANNER failures are handled; errors for other ad types are ignored.
        if (type == AdType.HOME_BANNER && homeBannerView != null) {
            homeBannerView.onAdLoadFailed();
        }
    }

    /**
     * On page-in, while in the foreground, the popup ad is fetched when AD_CACHE has an entry for
     * it. In that case the login check runs later, from AdPopupTask, once the ad closes or fails.
     * Otherwise the login check starts right away. The banner is then started and every section
     * resumes auto-scroll.
     */
    @Override
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[467] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3741).isSupported) {
            return;
        }
        super.reportPageIn();
        if (isForeground) {
            AdType type = AdType.HOME_POPUP;
            if (CacheManager.getInstance().exists("AD_CACHE", type.toString())) {
                presenter.fetchPopupAd(type);
            }
            else {
                KwLogger.info("HomeRecommendFragment", " AdType.HOME_POPUP isOutFile false");
                requestStrongLogin();
            }
        }
        else {
            requestStrongLogin();
        }
        if (this.homeBannerView != null) {
            this.homeBannerView.onFragmentStart();
        }

        if (this.sectionAdapters != null && !this.sectionAdapters.isEmpty()) {
            Iterator iterator = this.sectionAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HomeRadioTabView<SongListInfo>> entry = (Map.Entry) iterator.next();
                ((HomeRadioTabView) entry.getValue()).setBannerAutoScroll(true);
            }
        }
    }

    /**
     * Applies the deep or normal theme to every section, the status texts, the play control and
     * the banner. It is called at inflate time and after sections are built, and each part is
     * skipped when it is missing.
     */
    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(isDeepMode, this, 3682).isSupported) {
            return;
        }
        if (this.sectionAdapters != null && !this.sectionAdapters.isEmpty()) {
            Iterator iterator = this.sectionAdapters.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, HomeRadioTabView<SongListInfo>> entry = (Map.Entry) iterator.next();
                ((HomeRadioTabView) entry.getValue()).applyTheme(isDeepMode);
            }
        }

        if (recommendControl != null) {
            recommendControl.refreshTextColors();
        }

        cn.zenrevik.mod.playcontrol.PlayController playControl = getPlayControl();
        if (playControl != null) {
            playControl.applyTheme(isDeepMode);
        }
        if (homeBannerView != null) {
            homeBannerView.applyTheme(isDeepMode);
        }
    }

    /**
     * Attaches the presenter to this view before any view callback can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[453] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3627).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        this.presenter.attachView(this);
        getPageLoadReporter(savedInstanceState);
    }

    /**
     * Stops presenter work, unregisters the banner's message listeners and detaches each section
     * adapter.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3694).isSupported) {
            return;
        }
        super.onDestroyView();

        presenter.onPause();
        if (homeBannerView != null) {
            homeBannerView.unregisterMessageListeners();
        }
        if (sectionAdapters != null && !sectionAdapters.isEmpty()) {
            Iterator iterator = sectionAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HomeRadioTabView<SongListInfo>> entry = (Map.Entry) iterator.next();
                HomeRadioTabView adapter = entry.getValue();
                adapter.detach();
            }
        }
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3736).isSupported) {
            return;
        }
        super.onPause();
        if (homeBannerView != null) {
            homeBannerView.onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[466] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3733).isSupported) {
            return;
        }
        super.onResume();
        if (homeBannerView != null) {
            homeBannerView.onFragmentResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[455] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, arguments}, this, 3645).isSupported) {
            return;
        }
        super.onViewCreated(view, arguments);
        loadInitialData();
    }

    /**
     * Maps presenter states to overlay views, but only when no section has been built yet.
     */
    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[463] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3712).isSupported) {
            return;
        }
        if (recommendControl == null) return;
        recommendControl.hideStateAndLoading();

        // 如果已经有数据就不在静默刷新后显示异常状态了
        if (sectionAdapters == null || sectionAdapters.size() <= 0) {
            // STATE_EMPTY shows the empty view and STATE_NO_NETWORK shows the network error. Any
            // other state reaching this branch shows the server error.
            if (state == BasePresenter.STATE_EMPTY) {
                recommendControl.showEmptyState();
            }
            else if (state == BasePresenter.STATE_NO_NETWORK) {
                recommendControl.showNetworkError();
            }
            else {
                recommendControl.showServerError();
            }
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[462] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(arguments, this, 3697).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(arguments);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(isVisibleToUser, this, 3686).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Replaces the queue with the loaded list and plays it from index 0. It then stores the source
     * list's id under key_pre_play_list_from, so the next quick-play tap on that list toggles
     * pause and continue.
     */
    @Override
    public void showMusicList(List<Music> musicList, BaseQukuItem from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[469] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, from}, this, 3756).isSupported) {
            return;
        }

        if (recommendControl != null)
            recommendControl.hideStateAndLoading();

        PlayController.getInstance().replaceAndPlay(musicList, 0);
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + from.getId(), true);
    }

}
