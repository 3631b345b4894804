/*
 * Loads the music library screen's data and hands results to a MusicLibView, checking for an
 * attached view before each view call. loadData starts three requests together, for categories,
 * billboards and artist categories. Each callback counts its answer and stores either the data or
 * the error code. dispatchIfReady shows the library or an error only after the third answer. The
 * other entry points each fetch one thing: albums, album tracks, billboard tracks, category tracks
 * through a first song list, and ads through AdResultCallback.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.ads.SongRecord;
import adapi.AdApi;
import adevent.AdEventBuilder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class MusicLibPresenter extends BasePresenter<MusicLibView> {
    private static final String TAG = "e";
    /**
     * The three loadData results. Each stays null until its request succeeds, which is how
     * dispatchIfReady detects a failure.
     */
    KwList<ArtistCategoryInfo> artists;
    List<BillboardInfoV2> billboards;
    /**
     * Number of loadData answers received, whether they succeeded or failed; loadData resets it to
     * 0.
     */
    int completedRequests;
    /**
     * Code of the most recent failed loadData request, shown when any of the three results is
     * missing.
     */
    private int errorCode;
    List<KwList<CategoryListInfo>> sheets;

    // Shows the library once all three requests have finished
    private void dispatchIfReady() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[544] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 4355).isSupported) {
            // Fewer than three answers means a request is still pending, so nothing is shown yet.
            if (this.completedRequests < 3) {
                return;
            }
            // A null result means that request failed. For example, if categories fail with code 5
            // and the other two succeed, sheets is still null at the third answer, so showError(5)
            // runs. With two failures, the code of whichever failed last is shown.
            if (this.sheets == null || this.billboards == null || this.artists == null) {
                if (getView() != null) {
                    getView().showError(this.errorCode);
                    return;
                }
                return;
            }
            showLibraryData(this.sheets, this.billboards, this.artists);
        }
    }

    /**
     * Handles the ad answer routed from AdResultCallback. A successful, non-empty list reports an
     * event for its first record and is shown for adType. A failure, a null list or an empty list
     * shows the ad error for that type.
     */
    private void handleAdResult(AdType adType, ApiResult apiResult) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[565] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{adType, apiResult}, this, 4523).isSupported) {
            if (apiResult.isSuccess()) {
                // The data is cast unchecked to a SongRecord list.
                List<SongRecord> list = (List) apiResult.getData();
                if (list == null || list.size() <= 0) {
                    if (getView() != null) {
                        getView().showAdError(adType);
                    }
                } else {
                    // Only the first record is reported, once per answer, before the list is
                    // shown. The report is made even when no view is attached.
                    AdReporter.report(AdEventBuilder.build(list.get(0), 0), "");
                    if (getView() != null) {
                        getView().showAds(list, adType);
                    }
                }
            } else if (getView() != null) {
                getView().showAdError(adType);
            }
        }
    }

    /**
     * Fetches one song list's tracks with arguments 0 and 100 and the Filter type. On success the
     * result goes to handleSongListMusic with the same source path; on failure the song list error
     * is shown with the response code and logged.
     */
    private void loadSongListMusic(SongListInfo songListInfo, final String sourcePath) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[550] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{songListInfo, sourcePath}, this, 4407).isSupported) {
            OpenApi.fetchSongListMusic(songListInfo.getId(), 0, 100, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[542] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4339).isSupported) {
                        if (apiResult.isSuccess()) {
                            MusicLibPresenter.this.handleSongListMusic(apiResult.getData(), sourcePath);
                            return;
                        }
                        MusicLibPresenter.this.showSongListError(apiResult.getCode());
                        KwLogger.error("kuwolog", "请求歌手分类：" + apiResult.getCode() + apiResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Billboard track failures end up here, and the error is shown only if a view is attached.
     */
    private void showMusicError(int code) {
        byte[] bArr = SwordSwitches.switches1;
        if ((bArr == null || ((bArr[547] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(code), this, 4383).isSupported) && getView() != null) {
            getView().showMusicError(code);
        }
    }

    /**
     * A billboard answer with a total of 0 or less shows error code 3. Otherwise the items are
     * passed with sourcePath to MusicActionUtils.applySourcePath and then shown.
     */
    private void handleBillboardMusic(KwList<Music> kwList, String sourcePath) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[546] >> 7) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{kwList, sourcePath}, this, 4376).isSupported) {
            // The decision uses the reported total, not the size of the item list.
            if (kwList.getTotal() <= 0) {
                showMusicError(3);
            } else if (getView() != null) {
                MusicActionUtils.applySourcePath(kwList.getItems(), sourcePath, true);
                getView().showBillboardMusic(kwList);
            }
        }
    }

    private void showSongListError(int code) {
        byte[] bArr = SwordSwitches.switches1;
        if ((bArr == null || ((bArr[564] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(code), this, 4514).isSupported) && getView() != null) {
            getView().showSongListError(code);
        }
    }

    /**
     * Same flow as handleBillboardMusic, but it reports through the song list error and the song
     * list display.
     */
    private void handleSongListMusic(KwList<Music> kwList, String sourcePath) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[563] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{kwList, sourcePath}, this, 4508).isSupported) {
            if (kwList.getTotal() <= 0) {
                showSongListError(3);
            } else if (getView() != null) {
                MusicActionUtils.applySourcePath(kwList.getItems(), sourcePath, true);
                getView().showSongListMusic(kwList);
            }
        }
    }

    /**
     * Static entry used by AdResultCallback to reach the private ad handler.
     */
    public static void onAdResult(MusicLibPresenter musicLibPresenter, AdType adType, ApiResult apiResult) {
        musicLibPresenter.handleAdResult(adType, apiResult);
    }

    public void loadData() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[543] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 4348).isSupported) {
            super.showLoading();
            // The counter is reset and the three results cleared before the requests start, so
            // dispatchIfReady waits for three new answers.
            this.completedRequests = 0;
            this.sheets = null;
            this.billboards = null;
            this.artists = null;
            // The three answers may arrive in any order. Each callback counts itself before
            // calling dispatchIfReady, so only the last one to arrive triggers the display.
            // Failures are counted too, or the counter would never reach three.
            OpenApi.fetchCategories(new DataCallback<List<KwList<CategoryListInfo>>>() {
                @Override
                public void deliver(ApiResult<List<KwList<CategoryListInfo>>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4333).isSupported) {
                        MusicLibPresenter.this.completedRequests++;
                        if (apiResult.isSuccess()) {
                            MusicLibPresenter.this.sheets = apiResult.getData();
                        } else {
                            KwLogger.error("kuwolog", "请求歌单失败：" + apiResult.getCode() + apiResult.getMessage());
                            MusicLibPresenter.this.errorCode = apiResult.getCode();
                        }
                        MusicLibPresenter.this.dispatchIfReady();
                    }
                }
            });
            OpenApi.fetchBillboards(0, 10, new DataCallback<List<BillboardInfoV2>>() {
                @Override
                public void deliver(ApiResult<List<BillboardInfoV2>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4334).isSupported) {
                        MusicLibPresenter.this.completedRequests++;
                        if (apiResult.isSuccess()) {
                            MusicLibPresenter.this.billboards = apiResult.getData();
                        } else {
                            KwLogger.error("kuwolog", "请求排行榜失败：" + apiResult.getCode() + apiResult.getMessage());
                            MusicLibPresenter.this.errorCode = apiResult.getCode();
                        }
                        MusicLibPresenter.this.dispatchIfReady();
                    }
                }
            });
            OpenApi.fetchArtistCategories(new DataCallback<KwList<ArtistCategoryInfo>>() {
                @Override
                public void deliver(ApiResult<KwList<ArtistCategoryInfo>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 2) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4331).isSupported) {
                        MusicLibPresenter.this.completedRequests++;
                        if (apiResult.isSuccess()) {
                            MusicLibPresenter.this.artists = apiResult.getData();
                        } else {
                            KwLogger.error("kuwolog", "请求歌手分类：" + apiResult.getCode() + apiResult.getMessage());
                            MusicLibPresenter.this.errorCode = apiResult.getCode();
                        }
                        MusicLibPresenter.this.dispatchIfReady();
                    }
                }
            });
        }
    }

    /**
     * Each call builds a new AdResultCallback carrying its adType, so answers to requests for
     * different ad types are kept apart.
     */
    public void loadAd(AdType adType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[564] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(adType, this, 4517).isSupported) {
            AdApi.fetchAds(adType.getId(), new AdResultCallback(this, adType));
        }
    }

    /**
     * Fetches a page of album tracks. On success, each track gets a playPath and a sourcePath from
     * sourceType before showAlbumMusic is called. On failure, showAlbumMusicError is called and
     * the failure is logged, and both happen only when a view is attached.
     */
    public void loadAlbumMusic(AlbumInfo albumInfo, int pageIndex, int pageSize, final SourceType sourceType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[549] >> 7) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{albumInfo, Integer.valueOf(pageIndex), Integer.valueOf(pageSize), sourceType}, this, 4400).isSupported) {
            OpenApi.fetchAlbumMusic(albumInfo, pageIndex, pageSize, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[542] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4341).isSupported) {
                        if (apiResult.isSuccess()) {
                            KwList<Music> musics = apiResult.getData();
                            // If the view has detached, the data is dropped without any other
                            // action.
                            if (MusicLibPresenter.this.getView() != null) {
                                List<Music> items = musics.getItems();
                                // A null or empty item list is left untouched, and the view still
                                // receives the KwList.
                                if (items != null && !items.isEmpty()) {
                                    ArrayList arrayList = new ArrayList();
                                    for (Music next : items) {
                                        // generatePath is called once for each of the two fields.
                                        next.playPath = sourceType.generatePath();
                                        next.sourcePath = sourceType.generatePath();
                                        arrayList.add(next);
                                    }
                                    // The rebuilt list holds the same Music objects, now tagged,
                                    // in the same order.
                                    musics.setItems(arrayList);
                                }
                                MusicLibPresenter.this.getView().showAlbumMusic(musics);
                                return;
                            }
                            return;
                        }
                        if (MusicLibPresenter.this.getView() != null) {
                            MusicLibPresenter.this.getView().showAlbumMusicError(apiResult.getCode());
                            KwLogger.error(MusicLibPresenter.TAG, "loadAlbumMusic errr" + apiResult.getData() + "msg:" + apiResult.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches a billboard's tracks with arguments 0 and 100. On success the result goes through
     * handleBillboardMusic; on failure the music error is shown with the response code and logged.
     */
    public void loadBillboardMusic(BillboardInfo billboardInfo, final String sourcePath) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[546] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{billboardInfo, sourcePath}, this, 4372).isSupported) {
            OpenApi.fetchBillboardMusic(billboardInfo, 0, 100, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4330).isSupported) {
                        if (apiResult.isSuccess()) {
                            MusicLibPresenter.this.handleBillboardMusic(apiResult.getData(), sourcePath);
                            return;
                        }
                        MusicLibPresenter.this.showMusicError(apiResult.getCode());
                        KwLogger.error("kuwolog", "请求歌手分类：" + apiResult.getCode() + apiResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Plays a category in two steps: it asks for the category's song lists with arguments 0 and 1,
     * then loads the tracks of the first list returned through loadSongListMusic with the same
     * source path.
     */
    public void loadCategoryMusic(CategoryListInfo categoryListInfo, final String sourcePath) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[549] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{categoryListInfo, sourcePath}, this, 4394).isSupported) {
            OpenApi.fetchSongLists(categoryListInfo.getId(), 0, 1, new DataCallback<KwList<SongListInfo>>() {
                @Override
                public void deliver(ApiResult<KwList<SongListInfo>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4335).isSupported) {
                        if (apiResult.isSuccess()) {
                            List<SongListInfo> items = apiResult.getData().getItems();
                            // A category with no song lists shows song list error 3, the same code
                            // used for empty track lists.
                            if (items == null || items.isEmpty()) {
                                MusicLibPresenter.this.showSongListError(3);
                                return;
                            }
                            MusicLibPresenter.this.loadSongListMusic(items.get(0), sourcePath);
                            return;
                        }
                        MusicLibPresenter.this.showSongListError(apiResult.getCode());
                        KwLogger.error("kuwolog", "请求歌手分类：" + apiResult.getCode() + apiResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches the album list. On success the list is shown; on failure the albums error is shown
     * and the failure logged. View calls are made only when a view is attached.
     */
    public void loadAlbums() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[548] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg((Object) null, this, 4389).isSupported) {
            OpenApi.fetchAlbums(new DataCallback<List<AlbumInfo>>() {
                @Override
                public void deliver(ApiResult<List<AlbumInfo>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[541] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 4332).isSupported) {
                        if (apiResult.isSuccess()) {
                            if (MusicLibPresenter.this.getView() != null) {
                                MusicLibPresenter.this.getView().showAlbums(apiResult.getData());
                            }
                        } else {
                            if (MusicLibPresenter.this.getView() != null) {
                                MusicLibPresenter.this.getView().showAlbumsError(apiResult.getCode());
                            }
                            KwLogger.error("kuwolog", "请求数字专辑：" + apiResult.getCode() + apiResult.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes the three loadData results to the view if one is attached.
     */
    public void showLibraryData(List<KwList<CategoryListInfo>> sheets, List<BillboardInfoV2> billboards, KwList<ArtistCategoryInfo> artistList) {
        byte[] bArr = SwordSwitches.switches1;
        if ((bArr == null || ((bArr[545] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{sheets, billboards, artistList}, this, 4366).isSupported) && getView() != null) {
            getView().showLibraryData(sheets, billboards, artistList);
        }
    }
}
