/*
 * Maps each OpenDataService call to one request class, copies the arguments into its fields, and
 * submits it on the NET job type of KwThreadPool. The runnable comes back as the RequestHandle,
 * and results go to the caller's DataCallback. Every runnable shares the single Handler field, and
 * the QR login lookup alone uses QrCodeRunnable instead of OpenRequestRunnable. submitRequest
 * picks POST only for TryTokenRequest, while the four follow, collect and op-type calls use
 * submitRequestWithFlags to set POST and cache bypass explicitly. The album, artist, playlist and
 * all-music searches first report to the SearchConvertLog singleton, then copy its tag and count
 * into the request.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import cn.zenrevik.base.bean.DialogConfig;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlayInfo;
import cn.zenrevik.base.bean.GuideBarData;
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
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;
import cn.zenrevik.open.inner.runnable.QrCodeRunnable;

import openbean.AlbumPayInfo;
import app.bean.CollectState;
import freetrial.FreeTrialItem;
import model.LoadResult;
import pay.PayBarItem;
import pay.PlayState;
import pay.SwitchInfo;
import pay.TryInfo;

import java.util.List;

import app.cgi.ArtistSongsRequest;
import app.cgi.AlbumIdRequest;
import app.cgi.AlbumRequest;
import app.cgi.AlbumSearchRequest;
import app.cgi.ArtistListRequest;
import app.cgi.ArtistListRequest2;
import app.cgi.ArtistSearchRequest;
import app.cgi.BaseListRequest;
import app.cgi.BillboardIdsRequest;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardRequest;
import app.cgi.ClassifyRecommendRequest;
import app.cgi.CountAndTimestamp;
import app.cgi.CountRequest;
import app.cgi.CountedNameRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.EmptyCgiRequest;
import app.cgi.FavoriteOperation;
import app.cgi.FinalEmptyRequest;
import app.cgi.IdArrayHolder;
import app.cgi.IdValueRequest;
import app.cgi.ItemIdRequest;
import app.cgi.ItemListRequest;
import app.cgi.KeywordActionRequest;
import app.cgi.LocalFavoriteOperation;
import app.cgi.NameHolder;
import app.cgi.NameRequest;
import app.cgi.NamedCountRequest;
import app.cgi.ObjectIdRequest;
import app.cgi.PagedRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.PagingRequest;
import app.cgi.PayBarSwitchRequest;
import app.cgi.PaySwitchQualityRequest;
import app.cgi.PaySwitchRequest;
import app.cgi.PlainRequest;
import app.cgi.PositionRequest;
import app.cgi.HiresZoneRequest;
import app.cgi.RadioMusicListRequest;
import app.cgi.SearchAllRequest;
import app.cgi.SearchDirectRequest;
import app.cgi.SearchParamsRequest;
import app.cgi.SearchPlaylistRequest;
import app.cgi.SimpleRequest;
import app.cgi.SongIdRequest;
import app.cgi.SongIdsRequest;
import app.cgi.SongListRequest;
import app.cgi.SongListTypeRequest;
import app.cgi.SpareRequest;
import app.cgi.TagRequest;
import app.cgi.TextHolder;
import app.cgi.TextRequest;
import app.cgi.TimeHolder;
import app.cgi.TrackIdRequest;
import app.cgi.TryTokenRequest;
import app.cgi.VipSongListRequest;
import app.cgi.VoiceTipRequest;
import app.cgi.ZoneAudioRadioMoreRequest;
import app.cgi.ZoneMusicRadioMoreRequest;

public class OpenApiImpl implements OpenDataService {

    /**
     * Constructed with this object, so it binds to the Looper of the thread that creates the
     * instance; a thread without a Looper makes construction fail. Every runnable started by this
     * class receives this same Handler.
     */
    private Handler handler = new Handler();

    /**
     * Every request type other than TryTokenRequest keeps the runnable's default method. The cache
     * flag is never touched here, so caching follows the HttpRunnable default. In this class only
     * fetchUserProfile builds a TryTokenRequest, so it is the one caller that gets POST from this
     * helper.
     */
    private <T> RequestHandle submitRequest(BaseListRequest baseListRequest, DataCallback<T> dataCallback) {
        HttpRunnable httpRunnable = new OpenRequestRunnable<>(handler, baseListRequest, dataCallback);
        // token requests are sent as POST
        if (baseListRequest instanceof TryTokenRequest) {
            httpRunnable.setUsePost(true);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, httpRunnable);
        return httpRunnable;
    }

    /**
     * Sets both flags on every call rather than relying on defaults, and skips the TryTokenRequest
     * check. All four callers in this class pass ignoreCache true. usePost is true for
     * sendPhoneCode and setUserFollow, and false for setArtistFollow and updateCollectStatus.
     */
    private <T> RequestHandle submitRequestWithFlags(boolean usePost, boolean ignoreCache, BaseListRequest baseListRequest, DataCallback<T> dataCallback) {
        HttpRunnable httpRunnable = new OpenRequestRunnable<>(handler, baseListRequest, dataCallback);
        httpRunnable.setUsePost(usePost);
        httpRunnable.setIgnoreCache(ignoreCache);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, httpRunnable);
        return httpRunnable;
    }

    @Override
    public RequestHandle fetchSettings(DataCallback<TryInfo> dataCallback) {
        return submitRequest(new PaySwitchQualityRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchMusicDetail(long musicId, DataCallback<Music> dataCallback) {
        IdValueRequest idValueRequest = new IdValueRequest();
        idValueRequest.setValue(musicId);
        return submitRequest(idValueRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchUserSongLists(long categoryId, int pn, int rn, DataCallback<KwList<SongListInfo>> dataCallback) {
        // categoryId becomes the tag id, and pn and rn are forwarded unchanged with no range
        // check.
        TagRequest tagRequest = new TagRequest();
        tagRequest.setTagId(categoryId);
        tagRequest.setPn(pn);
        tagRequest.setRn(rn);
        return submitRequest(tagRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchFeatured(DataCallback<List<ItemListRequest>> dataCallback) {
        return submitRequest(new ItemListRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchSuggestions(String keyword, DataCallback<List<String>> dataCallback) {
        // keyword is passed through as given, including null or empty.
        TextHolder textHolder = new TextHolder();
        textHolder.setText(keyword);
        return submitRequest(textHolder, dataCallback);
    }

    @Override
    public RequestHandle fetchArtistDetail(long artistId, DataCallback<ArtistInfo> dataCallback) {
        // The numeric id travels as text in the name field, so String.valueOf turns artist 12345
        // into the name 12345. Negative ids keep their minus sign.
        NameHolder nameHolder = new NameHolder();
        nameHolder.setName(String.valueOf(artistId));
        return submitRequest(nameHolder, dataCallback);
    }

    @Override
    public RequestHandle fetchLoginResult(String key, DataCallback<QrCodeResult> dataCallback) {
        // Bypasses submitRequest entirely: a QrCodeRunnable carries the key and callback. GET is
        // set explicitly rather than left to the runnable's default.
        NameRequest nameRequest = new NameRequest();
        nameRequest.setName(key);
        HttpRunnable<QrCodeResult> httpRunnable = new QrCodeRunnable(handler, nameRequest, dataCallback);
        httpRunnable.setUsePost(false);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, httpRunnable);
        return httpRunnable;
    }

    @Override
    public RequestHandle sendPhoneCode(String songId, int opType, DataCallback<Boolean> dataCallback) {
        // The payload is a FavoriteOperation holding songId and opType exactly as given. It goes
        // out as POST with the cache bypassed, so a repeated call always reaches the network path
        // of the runnable.
        FavoriteOperation favoriteOperation = new FavoriteOperation();
        favoriteOperation.setSongId(songId);
        favoriteOperation.setOpType(opType);
        return submitRequestWithFlags(true, true, favoriteOperation, dataCallback);
    }

    @Override
    public RequestHandle fetchStartUpConfig(DataCallback<StartUpConfig> dataCallback) {
        return submitRequest(new SimpleRequest(), dataCallback);
    }

    @Override
    public RequestHandle setArtistFollow(ArtistInfo artistInfo, int action, DataCallback<Boolean> dataCallback) {
        // artistInfo must be non-null, since its id is read before anything is queued. The id is
        // sent as decimal text in the keyword field, and action is forwarded as given, over GET
        // with the cache bypassed.
        KeywordActionRequest keywordActionRequest = new KeywordActionRequest();
        keywordActionRequest.setKeyword(String.valueOf(artistInfo.getId()));
        keywordActionRequest.setAction(action);
        return submitRequestWithFlags(false, true, keywordActionRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchHomeData(DataCallback<FreeTrialItem> dataCallback) {
        return submitRequest(new VoiceTipRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchHotAlbums(DataCallback<List<AlbumInfo>> dataCallback) {
        return submitRequest(new PagedRequest(), dataCallback);
    }

    @Override
    public RequestHandle updateCollectStatus(CollectStatusType collectStatusType, long id, DataCallback<CollectState> dataCallback) {
        // The type's int value fills the count field and id fills the timestamp field. For
        // example, a type whose getValue() is 1 with id 987 yields count 1 and timestamp 987. It
        // is sent by GET with the cache bypassed.
        CountAndTimestamp countAndTimestamp = new CountAndTimestamp();
        countAndTimestamp.setCount(collectStatusType.getValue());
        countAndTimestamp.setTimestamp(id);
        return submitRequestWithFlags(false, true, countAndTimestamp, dataCallback);
    }

    @Override
    public RequestHandle fetchCategoryMusic(int pn, DataCallback<KwList<Music>> dataCallback) {
        // Only pn is set here, and rn keeps whatever value a new DailyHotRequest starts with.
        // fetchRankMusic and fetchChartMusic follow the same one-field pattern with
        // DailyDiscoveryRequest and DailyReviewRequest.
        BaseListRequest dailyHotRequest = new DailyHotRequest();
        dailyHotRequest.setPn(pn);
        return submitRequest(dailyHotRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchSongListDetail(long songListId, DataCallback<SongListInfo> dataCallback) {
        SongIdRequest songIdRequest = new SongIdRequest();
        songIdRequest.setSongId(songListId);
        return submitRequest(songIdRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchSongListsByType(FetchSongListType fetchSongListType, int pn, int rn, DataCallback<KwList<SongListInfo>> dataCallback) {
        // A null fetchSongListType throws at getValue(), after pn and rn are set but before the
        // request is submitted.
        SongListTypeRequest songListTypeRequest = new SongListTypeRequest();
        songListTypeRequest.setPn(pn);
        songListTypeRequest.setRn(rn);
        songListTypeRequest.setType(fetchSongListType.getValue());
        return submitRequest(songListTypeRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumExtra(AlbumInfo albumInfo, DataCallback<AlbumPayInfo> dataCallback) {
        AlbumIdRequest albumIdRequest = new AlbumIdRequest();
        // The whole AlbumInfo object is handed to the request, not just its id, so whatever fields
        // the request reads come from this instance.
        albumIdRequest.setAlbum(albumInfo);
        return submitRequest(albumIdRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchRankMusic(int pn, DataCallback<KwList<Music>> dataCallback) {
        BaseListRequest dailyDiscoveryRequest = new DailyDiscoveryRequest();
        dailyDiscoveryRequest.setPn(pn);
        return submitRequest(dailyDiscoveryRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchCategories(DataCallback<List<KwList<CategoryListInfo>>> dataCallback) {
        return submitRequest(new PlainRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchArtistsByType(ArtistTypeV2 artistTypeV2, String category, int pn, int rn, DataCallback<KwList<ArtistInfo>> dataCallback) {
        // The type's int value becomes the name as text, and category becomes the alias. For
        // example, a type value of 2 with category A gives name 2 and alias A; a null category is
        // passed through.
        ArtistListRequest artistListRequest = new ArtistListRequest();
        artistListRequest.setName(String.valueOf(artistTypeV2.getValue()));
        artistListRequest.setAlias(category);
        artistListRequest.setPn(pn);
        artistListRequest.setRn(rn);
        return submitRequest(artistListRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumList(DataCallback<List<AlbumInfo>> dataCallback) {
        return submitRequest(new PagingRequest(), dataCallback);
    }

    @Override
    public RequestHandle searchArtists(String keyword, int pn, int rn, DataCallback<KwList<ArtistInfo>> dataCallback) {
        ArtistSearchRequest artistSearchRequest = new ArtistSearchRequest();
        artistSearchRequest.setSearchText(keyword);
        artistSearchRequest.setPn(pn);
        artistSearchRequest.setRn(rn);
        // sendSearchLog runs before the two getInstance reads. The tag and count copied into the
        // request therefore reflect the singleton's state after this search has been reported.
        SearchMode searchMode = SearchMode.ARTIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        artistSearchRequest.setSearchModeTag(SearchConvertLog.getInstance().getSearchModeTag());
        artistSearchRequest.setSearchNum(SearchConvertLog.getInstance().getSearchNum());
        artistSearchRequest.setSearchMode(searchMode.toString());
        return submitRequest(artistSearchRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchVipSongLists(long j, int i, int i2, DataCallback<KwList<VipSongListInfo>> dataCallback) {
        // j is stored as the name in decimal text, and i and i2 go to pn and rn unchanged.
        VipSongListRequest vipSongListRequest = new VipSongListRequest();
        vipSongListRequest.setName(String.valueOf(j));
        vipSongListRequest.setPn(i);
        vipSongListRequest.setRn(i2);
        return submitRequest(vipSongListRequest, dataCallback);
    }

    @Override
    public RequestHandle searchSongLists(String keyword, int pn, int rn, DataCallback<KwList<SongListInfo>> dataCallback) {
        SearchPlaylistRequest searchPlaylistRequest = new SearchPlaylistRequest();
        // The keyword goes into keyword3. The logging steps repeat the artist search with
        // SearchMode.PLAYLIST, in the same order.
        searchPlaylistRequest.setKeyword3(keyword);
        searchPlaylistRequest.setPn(pn);
        searchPlaylistRequest.setRn(rn);
        SearchMode searchMode = SearchMode.PLAYLIST;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        searchPlaylistRequest.setSearchModeTag(SearchConvertLog.getInstance().getSearchModeTag());
        searchPlaylistRequest.setSearchNum(SearchConvertLog.getInstance().getSearchNum());
        searchPlaylistRequest.setSearchMode(searchMode.toString());
        return submitRequest(searchPlaylistRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchSongListMusic(long songListId, int pn, int rn, FetchSongLitMusicType fetchSongLitMusicType, DataCallback<KwList<Music>> dataCallback) {
        SongListRequest songListRequest = new SongListRequest();
        songListRequest.setPn(pn);
        songListRequest.setRn(rn);
        // A null fetchSongLitMusicType throws here, before the song list id is set or anything is
        // queued.
        songListRequest.setFilterType(fetchSongLitMusicType.getValue());
        songListRequest.setSongListId(songListId);
        return submitRequest(songListRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchPlaylistMusic(long playlistId, int pn, int rn, DataCallback<KwList<Music>> dataCallback) {
        // playlistId is carried as the item id, and pn and rn are forwarded unchanged.
        ItemIdRequest itemIdRequest = new ItemIdRequest();
        itemIdRequest.setItemId(playlistId);
        itemIdRequest.setPn(pn);
        itemIdRequest.setRn(rn);
        return submitRequest(itemIdRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType, int pn, int rn, DataCallback<KwList<Music>> dataCallback) {
        // A null artist is logged and answered with a null handle. The callback is never passed on
        // in that case, so it is never invoked and callers must handle a null return.
        if (artistInfo == null) {
            KwLogger.error("TAG", "fetchArtistMusic artist 为null");
            return null;
        }
        ArtistSongsRequest artistSongsRequest = new ArtistSongsRequest();
        artistSongsRequest.setName(artistInfo.getName());
        artistSongsRequest.setArtistId(artistInfo.getId());
        artistSongsRequest.setType(sortArtistAlbumType.getValue());
        artistSongsRequest.setPn(pn);
        artistSongsRequest.setRn(rn);
        return submitRequest(artistSongsRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchChartMusic(int pn, DataCallback<KwList<Music>> dataCallback) {
        BaseListRequest dailyReviewRequest = new DailyReviewRequest();
        dailyReviewRequest.setPn(pn);
        return submitRequest(dailyReviewRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumDetail(long albumId, DataCallback<AlbumInfo> dataCallback) {
        // albumId is stored through setTime of a TimeHolder. fetchAlbumInfo sends the same kind of
        // id through ObjectIdRequest instead, so the two calls build different request types.
        TimeHolder timeHolder = new TimeHolder();
        timeHolder.setTime(albumId);
        return submitRequest(timeHolder, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumInfo(long albumId, DataCallback<AlbumInfo> dataCallback) {
        ObjectIdRequest objectIdRequest = new ObjectIdRequest();
        objectIdRequest.setObjectId(albumId);
        return submitRequest(objectIdRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchBillboardMusic(BillboardInfo billboardInfo, int pn, int rn, DataCallback<KwList<Music>> dataCallback) {
        BillboardRequest billboardRequest = new BillboardRequest();
        // billboardInfo must be non-null, and only its id is used from it.
        billboardRequest.setBillboardId(billboardInfo.getId());
        billboardRequest.setPn(pn);
        billboardRequest.setRn(rn);
        return submitRequest(billboardRequest, dataCallback);
    }

    @Override
    public RequestHandle searchDirect(String keyword, DataCallback<List<SearchDirectInfo>> dataCallback) {
        SearchDirectRequest searchDirectRequest = new SearchDirectRequest();
        // Unlike the other searches, this one sends nothing to SearchConvertLog, and the request
        // carries only the keyword.
        searchDirectRequest.setKeyword(keyword);
        return submitRequest(searchDirectRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchMusicList(long id, int pn, int rn, DataCallback<List<Music>> dataCallback) {
        RadioMusicListRequest radioMusicListRequest = new RadioMusicListRequest();
        // id is stored as the request's time. fetchRecommendMusic builds the same class with only
        // pn and rn and never sets it.
        radioMusicListRequest.setTime(id);
        radioMusicListRequest.setPn(pn);
        radioMusicListRequest.setRn(rn);
        return submitRequest(radioMusicListRequest, dataCallback);
    }

    public RequestHandle fetchByPosition(int position, DataCallback<List<GuideBarData>> dataCallback) {
        PositionRequest positionRequest = new PositionRequest();
        positionRequest.setPosition(position);
        return submitRequest(positionRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchBillboardsV2(int pn, int rn, DataCallback<List<BillboardInfoV2>> dataCallback) {
        BaseListRequest billboardListRequest = new BillboardListRequest();
        billboardListRequest.setPn(pn);
        billboardListRequest.setRn(rn);
        return submitRequest(billboardListRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchBillboards(long[] billboardIds, DataCallback<List<BillboardInfo>> dataCallback) {
        BillboardIdsRequest billboardIdsRequest = new BillboardIdsRequest();
        // The array is passed as given, with no null or length check, unlike fetchAlbumsByIds.
        billboardIdsRequest.setIds(billboardIds);
        return submitRequest(billboardIdsRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchBanner(DataCallback<List<CountedNameRequest>> dataCallback) {
        return submitRequest(new CountedNameRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchKeywords(int count, DataCallback<List<String>> dataCallback) {
        BaseListRequest baseListRequest = new EmptyCgiRequest();
        // count is stored as rn, and pn is not set, so only the number of entries is chosen.
        baseListRequest.setRn(count);
        return submitRequest(baseListRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchUserProfile(String str, long j, DataCallback<PlayState> dataCallback) {
        // Because this is a TryTokenRequest, submitRequest sends it as POST. str becomes the token
        // and j the duration.
        TryTokenRequest tryTokenRequest = new TryTokenRequest();
        tryTokenRequest.setToken(str);
        tryTokenRequest.setDuration(j);
        return submitRequest(tryTokenRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchHomePage(DataCallback<DialogConfig> dataCallback) {
        return submitRequest(new FinalEmptyRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchTags(String str, DataCallback<List<PayBarItem>> dataCallback) {
        PayBarSwitchRequest payBarSwitchRequest = new PayBarSwitchRequest();
        payBarSwitchRequest.setName(str);
        return submitRequest(payBarSwitchRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumsByIds(long[] albumIds, DataCallback<List<AlbumInfo>> dataCallback) {
        IdArrayHolder idArrayHolder = new IdArrayHolder();
        idArrayHolder.setIds(albumIds);
        // More than ten ids only logs a warning, and the request is still sent with every id. For
        // example, 12 ids give one warning and a request carrying all 12. A null array skips the
        // check and is passed through.
        if (albumIds != null && albumIds.length > 10) {
            KwLogger.warn("KwApiImpV2", "fetchAlbumMoreInfo ids 数量超过10个，建议单次请求不超过10个");
        }
        return submitRequest(idArrayHolder, dataCallback);
    }

    @Override
    public RequestHandle fetchArtistCategories(DataCallback<KwList<ArtistCategoryInfo>> dataCallback) {
        return submitRequest(new ArtistListRequest2(), dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumsByPage(int pn, int rn, DataCallback<List<AlbumInfo>> dataCallback) {
        BaseListRequest zoneAudioRadioMoreRequest = new ZoneAudioRadioMoreRequest();
        zoneAudioRadioMoreRequest.setPn(pn);
        zoneAudioRadioMoreRequest.setRn(rn);
        return submitRequest(zoneAudioRadioMoreRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchNewAlbums(DataCallback<List<AlbumInfo>> dataCallback) {
        return submitRequest(new SpareRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchTopics(DataCallback<SwitchInfo> dataCallback) {
        return submitRequest(new PaySwitchRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchMusicByIds(long[] ids, DataCallback<List<Music>> dataCallback) {
        SongIdsRequest songIdsRequest = new SongIdsRequest();
        songIdsRequest.setSongIds(ids);
        return submitRequest(songIdsRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchClassifyRecommend(DataCallback<KwList<SongListInfo>> dataCallback) {
        return submitRequest(new ClassifyRecommendRequest(), dataCallback);
    }

    @Override
    public RequestHandle fetchHiResZones(DataCallback<List<HiResZone>> dataCallback) {
        HiresZoneRequest hiresZoneRequest = new HiresZoneRequest();
        // The zone name is a fixed literal, so this call depends on no argument besides the
        // callback.
        hiresZoneRequest.setName("hiRes001");
        return submitRequest(hiresZoneRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchUserDetail(String openId, DataCallback<PlayInfo> dataCallback) {
        TextRequest textRequest = new TextRequest();
        // openId is carried unchanged as the request's text.
        textRequest.setText(openId);
        return submitRequest(textRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchComments(long trackId, DataCallback<List<LoadResult>> dataCallback) {
        TrackIdRequest trackIdRequest = new TrackIdRequest();
        trackIdRequest.setTrackId(trackId);
        return submitRequest(trackIdRequest, dataCallback);
    }

    @Override
    public RequestHandle setUserFollow(String songId, int opType, DataCallback<Boolean> dataCallback) {
        // Same shape as sendPhoneCode but with LocalFavoriteOperation. Both go out as POST with
        // the cache bypassed through submitRequestWithFlags.
        LocalFavoriteOperation localFavoriteOperation = new LocalFavoriteOperation();
        localFavoriteOperation.setSongId(songId);
        localFavoriteOperation.setOpType(opType);
        return submitRequestWithFlags(true, true, localFavoriteOperation, dataCallback);
    }

    @Override
    public RequestHandle fetchFeedItems(int pn, int rn, int type, DataCallback<List<PagedSearchRequest>> dataCallback) {
        PagedSearchRequest pagedSearchRequest = new PagedSearchRequest();
        pagedSearchRequest.setPn(pn);
        pagedSearchRequest.setRn(rn);
        // type is forwarded as a raw int, while fetchTagGroups does the same with
        // SearchParamsRequest.
        pagedSearchRequest.setType(type);
        return submitRequest(pagedSearchRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchDetailInfo(int count, DataCallback<AlbumInfo> dataCallback) {
        CountRequest countRequest = new CountRequest();
        // count is stored as given, with no range check.
        countRequest.setCount(count);
        return submitRequest(countRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchNamedCounts(DataCallback<List<NamedCountRequest>> dataCallback) {
        return submitRequest(new NamedCountRequest(), dataCallback);
    }

    @Override
    public RequestHandle searchMusic(String singer, String album, String keyword1, int pn, int rn, DataCallback<KwList<Music>> dataCallback) {
        // The search log is sent with singer as its text before the request object exists, and
        // keyword1 lands in keyword2. The tag and count are still read after the log call, as in
        // the other searches.
        SearchMode searchMode = SearchMode.ALL;
        SearchConvertLog.sendSearchLog(singer, searchMode);
        SearchAllRequest searchAllRequest = new SearchAllRequest();
        searchAllRequest.setKeyword2(keyword1);
        searchAllRequest.setSinger(singer);
        searchAllRequest.setAlbum(album);
        searchAllRequest.setPn(pn);
        searchAllRequest.setRn(rn);
        searchAllRequest.setSearchModeTag(SearchConvertLog.getInstance().getSearchModeTag());
        searchAllRequest.setSearchNum(SearchConvertLog.getInstance().getSearchNum());
        searchAllRequest.setSearchMode(searchMode.toString());
        return submitRequest(searchAllRequest, dataCallback);
    }

    @Override
    public RequestHandle searchAlbums(String keyword, int pn, int rn, DataCallback<KwList<AlbumInfo>> dataCallback) {
        AlbumSearchRequest albumSearchRequest = new AlbumSearchRequest();
        albumSearchRequest.setSearchText(keyword);
        albumSearchRequest.setPn(pn);
        albumSearchRequest.setRn(rn);
        // Same sequence as searchArtists, but with SearchMode.ALBUM and the keyword set as the
        // search text.
        SearchMode searchMode = SearchMode.ALBUM;
        SearchConvertLog.sendSearchLog(keyword, searchMode);
        albumSearchRequest.setSearchModeTag(SearchConvertLog.getInstance().getSearchModeTag());
        albumSearchRequest.setSearchNum(SearchConvertLog.getInstance().getSearchNum());
        albumSearchRequest.setSearchMode(searchMode.toString());
        return submitRequest(albumSearchRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchTagGroups(int pn, int rn, int type, DataCallback<List<SearchParamsRequest>> dataCallback) {
        SearchParamsRequest searchParamsRequest = new SearchParamsRequest();
        searchParamsRequest.setPn(pn);
        searchParamsRequest.setRn(rn);
        searchParamsRequest.setType(type);
        return submitRequest(searchParamsRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchRecommendMusic(int pn, int rn, DataCallback<List<Music>> dataCallback) {
        // Shares RadioMusicListRequest with fetchMusicList but leaves the time field unset.
        BaseListRequest radioMusicListRequest = new RadioMusicListRequest();
        radioMusicListRequest.setPn(pn);
        radioMusicListRequest.setRn(rn);
        return submitRequest(radioMusicListRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchRadios(int pn, int rn, DataCallback<List<RadioInfo>> dataCallback) {
        // Only pn and rn are set, and both are forwarded unchanged.
        BaseListRequest zoneMusicRadioMoreRequest = new ZoneMusicRadioMoreRequest();
        zoneMusicRadioMoreRequest.setPn(pn);
        zoneMusicRadioMoreRequest.setRn(rn);
        return submitRequest(zoneMusicRadioMoreRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumMusicPage(AlbumInfo album, int pn, int rn, DataCallback<KwList<Music>> dataCallback) {
        // Passes the whole album plus pn and rn. AlbumApiImpl.fetchAlbumMusic instead copies id,
        // name and artist into an AlbumDetailRequest and sets no paging.
        AlbumRequest albumRequest = new AlbumRequest();
        albumRequest.setPn(pn);
        albumRequest.setRn(rn);
        albumRequest.setAlbum(album);
        return submitRequest(albumRequest, dataCallback);
    }

}
