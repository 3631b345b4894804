package cn.zenrevik.open;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.FutureTask;

import app.bean.CollectState;
import app.cgi.CountedNameRequest;
import app.cgi.ItemListRequest;
import app.cgi.NamedCountRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.SearchParamsRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.DialogConfig;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.LinkInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlayInfo;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.open.inner.OpenDataService;
import freetrial.FreeTrialItem;
import openbean.AlbumPayInfo;
import pay.PayBarItem;
import pay.PlayState;
import pay.SwitchInfo;
import pay.TryInfo;

/**
 * Static entry point of the open data layer, in the style of {@link FiveOneVoiceApi}: every call
 * logs under the tag KwOpenApi and hands its arguments to the shared {@link OpenDataService}
 * ({@link OpenApiImpl}). The service's RequestHandle comes back unchanged so the caller can cancel.
 * <p>
 * Results arrive on the main thread: OpenApiImpl posts them through a Handler bound to the Looper
 * of the thread that built it, so the service is built on the main thread whatever thread calls
 * first.
 */
public final class OpenApi {
    private static final String TAG = "KwOpenApi";

    private static volatile OpenDataService service;

    private OpenApi() {
    }

    private static OpenDataService service() {
        OpenDataService s = service;
        if (s != null) {
            return s;
        }
        return createOnMainThread();
    }

    private static OpenDataService createLocked() {
        synchronized (OpenApi.class) {
            if (service == null) {
                service = new OpenApiImpl();
            }
            return service;
        }
    }

