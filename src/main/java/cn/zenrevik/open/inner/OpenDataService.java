/*
 * Contract for the open API's content requests. Each method returns a RequestHandle for the
 * request it starts. The outcome goes to the DataCallback passed as the last parameter, whose
 * deliver receives an ApiResult of the stated type. Paged methods take an index and a size just
 * before the callback. Several lookups take arrays of ids and deliver the batch as one list.
 */
package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.DialogConfig;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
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
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.base.SortArtistAlbumType;

import openbean.AlbumPayInfo;
import app.bean.CollectState;
import freetrial.FreeTrialItem;
import model.LoadResult;
import pay.PayBarItem;
import pay.PlayState;
import pay.SwitchInfo;
import pay.TryInfo;

import java.util.List;

import app.cgi.CountedNameRequest;
import app.cgi.ItemListRequest;
import app.cgi.NamedCountRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.SearchParamsRequest;

public interface OpenDataService {
    /**
     * Combines an artist with a SortArtistAlbumType order and paging; results arrive as a KwList
     * of Music rather than a plain List.
     */
    RequestHandle fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortType, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback);

    RequestHandle fetchBillboardMusic(BillboardInfo billboardInfo, int page, int pageSize, DataCallback<KwList<Music>> callback);

    /**
     * Unlike most music fetches, this one delivers a plain List of Music, not a KwList.
     */
    RequestHandle fetchMusicList(long id, int pageIndex, int pageSize, DataCallback<List<Music>> callback);

    RequestHandle searchDirect(String keyword, DataCallback<List<SearchDirectInfo>> callback);

    RequestHandle fetchFeatured(DataCallback<List<ItemListRequest>> callback);

    /**
     * Three lookups deliver a single AlbumInfo: this one and fetchAlbumInfo take a long id, while
     * fetchDetailInfo takes an int.
     */
    RequestHandle fetchAlbumDetail(long albumId, DataCallback<AlbumInfo> callback);

    /**
     * Takes an array of billboard ids and delivers the matching BillboardInfo entries as one List;
     * fetchBillboardsV2 instead pages through BillboardInfoV2.
     */
    RequestHandle fetchBillboards(long[] billboardIds, DataCallback<List<BillboardInfo>> callback);

    RequestHandle fetchCategoryMusic(int categoryId, DataCallback<KwList<Music>> callback);

    RequestHandle fetchChartMusic(int chartId, DataCallback<KwList<Music>> callback);

    RequestHandle fetchAlbumExtra(AlbumInfo albumInfo, DataCallback<AlbumPayInfo> callback);

    RequestHandle fetchNamedCounts(DataCallback<List<NamedCountRequest>> callback);

    RequestHandle fetchRadios(int pageIndex, int pageSize, DataCallback<List<RadioInfo>> callback);

    RequestHandle fetchArtistDetail(long artistId, DataCallback<ArtistInfo> callback);

    /**
     * Takes both a name and a numeric user id and delivers a PlayState; fetchUserDetail looks up
     * by an openId string instead.
     */
    RequestHandle fetchUserProfile(String name, long userId, DataCallback<PlayState> callback);

    RequestHandle fetchComments(long comId, DataCallback<List<LoadResult>> callback);

    RequestHandle fetchSuggestions(String keyword, DataCallback<List<String>> callback);

    RequestHandle fetchNewAlbums(DataCallback<List<AlbumInfo>> callback);

    RequestHandle fetchClassifyRecommend(DataCallback<KwList<SongListInfo>> callback);

    RequestHandle fetchAlbumsByPage(int pagIndex, int pageSize, DataCallback<List<AlbumInfo>> callback);

    RequestHandle fetchAlbumMusicPage(AlbumInfo albumInfo, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback);

    RequestHandle fetchSettings(DataCallback<TryInfo> callback);

    RequestHandle fetchMusicDetail(long musicId, DataCallback<Music> callback);

    /**
     * Takes an int type code before the paging pair; fetchFeedItems has the same shape.
     */
    RequestHandle fetchTagGroups(int type, int pageIndex, int pageSize, DataCallback<List<SearchParamsRequest>> callback);

    RequestHandle searchArtists(String keyword, int index, int pageSize, DataCallback<KwList<ArtistInfo>> callback);

    RequestHandle fetchTopics(DataCallback<SwitchInfo> callback);

    RequestHandle fetchUserDetail(String openId, DataCallback<PlayInfo> callback);

    /**
     * Delivers a nested result: a List whose elements are each a KwList of CategoryListInfo.
     */
    RequestHandle fetchCategories(DataCallback<List<KwList<CategoryListInfo>>> callback);

    /**
     * Besides the keyword, takes separate name and album strings, then paging.
     */
    RequestHandle searchMusic(String keyWord, String name, String album, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback);

    /**
     * Uses the C-style array declarator long albumIds[], which Java treats the same as long[].
     */
    RequestHandle fetchAlbumsByIds(long albumIds[], DataCallback<List<AlbumInfo>> callback);

    RequestHandle fetchDetailInfo(int albumId, DataCallback<AlbumInfo> callback);

    RequestHandle fetchSongListDetail(long songListId, DataCallback<SongListInfo> callback);

    RequestHandle fetchRankMusic(int rankType, DataCallback<KwList<Music>> callback);

    RequestHandle fetchVipSongLists(long userId, int pageIndex, int pageSize, DataCallback<KwList<VipSongListInfo>> callback);

    RequestHandle fetchSongListsByType(FetchSongListType listType, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback);

    RequestHandle fetchAlbumList(DataCallback<List<AlbumInfo>> callback);

    RequestHandle fetchLoginResult(String token, DataCallback<QrCodeResult> callback);

    /**
     * Reports the send only as a Boolean; this callback carries no PhoneCodeResult.
     */
    RequestHandle sendPhoneCode(String telNumber, int type, DataCallback<Boolean> callback);

    /**
     * Filters artists by an ArtistTypeV2 plus a category string, then pages.
     */
    RequestHandle fetchArtistsByType(ArtistTypeV2 typeV2, String category, int pageIndex, int pageSize, DataCallback<KwList<ArtistInfo>> callback);

    RequestHandle fetchStartUpConfig(DataCallback<StartUpConfig> callback);

    /**
     * Changes follow state through an int action code; setUserFollow does the same for a user
     * given by a String id.
     */
    RequestHandle setArtistFollow(ArtistInfo artist, int action, DataCallback<Boolean> callback);

    RequestHandle fetchHomeData(DataCallback<FreeTrialItem> callback);

    /**
     * Delivers the resulting CollectState for the item named by the given CollectStatusType and
     * id.
     */
    RequestHandle updateCollectStatus(CollectStatusType statusType, long id, DataCallback<CollectState> callback);

    RequestHandle fetchHotAlbums(DataCallback<List<AlbumInfo>> callback);

    RequestHandle fetchPlaylistMusic(long playlistId, int pageIndex, int pageSize, DataCallback<KwList<Music>> callback);

    RequestHandle fetchAlbumInfo(long albumId, DataCallback<AlbumInfo> callback);

    RequestHandle fetchBillboardsV2(int pageIndex, int pageSize, DataCallback<List<BillboardInfoV2>> callback);

    RequestHandle fetchHomePage(DataCallback<DialogConfig> callback);

    RequestHandle fetchBanner(DataCallback<List<CountedNameRequest>> callback);

    /**
     * Like fetchPlaylistMusic, this pages over a numeric list id, but it also takes a
     * FetchSongLitMusicType.
     */
    RequestHandle fetchSongListMusic(long songListId, int pageIndex, int pageSize, FetchSongLitMusicType musicType, DataCallback<KwList<Music>> callback);

    RequestHandle fetchHiResZones(DataCallback<List<HiResZone>> callback);

    RequestHandle fetchUserSongLists(long userId, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback);

    RequestHandle fetchFeedItems(int type, int pageIndex, int pageSize, DataCallback<List<PagedSearchRequest>> callback);

    /**
     * Takes only a count, with no page index, and delivers plain strings.
     */
    RequestHandle fetchKeywords(int count, DataCallback<List<String>> callback);

    RequestHandle fetchTags(String criteria, DataCallback<List<PayBarItem>> callback);

    /**
     * The parameter order here is name, count, pageIndex, unlike the pageIndex, pageSize order of
     * searchArtists and searchSongLists; swapping the two ints still compiles.
     */
    RequestHandle searchAlbums(String name, int count, int pageIndex, DataCallback<KwList<AlbumInfo>> callback);

    RequestHandle searchSongLists(String listName, int pageIndex, int pageSize, DataCallback<KwList<SongListInfo>> callback);

    RequestHandle fetchRecommendMusic(int pageIndex, int pageSize, DataCallback<List<Music>> callback);

    RequestHandle fetchArtistCategories(DataCallback<KwList<ArtistCategoryInfo>> callback);

    /**
     * Batch lookup by an array of music ids, delivered as a plain List.
     */
    RequestHandle fetchMusicByIds(long[] musicIds, DataCallback<List<Music>> callback);

    RequestHandle setUserFollow(String userId, int action, DataCallback<Boolean> callback);
}
