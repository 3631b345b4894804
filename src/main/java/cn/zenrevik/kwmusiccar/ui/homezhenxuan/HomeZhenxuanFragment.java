/*
 * Builds the home "Zhenxuan" page, which shows four sections (vinyl albums, 5.1 surround albums,
 * Hi-Res modules and VIP song lists) and sends their clicks to detail pages, list pages or
 * playback. In landscape layout, onViewCreated creates four HomeRadioTabView sections under keys 0
 * to 3 and places them behind a header adapter in a ConcatAdapter; in portrait layout it shows
 * four ZhenxuanVerticalAdapter entries that only open list pages. onFragmentFirstVisible asks the
 * presenter for all four sections, and the presenter's show, loading and error callbacks reach the
 * matching tab through those same keys. Each successful section load keeps its first four items in
 * a one-entry map, so exposure can be logged right away and again on every resume. Most instance
 * methods begin with a SwordSwitches bit test: when the bit is set and SwordProxy reports the call
 * as supported, the method returns early, or returns the proxy's result, without running its own
 * body.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.commercialization.AdManager;
import adapi.AdApi;
import app.ads.SongRecord;
import cache.CacheManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LogJsonUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenLogApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.core.ServiceLocator;
import decoration.GridSpaceDecoration;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the MVP view the presenter calls back into and as the owner of the section views. The
 * presenter comes from createPresenter and is attached to this view in onFragmentFirstVisible.
 */
public class HomeZhenxuanFragment extends BaseMvpFragment<HomeZhenxuanView, HomeZhenxuanPresenter> implements HomeZhenxuanView {
    /**
     * Created only in buildTabAdapter, so it stays null in portrait layout; updateFreeModeState
     * checks for that before using it.
     */
    private ZhenxuanHeaderAdapter headerAdapter;
    /**
     * Section views keyed 0 vinyl, 1 surround, 2 Hi-Res and 3 VIP song lists. The LinkedHashMap
     * keeps insertion order, and buildTabAdapter uses that order as the on-screen order. The map
     * stays empty in portrait layout, so every callback that looks up a key finds null and does
     * nothing.
     */
    private LinkedHashMap<Integer, HomeRadioTabView> tabFragments = new LinkedHashMap<>();
    private RecyclerView recyclerView;
    private cn.zenrevik.mod.playcontrol.PlayController playController;
    /**
     * Gates playback of a list not yet played: when its check fails, a play click returns before
     * the presenter is asked for songs.
     */
    private PlayPermissionChecker vipDialog = new PlayPermissionChecker();
    /**
     * Stays true until a popup ad fetch delivers its result, so each reportPageIn call while it is
     * true checks the ad cache again.
     */
    private boolean popupAdPending = true;
    /**
     * One-entry maps from a section title to at most four items, filled by the show callbacks and
     * read by the report*Exposure methods; each stays null until its section has delivered at
     * least one item.
     */
    private Map<String, List<SongListInfo>> vinylSongLists, albumSongLists, hiresSongLists, vipSongLists;