    private static OpenDataService createOnMainThread() {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            return createLocked();
        }
        FutureTask<OpenDataService> task = new FutureTask<>(OpenApi::createLocked);
        new Handler(main).post(task);
        try {
            return task.get();
        } catch (Exception e) {
            KwLogger.error(TAG, "create service on main thread failed: " + e);
            throw new IllegalStateException(e);
        }
    }

    // ---- albums ----

    public static RequestHandle fetchAlbumInfo(long albumId, DataCallback<AlbumInfo> callback) {
        KwLogger.info(TAG, "fetchAlbumInfo " + albumId);
        return service().fetchAlbumInfo(albumId, callback);
    }

    public static RequestHandle getAlbumDetail(long albumId, DataCallback<AlbumInfo> callback) {
        KwLogger.info(TAG, "getAlbumDetail " + albumId);
        return service().fetchAlbumDetail(albumId, callback);
    }

    /** Several albums in one request; the service warns above ten ids. */
    public static RequestHandle getAlbums(long[] albumIds, DataCallback<List<AlbumInfo>> callback) {
        KwLogger.info(TAG, "getAlbums");
        return service().fetchAlbumsByIds(albumIds, callback);
    }

    public static RequestHandle fetchAlbumMusic(AlbumInfo album, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "fetchAlbumMusic");
        return service().fetchAlbumMusicPage(album, pageIndex, pageSize, callback);
    }

    /** The album's pay information. */
    public static RequestHandle fetchAlbumPayInfo(AlbumInfo album, DataCallback<AlbumPayInfo> callback) {
        KwLogger.info(TAG, "fetchAlbumPayInfo");
        return service().fetchAlbumExtra(album, callback);
    }

    public static RequestHandle fetchAlbums(DataCallback<List<AlbumInfo>> callback) {
        KwLogger.info(TAG, "fetchAlbums");
        return service().fetchHotAlbums(callback);
    }

    public static RequestHandle getAlbumList(DataCallback<List<AlbumInfo>> callback) {
        KwLogger.info(TAG, "getAlbumList");
        return service().fetchAlbumList(callback);
    }

    public static RequestHandle queryAlbums(DataCallback<List<AlbumInfo>> callback) {
        KwLogger.info(TAG, "queryAlbums");
        return service().fetchNewAlbums(callback);
    }

    /** Audio-radio albums, paged. */
    public static RequestHandle fetchRadioAlbums(int pageIndex, int pageSize, DataCallback<List<AlbumInfo>> callback) {
        KwLogger.info(TAG, "fetchRadioAlbums");
        return service().fetchAlbumsByPage(pageIndex, pageSize, callback);
    }

    public static RequestHandle searchAlbum(String keyword, int pageIndex, int pageSize, DataCallback<KwList<AlbumInfo>> callback) {
        KwLogger.info(TAG, "searchAlbum");
        return service().searchAlbums(keyword, pageIndex, pageSize, callback);
    }

    // ---- artists ----

    public static RequestHandle getArtistInfo(long artistId, DataCallback<ArtistInfo> callback) {
        KwLogger.info(TAG, "getArtistInfo " + artistId);
        return service().fetchArtistDetail(artistId, callback);
    }

    public static RequestHandle fetchArtistMusic(ArtistInfo artist, SortArtistAlbumType sortType, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "fetchArtistMusic");
        return service().fetchArtistMusic(artist, sortType, pageIndex, pageSize, callback);
    }

    public static RequestHandle fetchArtistCategories(DataCallback<KwList<ArtistCategoryInfo>> callback) {
        KwLogger.info(TAG, "fetchArtistCategories");
        return service().fetchArtistCategories(callback);
    }

    /** category may be null for the default ("hot") list. */
    public static RequestHandle getArtistList(ArtistTypeV2 type, String category, int pageIndex, int pageSize, DataCallback<KwList<ArtistInfo>> callback) {
        KwLogger.info(TAG, "getArtistList");
        return service().fetchArtistsByType(type, category, pageIndex, pageSize, callback);
    }

    /** action is the raw follow/unfollow code the server takes. */
    public static RequestHandle followArtist(ArtistInfo artist, int action, DataCallback<Boolean> callback) {
        KwLogger.info(TAG, "followArtist " + action);
        return service().setArtistFollow(artist, action, callback);
    }

    public static RequestHandle searchArtist(String keyword, int pageIndex, int pageSize, DataCallback<KwList<ArtistInfo>> callback) {
        KwLogger.info(TAG, "searchArtist");
        return service().searchArtists(keyword, pageIndex, pageSize, callback);
    }

    // ---- billboards ----

    public static RequestHandle fetchBillboardMusic(BillboardInfo billboard, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "fetchBillboardMusic");
        return service().fetchBillboardMusic(billboard, pageIndex, pageSize, callback);
    }

    /** By billboard id only: the service reads nothing from the billboard but its id. */
    public static RequestHandle fetchBillboardMusic(long billboardId, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback) {
        BillboardInfo billboard = new BillboardInfo();
        billboard.setId(billboardId);
        return fetchBillboardMusic(billboard, pageIndex, pageSize, callback);
    }

    public static RequestHandle fetchBillboards(int pageIndex, int pageSize, DataCallback<List<BillboardInfoV2>> callback) {
        KwLogger.info(TAG, "fetchBillboards");
        return service().fetchBillboardsV2(pageIndex, pageSize, callback);
    }

    public static RequestHandle getBillboards(long[] billboardIds, DataCallback<List<BillboardInfo>> callback) {
        KwLogger.info(TAG, "getBillboards");
        return service().fetchBillboards(billboardIds, callback);
    }

    // ---- categories and song lists ----

    public static RequestHandle fetchCategories(DataCallback<List<KwList<CategoryListInfo>>> callback) {
        KwLogger.info(TAG, "fetchCategories");
        return service().fetchCategories(callback);
    }

    /** The song lists under one category (tag) id. */
    public static RequestHandle fetchSongLists(long categoryId, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback) {
        KwLogger.info(TAG, "fetchSongLists " + categoryId);
        return service().fetchUserSongLists(categoryId, pageIndex, pageSize, callback);
    }

    /** Song lists whose name matches the tag text. */
    public static RequestHandle getSongListsByTag(String tag, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback) {
        KwLogger.info(TAG, "getSongListsByTag");
        return service().searchSongLists(tag, pageIndex, pageSize, callback);
    }

    public static RequestHandle fetchSongList(FetchSongListType type, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback) {
        KwLogger.info(TAG, "fetchSongList " + type);
        return service().fetchSongListsByType(type, pageIndex, pageSize, callback);
    }

    public static RequestHandle fetchSongListMusic(long songListId, int pageIndex, int pageSize, FetchSongLitMusicType musicType, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "fetchSongListMusic " + songListId);
        return service().fetchSongListMusic(songListId, pageIndex, pageSize, musicType, callback);
    }

    public static RequestHandle getSongListDetail(long songListId, DataCallback<SongListInfo> callback) {
        KwLogger.info(TAG, "getSongListDetail " + songListId);
        return service().fetchSongListDetail(songListId, callback);
    }

    /** The home page's recommended song lists. */
    public static RequestHandle requestHomeSongList(DataCallback<KwList<SongListInfo>> callback) {
        KwLogger.info(TAG, "requestHomeSongList");
        return service().fetchClassifyRecommend(callback);
    }

    /** Collected state of an artist, album or song list. */
    public static RequestHandle getCollectStatus(CollectStatusType type, long id, DataCallback<CollectState> callback) {
        KwLogger.info(TAG, "getCollectStatus " + type + " " + id);
        return service().updateCollectStatus(type, id, callback);
    }

    /** Collects or uncollects (action is the raw server code) the item with this id. */
    public static RequestHandle updateFavorite(String id, int action, DataCallback<Boolean> callback) {
        KwLogger.info(TAG, "updateFavorite " + id + " " + action);
        return service().setUserFollow(id, action, callback);
    }

    // ---- zhenxuan: Hi-Res zones and VIP song lists ----

    public static RequestHandle fetchHiResZones(DataCallback<List<HiResZone>> callback) {
        KwLogger.info(TAG, "fetchHiResZones");
        return service().fetchHiResZones(callback);
    }

    public static RequestHandle fetchVipSongLists(long id, int pageIndex, int pageSize, DataCallback<KwList<VipSongListInfo>> callback) {
        KwLogger.info(TAG, "fetchVipSongLists " + id);
        return service().fetchVipSongLists(id, pageIndex, pageSize, callback);
    }

    // ---- music ----

    public static RequestHandle fetchMusic(long musicId, DataCallback<Music> callback) {
        KwLogger.info(TAG, "fetchMusic " + musicId);
        return service().fetchMusicDetail(musicId, callback);
    }

    public static RequestHandle fetchMusicInfo(long[] musicIds, DataCallback<List<Music>> callback) {
        KwLogger.info(TAG, "fetchMusicInfo");
        return service().fetchMusicByIds(musicIds, callback);
    }

    public static RequestHandle fetchLikeRadioMusic(int pageIndex, int pageSize, DataCallback<List<Music>> callback) {
        KwLogger.info(TAG, "fetchLikeRadioMusic");
        return service().fetchRecommendMusic(pageIndex, pageSize, callback);
    }

    /** The music of a free radio; id is the radio's time/id value the server pages from. */
    public static RequestHandle requestFreeRadioMusics(long id, int pageIndex, int pageSize, DataCallback<List<Music>> callback) {
        KwLogger.info(TAG, "requestFreeRadioMusics " + id);
        return service().fetchMusicList(id, pageIndex, pageSize, callback);
    }

    public static RequestHandle requestRadioList(int pageIndex, int pageSize, DataCallback<List<RadioInfo>> callback) {
        KwLogger.info(TAG, "requestRadioList");
        return service().fetchRadios(pageIndex, pageSize, callback);
    }

    // ---- daily recommendation: the three daily lists ----

    public static RequestHandle requestDailyRecDefault(int pageIndex, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "requestDailyRecDefault");
        return service().fetchRankMusic(pageIndex, callback);
    }

    public static RequestHandle requestDailyRecSecondary(int pageIndex, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "requestDailyRecSecondary");
        return service().fetchCategoryMusic(pageIndex, callback);
    }

    public static RequestHandle requestDailyRecRefresh(int pageIndex, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "requestDailyRecRefresh");
        return service().fetchChartMusic(pageIndex, callback);
    }

    // ---- search ----

    public static RequestHandle searchMusics(String keyword, String name, String album, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback) {
        KwLogger.info(TAG, "searchMusics");
        return service().searchMusic(keyword, name, album, pageIndex, pageSize, callback);
    }

    public static RequestHandle fetchSearchDirectInfo(String keyword, DataCallback<List<SearchDirectInfo>> callback) {
        KwLogger.info(TAG, "fetchSearchDirectInfo");
        return service().searchDirect(keyword, callback);
    }

    public static RequestHandle getHotSearch(int count, DataCallback<List<String>> callback) {
        KwLogger.info(TAG, "getHotSearch " + count);
        return service().fetchKeywords(count, callback);
    }

    public static RequestHandle getSearchSuggestions(String keyword, DataCallback<List<String>> callback) {
        KwLogger.info(TAG, "getSearchSuggestions");
        return service().fetchSuggestions(keyword, callback);
    }

    // ---- young mode ----

    public static RequestHandle getYoungModeCategories(DataCallback<List<CountedNameRequest>> callback) {
        KwLogger.info(TAG, "getYoungModeCategories");
        return service().fetchBanner(callback);
    }

    /** Arguments go on in the caller's order: page, page size, then the list id. */
    public static RequestHandle getYoungModeListItems(int pageIndex, int pageSize, int listId, DataCallback<List<SearchParamsRequest>> callback) {
        KwLogger.info(TAG, "getYoungModeListItems " + listId);
        return service().fetchTagGroups(pageIndex, pageSize, listId, callback);
    }

    /** Arguments go on in the caller's order: page, page size, then the list id. */
    public static RequestHandle getYoungModeRankList(int pageIndex, int pageSize, int listId, DataCallback<List<PagedSearchRequest>> callback) {
        KwLogger.info(TAG, "getYoungModeRankList " + listId);
        return service().fetchFeedItems(pageIndex, pageSize, listId, callback);
    }

    public static RequestHandle getYoungModeRankTabs(DataCallback<List<NamedCountRequest>> callback) {
        KwLogger.info(TAG, "getYoungModeRankTabs");
        return service().fetchNamedCounts(callback);
    }

    public static RequestHandle loadYoungModeRecommend(DataCallback<List<ItemListRequest>> callback) {
        KwLogger.info(TAG, "loadYoungModeRecommend");
        return service().fetchFeatured(callback);
    }

    // ---- pay, try and account ----

    /**
     * Asks the server to deduct points for this rid (a try token request). The server decides;
     * the result is only what it answers.
     */
    public static RequestHandle deductPoints(String key, long rid, DataCallback<PlayState> callback) {
        KwLogger.info(TAG, "deductPoints " + rid);
        return service().fetchUserProfile(key, rid, callback);
    }

    /** The pay bar entries for this id ("ALBUM" or a music id). */
    public static RequestHandle fetchPaySwitchPayBarInfo(String id, DataCallback<List<PayBarItem>> callback) {
        KwLogger.info(TAG, "fetchPaySwitchPayBarInfo " + id);
        return service().fetchTags(id, callback);
    }

    public static RequestHandle requestPaySwitchInfo(DataCallback<SwitchInfo> callback) {
        KwLogger.info(TAG, "requestPaySwitchInfo");
        return service().fetchTopics(callback);
    }

    public static RequestHandle requestPaySwitchTryInfo(DataCallback<TryInfo> callback) {
        KwLogger.info(TAG, "requestPaySwitchTryInfo");
        return service().fetchSettings(callback);
    }

    public static RequestHandle requestTempUser(String openId, DataCallback<PlayInfo> callback) {
        KwLogger.info(TAG, "requestTempUser");
        return service().fetchUserDetail(openId, callback);
    }

    public static RequestHandle queryQrCodeResult(String key, DataCallback<QrCodeResult> callback) {
        KwLogger.info(TAG, "queryQrCodeResult");
        return service().fetchLoginResult(key, callback);
    }

    public static RequestHandle requestStartUpConfig(DataCallback<StartUpConfig> callback) {
        KwLogger.info(TAG, "requestStartUpConfig");
        return service().fetchStartUpConfig(callback);
    }

    public static RequestHandle fetchVoiceTipInfo(DataCallback<FreeTrialItem> callback) {
        KwLogger.info(TAG, "fetchVoiceTipInfo");
        return service().fetchHomeData(callback);
    }

    /** The business dialog configuration (link type and what to show). */
    public static RequestHandle requestDialog(DataCallback<DialogConfig> callback) {
        KwLogger.info(TAG, "requestDialog");
        return service().fetchHomePage(callback);
    }

    /**
     * The server-made notice dialog of an activity type. The open service has no request for it,
     * so the callback gets a failed result (code {@link #CODE_NOT_SUPPORTED}) on the main thread
     * and callers show nothing.
     */
    public static RequestHandle requestActivity(int activityType, final DataCallback<LinkInfo> callback) {
        KwLogger.warn(TAG, "requestActivity " + activityType + ": no request for this type");
        final boolean[] cancelled = new boolean[1];
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled[0] || callback == null) {
                return;
            }
            ApiResult<LinkInfo> result = new ApiResult<>();
            result.setCode(CODE_NOT_SUPPORTED);
            result.setMessage("activity type " + activityType + " not supported");
            callback.deliver(result);
        });
        return () -> cancelled[0] = true;
    }

    /** Failure code of a request the open service does not offer. */
    public static final int CODE_NOT_SUPPORTED = -1;
}
