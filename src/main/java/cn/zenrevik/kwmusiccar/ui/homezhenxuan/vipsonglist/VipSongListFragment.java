/*
 * Shows a paged grid of VIP song lists, with at most one ad cell in front, and lets the user open
 * a list or play it straight away. Loading starts when the fragment first becomes visible:
 * loadSongLists asks the presenter for a page, and the presenter replies through
 * onSongListsLoaded, onAdsLoaded, onSongsLoaded or the error callbacks. songListData, adDataList
 * and pageIndex are shared by these callbacks, so ads are merged into the first page whether they
 * arrive before it or after it. A play tap compares the list id stored in config with the tapped
 * item, which decides between starting that list and pausing or resuming playback. Nearly every
 * method first lets SwordProxy take the call and returns early if it does.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.api.entity.VipAdQukuItem;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import app.ads.SongRecord;
import app.core.ServiceLocator;
import decoration.SpaceItemDecoration2;
import decoration.SpacingItemDecoration;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import stats.StatsReporter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipSongListFragment extends BaseMvpFragment<VipSongListView, VipSongListPresenter> implements VipSongListView, AdAwareView {


    /**
     * Zero-based page number sent to the presenter. A refresh sets it back to 0, and each
     * load-more raises it by one before the request, so ads are merged only while it is still 0.
     */
    private int pageIndex = 0;
    /**
     * Sent with every request. The load-more switch in onSongListsLoaded uses its own threshold of
     * 20, not this value.
     */
    private int pageSize = 30;
    private RecyclerView recyclerView;
    private StatusView stateView;
    private CommonRefreshLayout refreshLayout;
    private RefreshListener refreshListener;

    private VipSongListAdapter adapter;
    private View smallPlayControlView;
    /**
     * Checked before a new list is loaded for play. A false result stops the load.
     */
    private PlayPermissionChecker vipChecker = new PlayPermissionChecker();
    private StatusView.RetryListener retryListener;

    /**
     * Last page passed to setSongListData. onAdsLoaded keeps it to rebuild the first page, and a
     * refresh sets it to null.
     */
    private KwList<VipSongListInfo> songListData;
    /**
     * Null until ads arrive. onAdsLoaded sets it to a one-element list holding a single
     * VipAdQukuItem.
     */
    private List<VipAdQukuItem> adDataList;
    /**
     * 是否在刷新歌单时加载广告
     */
    private boolean loadAdsOnRefresh = true;
    /**
     * Play-button listener given to the adapter in onViewCreated and cleared in onDestroyView.
     */
    private VipSongListAdapter.OnPlayClickListener onItemClickListener;
    /**
     * Sends adapter item clicks to onItemClick. onViewCreated replaces it with a new instance, and
     * onDestroyView sets it to null.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickForwarder = new VipSongListItemClickForwarder(this);

    /**
     * The constructor picks the content layout from the portrait check, so the
     * orientation-specific layout is set before any view exists.
     */
    public VipSongListFragment() {
        setTopLayoutId(R.layout.fragment_title);
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.fragment_vip_songlist_ver);
        } else {
            setContentLayoutId(R.layout.fragment_vip_songlist);
        }
    }

    // Entry points for the listener classes of this package
    public static void dispatchRefresh(VipSongListFragment fragment) {
        fragment.reloadSongLists();
    }

    public static void dispatchPlayClick(VipSongListFragment fragment, int position) {
        fragment.onItemPlay(position);
    }

    private void initRefreshLayout() {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports the call as supported, the proxy
        // handles it and the method body is skipped. Most methods below open with the same guard.
        if (switches1 != null && (switches1[522] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4180).isSupported) {
            return;
        }
        // The layout is reset before a new listener is attached.
        refreshLayout.reset();
        // Pulling down reloads from page 0 with ads; load-more fetches the next page.
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[501] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4011).isSupported) {
                    return;
                }
                loadSongLists(true);
            }

            @Override
            public void onLoadMore() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[501] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4015).isSupported) {
                    return;
                }
                loadSongLists(false);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
    }

    /**
     * Taps on ad cells do nothing. A normal entry opens the detail page only when its type is
     * "songlist"; other types are ignored. The numeric id is copied as a string into a new
     * SongListInfo. The page path is this page's source type plus the list name, and it is used
     * for both navigation and the click log.
     */
    private void onItemClick(BaseRecyclerAdapter adapterParam, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[560] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapterParam, Integer.valueOf(position)}, this, 4481).isSupported) {
            return;
        }
        if (adapterParam.getItem(position) instanceof VipAdQukuItem) {
            return;
        }
        VipSongListInfo playListInfo = (VipSongListInfo) adapterParam.getItem(position);
        if (playListInfo.getType().equals("songlist")) {
            SongListInfo info = new SongListInfo();
            info.setId(String.valueOf(playListInfo.getId()));
            info.setPic(playListInfo.getPic());
            info.setName(playListInfo.getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
            NavigationManager.navigateWithArgs(VipSongListDetailFragment.class, NavArguments.
                    newBuilder().
                    put("songlist", info).
                    setPageName(info.getName()).
                    setPagePath(sourceType).
                    getBundle());

            // The click event is logged after navigation, with the same path and the list's name
            // and id.
            Map<String, String> extras = new HashMap<>();
            extras.put("EVENT_NAME", "click_VipSongList_Album");
            extras.put("page_id", getPageType());
            extras.put("elem_name", playListInfo.getName());
            extras.put("elem_id", Long.toString(playListInfo.getId()));
            LogReporter.logClickEventWithExtras(
                    sourceType.generatePath(), "OPEN_PAGE", extras);


        }
    }

    /**
     * Retry entry: same as a pull-down refresh, so the list restarts at page 0 and ads are
     * requested again.
     */
    private void reloadSongLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[557] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4459).isSupported) {
            return;
        }
        loadSongLists(true);
    }

    /**
     * Handles the play button. The config key holds the id of the list last started from this
     * page. If the tapped item differs, the list is fetched and played through the presenter; if
     * it matches, the button pauses or resumes current playback. Example: with "42" stored,
     * tapping list 42 while it plays pauses it, and tapping list 7 loads list 7.
     */
    private void onItemPlay(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[557] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 4462).isSupported) {
            return;
        }
        VipSongListInfo item = adapter.getItem(position);
        // Ad cells have no play action.
        if (!(item instanceof VipAdQukuItem)) {
            String id = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));
            // The ids are compared as strings, the same form in which onSongsLoaded writes the id.
            if (!id.equals("" + item.getId())) {
                sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");
                Map<String, String> extras = new HashMap<>();
                extras.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                extras.put("page_id", getPageType());
                extras.put("elem_id", String.valueOf(item.getId()));
                extras.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                // The PLAY event is logged before the permission check, so a blocked attempt is
                // still reported.
                LogReporter.logClickEventWithExtras(
                        sourceType.generatePath(true), "PLAY", extras);
                // When playback is not allowed, the method stops here: nothing is loaded and the
                // stored id stays as it was.
                if (!vipChecker.checkCanPlayWithQualityTip(getActivity(), false, "vipcontent_vipsong_play")) {
                    return;
                }
                // Playback starts from the first song. The result comes back in onSongsLoaded,
                // which plays it and stores this list's id.
                presenter.loadSongListMusic(item, 0, sourceType.generatePath());
            } else {
                // Same list as last time: the touch-screen source is set, then playback pauses if
                // playing or buffering and resumes otherwise.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING ||
                        ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceLocator.getPlayer().pause();
                    sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", String.valueOf(item.getId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                    LogReporter.logClickEventWithExtras(
                            sourceType.generatePath(true), "PAUSE", extras);
                } else {
                    // The current queue is resumed instead of loading the list again.
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.VIP_SONG_LIST_FRAGMENT);
                    sourceType.appendChild("\u5feb\u6377\u64ad\u653e\u6309\u94ae");
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_KwSelect_VipSongList_Play");
                    extras.put("page_id", getPageType());
                    extras.put("elem_id", String.valueOf(item.getId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));

                    LogReporter.logClickEventWithExtras(
                            sourceType.generatePath(true), "PLAY", extras);
                }
            }
        }
    }

    /**
     * A refresh clears the adapter and the cached page before the request, so the reply is
     * appended to an empty list; load-more keeps both. Example: after one refresh and two
     * load-mores, pageIndex is 2. Ads are requested only on a refresh while loadAdsOnRefresh is
     * true, and onAdsLoaded and setSongListData each cope with the other's data arriving first.
     */
    private void loadSongLists(boolean refresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[523] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(refresh, this, 4186).isSupported) {
            return;
        }
        if (refresh) {
            pageIndex = 0;
            adapter.clearItems();
            songListData = null;
        } else {
            pageIndex++;
        }
        if (loadAdsOnRefresh && refresh) {
            presenter.loadAds();
        }
        presenter.loadSongLists(pageIndex, pageSize);
    }

    /**
     * Stores the page and appends it to the adapter. Once the view is destroyed and the adapter is
     * null, the call does nothing.
     */
    private void setSongListData(KwList<VipSongListInfo> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[552] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 4417).isSupported) {
            return;
        }
        if (adapter == null) {
            return;
        }
        songListData = data;
        // Ads go in front of the first page only
        if (adDataList != null && pageIndex < 1) {
            // songListData is the same object as data, so setting its items here also changes what
            // appendData receives. An ad entry put in front earlier is dropped, so one ad cell shows.
            List<VipSongListInfo> tempList = new ArrayList<>();
            // The ad item is added first, so it takes position 0.
            tempList.addAll(adDataList);
            for (VipSongListInfo item : songListData.getItems()) {
                if (!(item instanceof VipAdQukuItem)) {
                    tempList.add(item);
                }
            }
            songListData.setItems(tempList);
        }

        // The data is appended, not replaced; callers that rebuild the first page clear the
        // adapter first.
        adapter.appendData(data);
    }

    /**
     * Public static entry that passes an item click to the private onItemClick.
     */
    public static void dispatchItemClick(VipSongListFragment fragment, BaseRecyclerAdapter adapterParam, int position) {
        fragment.onItemClick(adapterParam, position);
    }

    /**
     * Returns the proxy's presenter when the proxy supplies one; otherwise it creates a new
     * presenter on each call.
     */
    @Override
    public VipSongListPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[518] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4146);
            if (result.isSupported) {
                return (VipSongListPresenter) result.result;
            }
        }
        return new VipSongListPresenter();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    @Override
    public void onSongsLoaded(KwList<Music> musics, VipSongListInfo loadMusics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[553] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musics, loadMusics}, this, 4429).isSupported) {
            return;
        }
        PlayController.getInstance().replaceAndPlay(musics.getItems(), 0);
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + loadMusics.getId(), true);
    }

    @Override
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[525] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4207).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.setLoadingVisible(false);
        }

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }

            LogReporter.logPageExtEvent(PageLogExt.LogType.PageOut, path, getPageType(), "", "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeLogKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[529] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4236).isSupported) {
            return;
        }
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onSongListsLoaded(KwList<VipSongListInfo> playLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[532] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(playLists, this, 4264).isSupported) {
            return;
        }
        if (refreshLayout == null) {
            return;
        }
        stateView.hideStateAndLoading();
        // A page with fewer than 20 entries is treated as the last one: for example, 15 items turn
        // load-more off and 30 keep it on.
        if (playLists.size() < 20) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshLayout.setLoadingMore(false);
        // The page is appended before the refresh indicator is finished.
        setSongListData(playLists);
        refreshLayout.finishRefresh(true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getPageType() {
        return "VipSongList";
    }

    @Override
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[524] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4196).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.setLoadingVisible(true);
        }

        OpenLogApi.logError(getPageType());

        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = sourceType != null ? sourceType.generatePath(true) : null;

            LogReporter.logPageExtEvent(PageLogExt.LogType.PageIn, path, getPageType(), "", "", -1L, getSchemeLogKey());
            LogReporter.saveCurrentPage(path);
        }

        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[520] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(freeMode, this, 4168).isSupported) {
            return;
        }
        super.updateFreeModeState(freeMode);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(freeMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        if (adapter != null) {
            adapter.setSelected(freeMode);
        }
        if (refreshLayout != null) {
            refreshLayout.setNightMode(freeMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[515] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4123).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[526] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4214).isSupported) {
            return;
        }
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }

        if (adapter != null) {
            // Both click listeners are removed from the adapter before it is dropped.
            adapter.clearFragment();
            adapter.setOnItemClickListener(null);
            itemClickForwarder = null;
            adapter.setOnPlayClickListener(null);
            onItemClickListener = null;
            adapter = null;
        }
        ActivityUtils.release(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[518] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4151).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance3().getString(R.string.home_songlist_title));
        LinearLayout ivSearch = view.findViewById(R.id.iv_search);
        smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = super.findRecyclerView(view, R.id.recycle_view);
        RecyclerView.ItemDecoration decoration;
        // Portrait uses spacing from two dimensions and hides search; landscape uses
        // SpaceItemDecoration2 and shows search.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            decoration = new SpacingItemDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x10),
                    (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y16), true);
            ivSearch.setVisibility(View.GONE);
        } else {
            decoration = new SpaceItemDecoration2(2, (int) getResources().getDimension(R.dimen.x15), true);
            ivSearch.setVisibility(View.VISIBLE);
        }
        recyclerView.addItemDecoration(decoration);
        adapter = new VipSongListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The small play control is hidden while the list scrolls and shown again once scrolling
        // stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[501] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(newState)}, this, 4010).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                StatsReporter.StatisticsLogger.logScrollState(2, "VIP_SONGLIST", newState);
                if (smallPlayControlView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControlView.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(itemClickForwarder = new VipSongListItemClickForwarder(this));
        adapter.setOnPlayClickListener(onItemClickListener = new PlayButtonClickForwarder(this));
        // The full play control is set up only in landscape, where it gets this page's source
        // type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        initRefreshLayout();
        // The current skin mode is applied after the adapter and refresh layout exist.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onTabSelected(int source) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[530] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(source, this, 4241).isSupported) {
            return;
        }
        if (stateView == null) {
            return;
        }
        stateView.hideStateAndLoading();

        if (adapter != null && adapter.getItemCount() <= 0) {
            if (source == 3) {
                stateView.showEmptyState();
            } else if (source == 2) {
                stateView.showNetworkError();
            } else {
                stateView.showServerError();
            }
        } else {
            showError(source);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[528] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4229).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            retryListener = new VipSongListRefreshCallback(this);
            stateView = new StatusView(rootView, retryListener);
        }

        presenter.attachView(this);
        loadSongLists(true);
    }

    @Override
    public void onAdsLoaded(List<SongRecord> adData) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[555] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(adData, this, 4445).isSupported) {
            return;
        }
        if (adData != null && adData.size() > 0) {
            adDataList = new ArrayList<>();
            VipAdQukuItem vipAdQukuItem = new VipAdQukuItem();
            vipAdQukuItem.setAdItems(adData);
            adDataList.add(vipAdQukuItem);
            if (songListData != null && songListData.size() > 0 && pageIndex < 1 && adapter != null) {
                adapter.clearItems();
                // clearItems does not notify; the full change keeps the list's count in step
                // before appendData reports its insert.
                adapter.notifyDataSetChanged();
                setSongListData(songListData);
            }
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    @NonNull
    public RecyclerView.LayoutManager createLayoutManager(boolean isPortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[522] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(isPortrait), this, 4177);
            if (result.isSupported) {
                return (RecyclerView.LayoutManager) result.result;
            }
        }

        if (isPortrait) {
            return new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else {
            return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        }
    }

    @Override
    public void showError(int source) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[554] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(source, this, 4433).isSupported) {
            return;
        }
        if (source == 3) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        } else if (source == 2) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        } else {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }

    // Static entry points for the package's listener classes.
    static void handlePlayClick(VipSongListFragment fragment, int position) {
        fragment.onItemPlay(position);
    }

    static void handleItemClick(VipSongListFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onItemClick(adapter, position);
    }

    static void handleRetry(VipSongListFragment fragment) {
        fragment.reloadSongLists();
    }
}