    /**
     * The layout is chosen once, at construction. The same ScreenUtils test is asked again in
     * onViewCreated and updateFreeModeState, and the layout and adapters match only if all three
     * answers agree.
     */
    public HomeZhenxuanFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.fragment_home_zhenxuan_vertical);
        } else {
            setLayoutId(R.layout.fragment_home_zhenxuan);
        }
    }

    /**
     * Logs one media exposure event for the first entry of the map: its key becomes the last path
     * segment, and its items' ids and names are sent as JSON lists. For example, {title: [A id 1,
     * B id 2]} sends ids [1,2] and names [A,B], with the path root->title followed by "->" and the
     * names JSON. Callers pass non-empty maps, because iterator().next() throws on an empty one.
     */
    private void reportSongListExposure(Map<String, List<SongListInfo>> songListInfoMap, String eventName) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[532] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songListInfoMap, eventName}, this, 4261).isSupported) {
            return;
        }
        if (songListInfoMap == null) {
            return;
        }
        // Every map built in this class holds exactly one entry, so the first entry is the whole
        // map.
        Map.Entry<String, List<SongListInfo>> first = songListInfoMap.entrySet().iterator().next();
        if (first == null) {
            return;
        }
        String title = first.getKey();
        List<SongListInfo> items = first.getValue();
        // An entry whose list is null or empty logs nothing at all, not even the page-type call
        // below.
        if (items != null && items.size() > 0) {
            int size = items.size();
            List<Long> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SongListInfo songListInfo = items.get(i);
                ids.add(songListInfo.getId());
                names.add(songListInfo.getName());
            }

            OpenLogApi.logError(getPageType());

            // A fresh SourceType on each call keeps repeated exposures, such as one per resume,
            // from stacking segments onto a shared path.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(title));
            LogReporter.logMediaEventSimple(sourceType.generatePath(true) + "->" + LogJsonUtils.listToJsonString(names)
                    , eventName, getPageType(), LogJsonUtils.listToJsonString(ids), LogJsonUtils.listToJsonString(names));
        }
    }


    //环绕专辑曝光
    private void reportSurroundExposure() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[531] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4250).isSupported) {
            return;
        }

        // This guard is required because reportSongListExposure reads the first entry without
        // checking. onFragmentResume calls this even before the surround section has loaded, while
        // albumSongLists is still null.
        if (albumSongLists == null || albumSongLists.isEmpty()) {
            return;
        }
        reportSongListExposure(albumSongLists, "exp_KwSelect_51Music");
    }

    //Hires专辑
    private void reportHiresExposure() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[531] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4252).isSupported) {
            return;
        }

        // hiresSongLists is only set when a zone titled "8" carries modules, so this guard also
        // covers pages whose Hi-Res data had no such zone.
        if (hiresSongLists == null || hiresSongLists.isEmpty()) {
            return;
        }
        reportSongListExposure(hiresSongLists, "exp_KwSelect_HiresAudio");
    }

    //vip歌单
    private void reportVipSongListExposure() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[531] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4254).isSupported) {
            return;
        }

        // vipSongLists stays null until showVipSongLists receives at least one item.
        if (vipSongLists == null || vipSongLists.isEmpty()) {
            return;
        }
        reportSongListExposure(vipSongLists, "exp_KwSelect_VipSongList");
    }

    //黑胶曝光
    private void reportVinylExposure() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[530] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4247).isSupported) {
            return;
        }

        // vinylSongLists stays null until showVinylAlbums receives at least one album while tab 0
        // exists.
        if (vinylSongLists == null || vinylSongLists.isEmpty()) {
            return;
        }
        reportSongListExposure(vinylSongLists, "exp_KwSelect_VinylMusic");
    }

    /**
     * Logs a click on a section's "more" entry, then opens the list page clz. A single SourceType
     * is extended in steps: root->title->更多 is logged with tag as EVENT_NAME, then the title is
     * appended again. The target page therefore receives root->title->更多->title as its path and
     * the title as its page name.
     */
    private void openMorePage(String title, String tag,Class<? extends BaseKuwoFragment> clz) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[500] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{title, tag, clz}, this, 4003).isSupported) {
            return;
        }
        SourceType rootSourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        rootSourceType.appendChild(title);
        rootSourceType.appendChild("更多");
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", tag);
        params.put("page_id", getPageType());
        params.put("elem_name", "更多");
        LogReporter.logClickEventWithExtras(rootSourceType.generatePath(), "OPEN_PAGE", params);

        // Appended after logging, so the click event's path ends at 更多 while the navigation path
        // repeats the title.
        rootSourceType.appendChild(title);
        NavigationManager.navigateWithArgs(clz, createArguments(title, rootSourceType));
    }

    /**
     * 打开更多页面（通过资源ID获取标题）
     * @param titleResId 标题资源ID
     * @param targetFragment 目标Fragment类
     */
    private void openPageByResId(int titleResId, Class<? extends BaseKuwoFragment> targetFragment) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[503] >> 6) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{titleResId, targetFragment}, this, 4031).isSupported) {
            return;
        }
        // Unlike openMorePage, the logged path ends at the title, and navigation adds one combined
        // segment, so the target receives root, title, then the single child "更多->" + title. No
        // EVENT_NAME extras are sent; logOpenPage reports only the path.
        String title = getString(titleResId);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(title);
        logOpenPage(sourceType);

        sourceType.appendChild("更多->" + title);
        NavigationManager.navigateWithArgs(targetFragment, createArguments(title, sourceType));
    }

    /**
     * Falls back to GridLayoutFactory, which builds the manager for the given orientation flag.
     */
    @Override
    public GridLayoutManager createLayoutManager(boolean screenPortrait) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[504] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(screenPortrait, this, 4039);
            if (proxyResult.isSupported) {
                return (GridLayoutManager) proxyResult.result;
            }
        }
        return GridLayoutFactory.createOrientedLayoutManager(getActivity(), screenPortrait);
    }

    /**
     * Returns a new presenter unless the proxy supplies one; the base class calls this, and the
     * result is attached to this view later in onFragmentFirstVisible.
     */
    @Override
    public HomeZhenxuanPresenter createPresenter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[492] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3940);
            if (proxyResult.isSupported) {
                return (HomeZhenxuanPresenter) proxyResult.result;
            }
        }
        return new HomeZhenxuanPresenter();
    }

    /**
     * Grid spacing comes from the x18 and y12 dimension resources, read through the application
     * instance and truncated to whole pixels; the orientation flag is passed through to the
     * decoration.
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean screenPortrait) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[505] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(screenPortrait, this, 4043);
            if (proxyResult.isSupported) {
                return (RecyclerView.ItemDecoration) proxyResult.result;
            }
        }
        return new GridSpaceDecoration((int) KwApp.getInstance3().getResources().getDimension(R.dimen.x18),
                (int) KwApp.getInstance3().getResources().getDimension(R.dimen.y12), screenPortrait);
    }

    /**
     * Runs when the page first becomes visible. It attaches this view and requests all four
     * sections; the answers come back through the show*, show*Loading and show*Error callbacks,
     * each routed by its tab key.
     */
    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[506] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 4054).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);

        // The view is attached before the four loads so their callbacks have a target.
        presenter.attachView(this);

        presenter.loadVinylAlbums();
        presenter.loadFeatured();
        presenter.loadVipSongLists();
        presenter.loadHiResZones();
    }

    /**
     * Both overloads do nothing; section failures reach the user through the per-section error
     * callbacks instead.
     */
    public void onLoadFailed() {}
    public void onLoadFailed(int reason){}
    /**
     * Fills tab 0 with the full album list and keeps the first four as exposure items, then logs
     * exposure at once. With 7 albums, the tab shows all 7 and the exposure map lists albums 0 to
     * 3. With null or empty albums, the tab still receives them but nothing is logged. In portrait
     * layout, tab 0 is absent and only startPageLoad runs.
     */
    @Override
    public void showVinylAlbums(List<VinylAlbumInfo> albums) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[511] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(albums, this, 4090).isSupported) {
            return;
        }
        // Every section arrival calls startPageLoad with the same key; the playAll* reload
        // handlers call finishPageLoad before requesting their section again.
        startPageLoad("MAIN_ZHENXUAN");
        HomeRadioTabView tab = tabFragments.get(0);
        if (tab != null) {
            tab.setData(albums);
            if (albums != null && albums.size() > 0){
                int size = Math.min(albums.size(),4);
                List<SongListInfo> list = new ArrayList<>();
                for(int i = 0; i<size; i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    // Album ids are long values, widened to strings here because SongListInfo
                    // takes its id as a string.
                    songListInfo.setId(Long.toString(albums.get(i).getAlbumId()));
                    songListInfo.setName((albums.get(i).getAlbumName()));
                    list.add(songListInfo);
                }
                // A new map replaces the old one, so after a reload the exposure reflects only the
                // latest albums.
                vinylSongLists = new HashMap<>();
                vinylSongLists.put(KwApp.getInstance3().getResources().getString(R.string.home_vinyl_music_title), list);
                reportVinylExposure();
            }
        }
    }

    /**
     * A loading state for a section calls release on that tab through refreshTab; the keys 0 to 3
     * follow the section order used in createTabs.
     */
    @Override
    public void showVinylAlbumsLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[510] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4086).isSupported) {
            return;
        }
        refreshTab(0);
    }

    /**
     * The presenter's error code goes to tab 0 unchanged; refreshTabItem passes false as the
     * second updateTabState argument.
     */
    @Override
    public void showVinylAlbumsError(int errorType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[512] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(errorType, this, 4097).isSupported) {
            return;
        }
        refreshTabItem(0, errorType);
    }

    /**
     * Key 1 is the surround section built in createTabs.
     */
    @Override
    public void showFeaturedAlbumsLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[512] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4099).isSupported) {
            return;
        }
        refreshTab(1);
    }

    /**
     * Key 2 is the Hi-Res section built in createTabs.
     */
    @Override
    public void showHiResZonesLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[520] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4165).isSupported) {
            return;
        }
        refreshTab(2);
    }

    /**
     * Key 3 is the VIP song-list section built in createTabs.
     */
    @Override
    public void showVipSongListsLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[525] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4201).isSupported) {
            return;
        }
        refreshTab(3);
    }

    /**
     * Same pattern as showVinylAlbums, for tab 3, with the items taken from list.getItems(). The
     * tab gets the full list and the exposure map the first four entries, under the song-list
     * title.
     */
    @Override
    public void showVipSongLists(KwList<VipSongListInfo> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[525] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 4205).isSupported) {
            return;
        }
        startPageLoad("MAIN_ZHENXUAN");
        HomeRadioTabView tab = tabFragments.get(3);
        if(tab != null){
            tab.setData(list.getItems());
            List<VipSongListInfo> albums = list.getItems();
            if (albums != null && albums.size() > 0){
                int size = Math.min(albums.size(),4);
                List<SongListInfo> list2 = new ArrayList<>();
                for(int i = 0; i<size; i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setId(Long.toString(albums.get(i).getId()));
                    songListInfo.setName((albums.get(i).getName()));
                    list2.add(songListInfo);
                }
                vipSongLists = new HashMap<>();
                vipSongLists.put(KwApp.getInstance3().getResources().getString(R.string.home_songlist_title), list2);
                reportVipSongListExposure();
            }
        }
    }

    /**
     * Routes the error code to tab 3 without changing it.
     */
    @Override
    public void showVipSongListsError(int errorType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[527] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(errorType, this, 4219).isSupported) {
            return;
        }
        refreshTabItem(3, errorType);
    }

    /**
     * Same pattern as showVinylAlbums, for tab 1. The first four albums become the surround
     * exposure items under the surround title and are logged as the 51Music exposure event.
     */
    @Override
    public void showFeaturedAlbums(KwList<AlbumInfo> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[518] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 4150).isSupported) {
            return;
        }
        startPageLoad("MAIN_ZHENXUAN");
        HomeRadioTabView tab = tabFragments.get(1);
        if (tab != null) {
            tab.setData(list.getItems());
            List<AlbumInfo> albums =  list.getItems();
            if (albums != null && albums.size() > 0){
                int size = Math.min(albums.size(),4);
                List<SongListInfo> songLists = new ArrayList<>();
                for(int i = 0; i<size; i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setId(Long.toString(albums.get(i).getId()));
                    songListInfo.setName((albums.get(i).getName()));
                    songLists.add(songListInfo);
                }
                albumSongLists = new HashMap<>();
                albumSongLists.put(KwApp.getInstance3().getResources().getString(R.string.home_surround_title), songLists);
                reportSurroundExposure();
            }
        }
    }

    /**
     * Routes the error code to tab 1 without changing it.
     */
    @Override
    public void showFeaturedAlbumsError(int errorType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[519] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(errorType, this, 4159).isSupported) {
            return;
        }
        refreshTabItem(1, errorType);
    }

    /**
     * Arrives after a play click has loaded a list: it replaces the queue, starts at index 0, then
     * stores tagId under key_pre_play_list_from. The play-click handlers compare that stored value
     * with an item's id, so a second click on the same item toggles pause and resume instead of
     * loading again.
     */
    @Override
    public void showSongs(List<Music> songs, long tagId) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[528] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songs, tagId}, this, 4226).isSupported) {
            return;
        }
        startPageLoad("MAIN_ZHENXUAN");
        PlayController.getInstance().replaceAndPlay(songs, 0);
        // Stored as "" + tagId because the handlers compare it with "" + id; for tagId 12345 the
        // stored string is "12345".
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + tagId, true);
    }

    /**
     * STATE_EMPTY and STATE_NO_NETWORK each get their own toast; every other reason falls to the
     * server-error text. The toasts are posted to the main thread.
     */
    @Override
    public void showSongsError(int reason){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[524] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(reason, this, 4194).isSupported) {
            return;
        }
        if(reason == BasePresenter.STATE_EMPTY ){
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        }else if(reason == BasePresenter.STATE_NO_NETWORK){
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        }else{
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }


    /**
     * Only a zone whose title is the string "8" feeds tab 2. The loop returns after the first such
     * zone that has modules. A matching zone with null or empty modules still sets that data on
     * the tab, and the loop goes on, so a later zone titled "8" can replace it. An empty modules
     * list returns before the loop.
     */
    @Override
    public void showHiResZones(List<HiResZone> modules) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[521] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(modules, this, 4170).isSupported) {
            return;
        }
        startPageLoad("MAIN_ZHENXUAN");
        HomeRadioTabView tab = tabFragments.get(2);
        if (tab != null) {
            if(modules.size() == 0){return;}
            for(HiResZone hiresZone : modules){
                //只取title等于8的zone
                if("8".equals(hiresZone.getTitle())) {
                    List<HiResZone.HiResModule> hiResModules = hiresZone.getModules();
                    tab.setData(hiResModules);
                    if (hiResModules != null && hiResModules.size() > 0){
                        // Capped at four items, as in the other sections; with 2 modules the
                        // exposure map holds both.
                        int size = Math.min(hiResModules.size(),4);
                        List<SongListInfo> list = new ArrayList<>();
                        for(int i = 0; i<size; i++) {
                            SongListInfo songListInfo = new SongListInfo();
                            songListInfo.setId(Long.toString(hiResModules.get(i).getId()));
                            songListInfo.setName((hiResModules.get(i).getName()));
                            list.add(songListInfo);
                        }
                        hiresSongLists = new HashMap<>();
                        hiresSongLists.put(KwApp.getInstance3().getResources().getString(R.string.home_hires_title), list);
                        reportHiresExposure();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Routes the error code to tab 2 without changing it.
     */
    @Override
    public void showHiResZonesError(int errorType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[523] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(errorType, this, 4187).isSupported) {
            return;
        }
        refreshTabItem(2, errorType);
    }


    //黑胶专辑更多
    private void onVinylMoreClick(View v) {
        // The View argument reaches only the proxy call; the page opened is always VinylFragment,
        // under the vinyl title.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[546] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4375).isSupported) {
            return;
        }
        openMorePage(getString(R.string.home_vinyl_music_title), "click_KwSelect_VinylMusic_More",VinylFragment.class);
    }

    //黑胶专辑项
    private void onVinylAlbumClick(BaseRecyclerAdapter adapter, int position) {
        // Items of other types are ignored by the instanceof check. The title and album name are
        // appended only when the name is non-null, so an album without a name navigates and logs
        // with the bare root path.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[545] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4368).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof VinylAlbumInfo) {
            VinylAlbumInfo info = (VinylAlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (info.getAlbumName() != null) {
                sourceType.appendChild(getString(R.string.home_vinyl_music_title));
                sourceType.appendChild(info.getAlbumName());
            }
            // The album object is put into the bundle under "vinylItem", beside the page name and
            // path the target page reads.
            Bundle arguments = NavArguments.newBuilder()
                    .put("vinylItem", info)
                    .setPageName(info.getAlbumName())
                    .setPagePath(sourceType)
                    .getBundle();
            NavigationManager.navigateWithArgs(VinylMusicFragment.class, arguments);
            // Logged after navigating, with the album id as elem_id and the album name as
            // elem_name.
            logClickEvent(sourceType, "click_KwSelect_VinylMusic",info.getAlbumName(),info.getAlbumId());
        }
    }

    /**
     * Bound as tab 0's item listener. It ends the current page-load measurement and requests the
     * vinyl section again; the result returns through the vinyl show callbacks.
     */
    private void playAllVinyl() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[545] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4364).isSupported) {
            return;
        }
        finishPageLoad();
        presenter.loadVinylAlbums();
    }

    //51专辑更多
    private void onSurroundMoreClick(View v) {
        // Opens FiveOneAlbumFragment through openMorePage under the surround title.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[545] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4362).isSupported) {
            return;
        }
        openMorePage(getString(R.string.home_surround_title), "click_KwSelect_51Music_More",FiveOneAlbumFragment.class);
    }

    //51专辑项
    private void onFiveOneAlbumClick(BaseRecyclerAdapter adapter, int position) {
        // Unlike the vinyl click, the name always goes through makeNoEmptyStr, so the path always
        // gets both the title and name segments.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[544] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4356).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo info = (AlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(getString(R.string.home_surround_title));
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
            Bundle arguments = NavArguments.newBuilder()
                    .setPageName(info.getName())
                    .setPagePath(sourceType)
                    .put("album",info)
                    .getBundle();
            NavigationManager.navigateWithArgs(FiveOneMusicsFragment.class,arguments);
            logClickEvent(sourceType,"click_KwSelect_51Music", info.getName(),info.getId());
        }
    }

    /**
     * Quick play on a surround album. When the stored last-played id equals this album's id, the
     * click toggles: continuePlay when the player is neither PLAYING nor BUFFERING, otherwise
     * pause. Any other album is logged as PLAY, checked for permission and loaded through the
     * presenter, and showSongs then plays it and stores the id. For example, after album 42 has
     * started, clicking 42 while it plays pauses it, and clicking album 7 loads 7.
     */
    private void onFiveOneAlbumPlayClick(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[542] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4338).isSupported) {
            return;
        }
        if (!(adapter.getItem(position) instanceof AlbumInfo)) {
            return;
        }

        AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
        // When nothing has been stored, the default empty string never equals a "" + id string, so
        // the first click on any album loads it.
        final String preFrom = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");

        SourceType bsourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        bsourceType.appendChild(getString(R.string.home_surround_title));
        bsourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));

        if (preFrom.equals("" + albumInfo.getId())) {
            // Play origin is marked as touchscreen only on the toggle path; the load path leaves
            // it unchanged.
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING &&
                    ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_51);
                logPlayEvent(bsourceType, "click_KwSelect_51Music_Play", albumInfo.getId(), albumInfo.getName(), "PLAY");

            } else {
                ServiceLocator.getPlayer().pause();
                logPlayEvent(bsourceType, "click_KwSelect_51Music_Play", albumInfo.getId(), albumInfo.getName(), "PAUSE");
            }
        } else {
            // logPlayEvent appends "快捷播放按钮" to bsourceType, so the path passed to loadTaggedSongs
            // below also ends with that segment.
            logPlayEvent(bsourceType, "click_KwSelect_51Music_Play", albumInfo.getId(), albumInfo.getName(), "PLAY");
            // The PLAY event is logged before this check, so a denied play still appears in the
            // click log.
            if (!vipDialog.checkUserCanPlay(getActivity(), true, R.string.dialog_vip_open_listen_quality_tips, false, "vipcontent_fiveonealbum_play")) {
                return;
            }
            presenter.loadTaggedSongs(albumInfo, bsourceType.generatePath());
        }
    }

    /**
     * Bound as tab 1's item listener; it ends the page-load measurement and requests the featured
     * surround albums again.
     */
    private void playAllSurround() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[542] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4337).isSupported) {
            return;
        }
        finishPageLoad();
        presenter.loadFeatured();
    }

    //Hires专辑更多
    private void onHiresMoreClick(View v) {
        // Opens HiResZoneFragment through openMorePage under the Hi-Res title.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[541] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4336).isSupported) {
            return;
        }
        openMorePage(getString(R.string.home_hires_title), "click_KwSelect_HiresAudio_More",HiResZoneFragment.class);
    }

    //Hires专辑项
    private void onHiresItemClick(BaseRecyclerAdapter adapter, int position) {
        // Copies the module's name, description and id into a SongListInfo and opens
        // SongListDetailFragment with it under "key_songlist_info". A module without a name only
        // logs a warning, yet its click event is still reported, with the bare root path.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[541] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4329).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule info = (HiResZone.HiResModule) adapter.getItem(position);
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setName(info.getName());
            songListInfo.setDescription(info.getDescription());
            songListInfo.setId(String.valueOf(info.getId()));
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (info.getName() != null) {
                sourceType.appendChild(getString(R.string.home_hires_title));
                sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                Bundle bundle = createArguments(info.getName(), sourceType);
                bundle.putSerializable("key_songlist_info", songListInfo);
                NavigationManager.navigateWithArgs(SongListDetailFragment.class,bundle);
            } else {
                KwLogger.warn("HomeZhenxuanFragment",StringUtils.formatSafe(" onItemClick item:%s ",info));
            }
            logClickEvent(sourceType,"click_KwSelect_HiresAudio", info.getName(),info.getId());
        }
    }

    //播放Hires专辑项
    private void onHiresItemPlayClick(BaseRecyclerAdapter adapter, int position) {
        // Only module types "8" and "13" react. A matching stored id gives the same toggle as the
        // surround play click, but pausing goes through PlayController.pauseByUser. Otherwise type
        // "8" logs PLAY and then loads source songs, while type "13" loads album songs without a
        // play log. Only the "8" path therefore passes bsourceType with the quick-play segment
        // already appended.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[540] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4322).isSupported) {
            return;
        }
        if( adapter.getItem(position) instanceof HiResZone.HiResModule){
            HiResZone.HiResModule info = (HiResZone.HiResModule) adapter.getItem(position);
            if ("8".equals(info.getType()) || "13".equals(info.getType())) {
                SourceType bsourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                bsourceType.appendChild(getString(R.string.home_hires_title));
                if(info.getName() != null){
                    bsourceType.appendChild(info.getName());
                }
                // The stored value is read fresh on each click, so it reflects the latest list
                // that showSongs started.
                if (ConfMgr.getString("appconfig", "key_pre_play_list_from", "").equals("" + info.getId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING &&
                            ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_HIRES);
                        logPlayEvent(bsourceType, "click_KwSelect_HiresAudio_Play", info.getId(),info.getName(),"PLAY");
                    } else {
                        PlayController.getInstance().pauseByUser();
                        logPlayEvent(bsourceType, "click_KwSelect_HiresAudio_Play", info.getId(),info.getName(),"PAUSE");
                    }
                }else{
                    if("8".equals(info.getType())) {
                        logPlayEvent(bsourceType, "click_KwSelect_HiresAudio_Play", info.getId(),info.getName(),"PLAY");
                        presenter.loadSourceSongs(info.getId(), 0, bsourceType);
                    }else if("13".equals(info.getType())){
                        presenter.loadAlbumSongs(info.getId(), 0, bsourceType);
                    }
                }
            }
        }
    }

    /**
     * Bound as tab 2's item listener; it ends the page-load measurement and requests the Hi-Res
     * zones again.
     */
    private void playAllHires() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[539] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4317).isSupported) {
            return;
        }
        finishPageLoad();
        presenter.loadHiResZones();
    }

    //歌单更多
    private void onSongListMoreClick(View v) {
        // Opens VipSongListFragment through openMorePage under the song-list title.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[539] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(v, this, 4314).isSupported) {
            return;
        }
        openMorePage(getString(R.string.home_songlist_title), "click_KwSelect_HiresAudio_More",VipSongListFragment.class);
    }

    //歌单项
    private void onVipSongListItemClick(BaseRecyclerAdapter adapter, int position) {
        // Only items whose type is "songlist" navigate and log; any other type does nothing. The
        // id, image URL and name are copied into a SongListInfo, which is passed as "songlist" to
        // VipSongListDetailFragment.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[538] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4308).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof VipSongListInfo) {
            VipSongListInfo info = (VipSongListInfo) adapter.getItem(position);
            if (info.getType().equals("songlist")) {
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setId(String.valueOf(info.getId()));
                songListInfo.setImageUrl(info.getPicUrl());
                songListInfo.setName(info.getName());
                SourceType bsourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                bsourceType.appendChild(getString(R.string.home_songlist_title));
                bsourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));
                Bundle arguments = NavArguments.newBuilder()
                        .setPageName(songListInfo.getName())
                        .setPagePath(bsourceType)
                        .put("songlist", songListInfo)
                        .getBundle();
                NavigationManager.navigateWithArgs(VipSongListDetailFragment.class,arguments);
                logClickEvent(bsourceType,"click_KwSelect_VipSongList", info.getName(),info.getId());
            }
        }
    }

    //播放歌单项
    private void onVipSongListPlayClick(BaseRecyclerAdapter adapter, int position) {
        // Same toggle-or-load flow as the surround play click. checkCanPlayWithQualityTip is the
        // permission gate, and loadVipSongListSongs, starting at index 0, is the loader. The
        // loader receives the path string after logPlayEvent has appended the quick-play segment.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[536] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4294).isSupported) {
            return;
        }
        if (adapter.getItem(position) instanceof VipSongListInfo) {
            VipSongListInfo info = (VipSongListInfo) adapter.getItem(position);

            final String preFrom = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
            SourceType bsourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            bsourceType.appendChild(getString(R.string.home_songlist_title));
            bsourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));

            if (preFrom.equals("" + info.getId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING &&
                        ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_VIP);
                    logPlayEvent(bsourceType, "click_KwSelect_VipSongList_Play", info.getId(),info.getName(),"PLAY");
                } else {
                    ServiceLocator.getPlayer().pause();
                    logPlayEvent(bsourceType, "click_KwSelect_VipSongList_Play", info.getId(),info.getName(),"PAUSE");
                }
            } else {
                logPlayEvent(bsourceType, "click_KwSelect_VipSongList_Play", info.getId(),info.getName(),"PLAY");
                if (!vipDialog.checkCanPlayWithQualityTip(getActivity(),false, "vipcontent_vipsong_play")) return;
                presenter.loadVipSongListSongs(info, 0, bsourceType.generatePath());
            }
        }
    }

    /**
     * Bound as tab 3's item listener; it ends the page-load measurement and requests the VIP song
     * lists again.
     */
    private void playAllVipSongs() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[536] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4291).isSupported) {
            return;
        }
        finishPageLoad();
        presenter.loadVipSongLists();
    }

    /**
     * Reports an item click with event name, page type, element name and the id as a decimal
     * string. The action passed to the reporter is the literal "OPEN_PAGE", and the path is the
     * given SourceType as built by the caller.
     */
    private void logClickEvent(SourceType type, String EVENT_NAME, String elem_name, long elemid) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[502] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{type, EVENT_NAME, elem_name, elemid}, this, 4021).isSupported) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", EVENT_NAME);
        params.put("page_id", getPageType());
        params.put("elem_name", elem_name);
        params.put("elem_id", Long.toString(elemid));
        LogReporter.logClickEventWithExtras(type.generatePath(), "OPEN_PAGE", params);
    }

    /**
     * Changes the caller's SourceType by appending "快捷播放按钮" before the path is built, so any later
     * use of that object carries the segment. opt ("PLAY" or "PAUSE" from the callers) becomes the
     * logged action; the id is converted with String.valueOf and the name passes through
     * makeNoEmptyStr.
     */
    private void logPlayEvent(SourceType type, String EVENT_NAME, long ids,String name,String opt) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[503] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{type, EVENT_NAME, ids, name, opt}, this, 4026).isSupported) {
            return;
        }
        type.appendChild("快捷播放按钮");
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", EVENT_NAME);

        params.put("page_id", getPageType());
        params.put("elem_id", String.valueOf(ids));
        params.put("elem_name", SourceType.makeNoEmptyStr(name));
        LogReporter.logClickEventWithExtras(type.generatePath(true), opt, params);
    }

    /**
     * Used by openPageByResId; it logs OPEN_PAGE with the path alone and no extras map.
     */
    private void logOpenPage(SourceType sourceType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[509] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(sourceType, this, 4077).isSupported) {
            return;
        }
        LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Landscape adapter: the header comes first, then one HomeZhenxuanRecommendAdapter per tab in
     * key order 0 to 3. createTabs must run first to fill tabFragments, and headerAdapter is kept
     * for later theme changes.
     */
    @NonNull
    private ConcatAdapter buildTabAdapter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[496] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3970);
            if (proxyResult.isSupported) {
                return (ConcatAdapter) proxyResult.result;
            }
        }
        createTabs();
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        headerAdapter = new ZhenxuanHeaderAdapter();
        adapters.add(headerAdapter);
        if(!tabFragments.isEmpty()) {
            for (Map.Entry<Integer, HomeRadioTabView> item : tabFragments.entrySet()) {
                HomeRadioTabView fragment = item.getValue();

                adapters.add(new HomeZhenxuanRecommendAdapter(fragment));
            }
        }
        return new ConcatAdapter(adapters);
    }

    // 依次创建黑胶、5.1环绕、Hires、歌单四个分区
    private void createTabs(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[498] >> 0) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3985).isSupported) {
            return;
        }
        // The vinyl tab has its own item layout, circular image crop and item decoration, and
        // binds no item-select listener, so its items have no quick-play handler. The other three
        // tabs use tab style 1 and bind their play handler through setItemSelectListener.
        HomeRadioTabView vinylTab = new HomeRadioTabView.Builder<>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.home_vinyl_music_title))
                .setItemLayout(R.layout.item_tab_vinyl)
                .setItemDecoration(new GridSpaceDecoration((int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.y8)))
                .setDeepBgRes(R.layout.layout_tab_entity_zhenxuan)
                .setImageOptions(new CircleCropTransformation(KwApp.getInstance3()))
                .setColumnSpacing(4)
                .setSpanCount(2)
                .setMoreClickListener(this::onVinylMoreClick)
                .setItemClickListener(this::onVinylAlbumClick)
                .setItemListener(this::playAllVinyl)
                .setTabBgRes(R.drawable.background_zhenxuan_tab)
                .setItemWidth(R.drawable.background_zhenxuan_tab_deep)
                .build();
        // Keys must stay 0 to 3 in this order: the presenter callbacks look tabs up by these
        // numbers, and insertion order sets the adapter order in buildTabAdapter.
        tabFragments.put(0, vinylTab);

        // The surround tab's item clicks open FiveOneMusicsFragment, and its select listener
        // toggles or loads playback.
        HomeRadioTabView surroundTab = new HomeRadioTabView.Builder<>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.home_surround_title))
                .setDeepBgRes(R.layout.layout_tab_entity_zhenxuan)
                .setTabStyle(1)
                .setColumnSpacing(4)
                .setSpanCount(2)
                .setMoreClickListener(this::onSurroundMoreClick)
                .setItemClickListener(this::onFiveOneAlbumClick)
                .setItemSelectListener(this::onFiveOneAlbumPlayClick)
                .setItemListener(this::playAllSurround)
                .setTabBgRes(R.drawable.background_zhenxuan_tab)
                .setItemWidth(R.drawable.background_zhenxuan_tab_deep)
                .build();
        tabFragments.put(1, surroundTab);

        // The Hi-Res tab's item clicks open SongListDetailFragment, and its select listener plays
        // types "8" and "13".
        HomeRadioTabView hiresTab = new HomeRadioTabView.Builder<>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.home_hires_title))
                .setDeepBgRes(R.layout.layout_tab_entity_zhenxuan)
                .setTabStyle(1)
                .setColumnSpacing(4)
                .setSpanCount(2)
                .setMoreClickListener(this::onHiresMoreClick)
                .setItemClickListener(this::onHiresItemClick)
                .setItemSelectListener(this::onHiresItemPlayClick)
                .setItemListener(this::playAllHires)
                .setTabBgRes(R.drawable.background_zhenxuan_tab)
                .setItemWidth(R.drawable.background_zhenxuan_tab_deep)
                .build();
        tabFragments.put(2, hiresTab);

        // The song-list tab's item clicks open VipSongListDetailFragment for "songlist" items, and
        // its select listener toggles or loads playback.
        HomeRadioTabView songListTab = new HomeRadioTabView.Builder<>(getActivity())
                .setTitleVisible(true)
                .setTitle(KwApp.getInstance3().getResources().getString(R.string.home_songlist_title))
                .setDeepBgRes(R.layout.layout_tab_entity_zhenxuan)
                .setTabStyle(1)
                .setColumnSpacing(4)
                .setSpanCount(2)
                .setMoreClickListener(this::onSongListMoreClick)
                .setItemClickListener(this::onVipSongListItemClick)
                .setItemSelectListener(this::onVipSongListPlayClick)
                .setItemListener(this::playAllVipSongs)
                .setTabBgRes(R.drawable.background_zhenxuan_tab)
                .setItemWidth(R.drawable.background_zhenxuan_tab_deep)
                .build();
        tabFragments.put(3, songListTab);

    }

    /**
     * Called by the loading callbacks; a missing tab, as in portrait layout, is skipped.
     */
    private void refreshTab(int index) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[529] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(index, this, 4234).isSupported) {
            return;
        }
        HomeRadioTabView tabView = tabFragments.get(index);
        if (tabView != null) {
            tabView.release();
        }
    }

    /**
     * Called by the error callbacks with the presenter's code; a missing tab is skipped.
     */
    private void refreshTabItem(int index, int errorType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[529] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{index, errorType}, this, 4240).isSupported) {
            return;
        }
        HomeRadioTabView tabView = tabFragments.get(index);
        if (tabView != null) {
            tabView.updateTabState(errorType, false);
        }
    }

    /**
     * Portrait adapter: four vertical entries, each given a normal and a deep-mode icon, whose
     * click opens that section's list page. No header and no tab views are created in this layout.
     */
    private ConcatAdapter buildCarAdapter() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[494] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3960);
            if (proxyResult.isSupported) {
                return (ConcatAdapter) proxyResult.result;
            }
        }
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();

        ZhenxuanVerticalAdapter vinylAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_vinyl_ver, R.drawable.icon_vinyl_ver_deep);
        vinylAdapter.setOnItemClickListener(this::openVinylPage);
        adapters.add(vinylAdapter);

        ZhenxuanVerticalAdapter surroundAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_fiveone_vertical, R.drawable.icon_fiveone_vertical_deep);
        surroundAdapter.setOnItemClickListener(this::openSurroundPage);
        adapters.add(surroundAdapter);

        ZhenxuanVerticalAdapter hiresAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_hires_vertical, R.drawable.icon_hires_vertical_deep);
        hiresAdapter.setOnItemClickListener(this::openHiresPage);
        adapters.add(hiresAdapter);

        ZhenxuanVerticalAdapter songListAdapter = new ZhenxuanVerticalAdapter(R.drawable.icon_vip_songlist_ver, R.drawable.icon_vip_songlist_ver_deep);
        songListAdapter.setOnItemClickListener(this::openVipSongListPage);
        adapters.add(songListAdapter);
        return new ConcatAdapter(adapters);
    }

    /**
     * The portrait entry clicks ignore adapter and position, since each entry stands for one whole
     * section; all four go through openPageByResId.
     */
    private void openVinylPage(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[548] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4387).isSupported) {
            return;
        }
        openPageByResId(R.string.home_vinyl_music_title, VinylFragment.class);
    }

    private void openSurroundPage(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[547] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4381).isSupported) {
            return;
        }
        openPageByResId(R.string.home_surround_title, FiveOneAlbumFragment.class);
    }

    private void openHiresPage(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[547] >> 2) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4379).isSupported) {
            return;
        }
        openPageByResId(R.string.home_hires_title, HiResZoneFragment.class);
    }

    private void openVipSongListPage(BaseRecyclerAdapter adapter, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[547] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 4377).isSupported) {
            return;
        }
        openPageByResId(R.string.home_songlist_title, VipSongListFragment.class);
    }

    /**
     * Logs exposure again for every section already loaded, so each resume counts as a new
     * exposure; unloaded sections are skipped by the report methods' checks. initPlayControl runs
     * only in landscape, and the null check skips the play-list refresh when no control is
     * present.
     */
    @Override
    public void onFragmentResume() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[508] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4070).isSupported) {
            return;
        }
        super.onFragmentResume();
        KwLogger.info("HomeZhenxuanFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");

        reportVinylExposure();
        reportSurroundExposure();
        reportHiresExposure();
        reportVipSongListExposure();

        if (getPlayControl() != null) {
            getPlayControl().refreshPlayList();
        }
    }


    /**
     * After the base pause handling, focus moves to the fragment's root view when it exists.
     */
    @Override
    public void onFragmentPause() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[509] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4076).isSupported) {
            return;
        }
        super.onFragmentPause();
        KwLogger.info("HomeZhenxuanFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");

        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Page type sent as page_id in every log event this fragment makes.
     */
    @Override
    public String getPageType() {
        return "KwSelectTab";
    }
    /**
     * Registered in onViewCreated; refreshes every tab on each player state change. In portrait
     * layout there are no tabs and it returns at once.
     */
    private void onPlayerStateChanged(PlayerState state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[548] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(state, this, 4392).isSupported) {
            return;
        }
        if (tabFragments.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, HomeRadioTabView> item : tabFragments.entrySet()) {
            HomeRadioTabView fragment = item.getValue();
            fragment.refresh();
        }
    }

    /**
     * Applies the deep or normal theme to every tab and to the header. In portrait layout, where
     * those are absent, it instead notifies every child adapter of the root ConcatAdapter so the
     * vertical entries are rebound. recyclerView must already be set, which is why onViewCreated
     * calls this last.
     */
    @Override
    public void updateFreeModeState(boolean isDeep) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[507] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(isDeep, this, 4063).isSupported) {
            return;
        }
        super.updateFreeModeState(isDeep);
        if (!tabFragments.isEmpty()) {
            for (Map.Entry<Integer, HomeRadioTabView> item : tabFragments.entrySet()) {
                HomeRadioTabView fragment = item.getValue();
                fragment.applyTheme(isDeep);
            }
        }
        if (headerAdapter != null) {
            headerAdapter.setDeepMode(isDeep);
        }

        if(ScreenUtils.shouldUsePortraitLayout()) {
            RecyclerView.Adapter<?> rootAdapter = recyclerView.getAdapter();
            if(rootAdapter != null){
                if(rootAdapter instanceof  ConcatAdapter ) {
                    List<? extends RecyclerView.Adapter<?>> adapters = ((ConcatAdapter) rootAdapter).getAdapters();
                    for (RecyclerView.Adapter<?> adapter : adapters) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * A fetch starts only while popupAdPending is true and the ad cache holds an entry for
     * ZHEN_XUAN_POPUP. deliver shows the popup on success, logs the error on failure, and clears
     * the flag in both cases. With no cached entry, the flag stays true and the next page-in
     * checks again.
     */
    @Override
    public void reportPageIn() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[509] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4080).isSupported) {
            return;
        }
        super.reportPageIn();
        if (this.popupAdPending) {
            AdType adType = AdType.ZHEN_XUAN_POPUP;
            if (CacheManager.getInstance().exists("AD_CACHE", adType.toString())) {
                AdApi.fetchAdInfo(adType.getId(), new DataCallback<SongRecord>() {
                    @Override
                    public void deliver(ApiResult<SongRecord> result) {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && ((innerSwitches[478] >> 4) & 1) > 0
                                && SwordProxy.proxyOneArg(result, this, 3829).isSupported) {
                            return;
                        }
                        if (result.isSuccess()) {
                            KwLogger.info("HomeZhenxuanFragment", " fetchPopupAdInfo success");
                            // Shown with the fragment's current context; the ad data comes from
                            // the delivered result.
                            cn.zenrevik.commercialization.AdManager.getInstance().showPopupAd(adType, HomeZhenxuanFragment.this.getContext(), result.getData(), null);
                        } else {
                            KwLogger.info("HomeZhenxuanFragment", " fetchPopupAdInfo failed error:" + result.getErrorMessage());
                        }
                        // Cleared after both branches, so a failed fetch is not retried on later
                        // page-ins.
                        HomeZhenxuanFragment.this.popupAdPending = false;
                    }
                });
                return;
            }
            KwLogger.info("HomeZhenxuanFragment", " AdType.ZHEN_XUAN_POPUP isOutFile false");
        }
    }

    /**
     * After the base teardown, each tab is detached and the presenter is told to end. The tabs
     * stay in tabFragments, so the map is not emptied here.
     */
    @Override
    public void onDestroyView() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[505] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4046).isSupported) {
            return;
        }
        super.onDestroyView();
        // playController is released and cleared once, so a second call here finds null and skips
        // it.
        if (playController != null) {
            playController.release();
            playController = null;
        }

        if (!tabFragments.isEmpty()) {
            for (Map.Entry<Integer, HomeRadioTabView> item : tabFragments.entrySet()) {
                HomeRadioTabView fragment = item.getValue();
                fragment.detach();
            }
        }
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[491] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 3935).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: in landscape the play control is created before its source type is set;
     * recyclerView is found and given its adapter before super.onViewCreated; updateFreeModeState
     * runs last because in portrait it reads recyclerView's adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[493] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3946).isSupported) {
            return;
        }
        if(!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }

        recyclerView = findRecyclerView(view, R.id.recycle_view);
        // Portrait layout gets the four-entry vertical adapter; landscape builds the tabs and
        // their adapters here, which also fills tabFragments.
        final ConcatAdapter adapter = ScreenUtils.shouldUsePortraitLayout() ? buildCarAdapter() : buildTabAdapter();
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        // From this point, every player state change refreshes the tabs through
        // onPlayerStateChanged.
        setPlayerStateListener(this::onPlayerStateChanged);
        // The current skin's deep-mode flag is applied once at creation; later changes arrive
        // through updateFreeModeState calls from outside.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    // Static entry points for the package's listener classes (the same handlers the tabs bind
    // with method references).
    static void dispatchVinylMoreClick(HomeZhenxuanFragment fragment, View v) {
        fragment.onVinylMoreClick(v);
    }

    static void dispatchVinylAlbumClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onVinylAlbumClick(adapter, position);
    }

    static void dispatchPlayAllVinyl(HomeZhenxuanFragment fragment) {
        fragment.playAllVinyl();
    }

    static void dispatchSurroundMoreClick(HomeZhenxuanFragment fragment, View v) {
        fragment.onSurroundMoreClick(v);
    }

    static void dispatchFiveOneAlbumClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onFiveOneAlbumClick(adapter, position);
    }

    static void dispatchFiveOneAlbumPlayClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onFiveOneAlbumPlayClick(adapter, position);
    }

    static void dispatchPlayAllSurround(HomeZhenxuanFragment fragment) {
        fragment.playAllSurround();
    }

    static void dispatchHiresMoreClick(HomeZhenxuanFragment fragment, View v) {
        fragment.onHiresMoreClick(v);
    }

    static void dispatchHiresItemClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onHiresItemClick(adapter, position);
    }

    static void dispatchHiresItemPlayClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onHiresItemPlayClick(adapter, position);
    }

    static void dispatchPlayAllHires(HomeZhenxuanFragment fragment) {
        fragment.playAllHires();
    }

    static void dispatchSongListMoreClick(HomeZhenxuanFragment fragment, View v) {
        fragment.onSongListMoreClick(v);
    }

    static void dispatchVipSongListItemClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onVipSongListItemClick(adapter, position);
    }

    static void dispatchVipSongListPlayClick(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.onVipSongListPlayClick(adapter, position);
    }

    static void dispatchPlayAllVipSongs(HomeZhenxuanFragment fragment) {
        fragment.playAllVipSongs();
    }

    static void dispatchOpenVinylPage(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openVinylPage(adapter, position);
    }

    static void dispatchOpenSurroundPage(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openSurroundPage(adapter, position);
    }

    static void dispatchOpenHiresPage(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openHiresPage(adapter, position);
    }

    static void dispatchOpenVipSongListPage(HomeZhenxuanFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openVipSongListPage(adapter, position);
    }

    static void dispatchPlayerStateChanged(HomeZhenxuanFragment fragment, PlayerState state) {
        fragment.onPlayerStateChanged(state);
    }
}
