/*
 * Loads hi-res content for the view. loadAlbumSongs and loadAlbumInfo fetch an album in pages of
 * 30. searchZone fetches the hi-res zones and keeps the one whose title matches the keyword. Each
 * request handle goes to addRequest, and results return through DataCallback objects. Result
 * handling ignores results once the view is gone and shows an empty state when there is no data.
 * It maps failed codes with mapErrorCode, and otherwise stamps songs with the source type before
 * showSongs.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class HiResAlbumPresenter extends BasePresenter<HiResAlbumView> {
    private final List<RequestHandle> pendingRequests = new ArrayList<>();

    /**
     * Static entry point that AlbumMusicCallback uses to reach the private handler.
     */
    public static void onAlbumSongsResult(HiResAlbumPresenter presenter, SourceType sourceType, long albumId, ApiResult<KwList<Music>> apiResut) {
        presenter.handleSongsResponse(sourceType, albumId, apiResut);
    }

    private void handleSongsResponse(SourceType sourceType, long albumId, ApiResult<KwList<Music>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sourceType, albumId, apiResult}, this, 3775).isSupported) {
            return;
        }
        // A result that arrives after the view has detached is discarded.
        if (getView() == null) return;
        if (apiResult.isSuccess()) {
            KwList<Music> items = apiResult.getData();
            // Null data and an empty list both show STATE_EMPTY, which is passed directly rather
            // than through mapErrorCode.
            if (items == null || items.size() == 0) {
                getView().showError(STATE_EMPTY);
                return;
            }
            // Each Music is stamped with the source type given to the load call before it is
            // shown.
            MusicActionUtils.applySourceTypeToMusics(items.getItems(), sourceType, true);
            getView().showSongs(items.getItems(), albumId);
        } else {
            getView().showError(mapErrorCode(apiResult.getCode()));
        }
    }

    /**
     * Static entry point that ZoneSearchCallback uses to reach the private handler.
     */
    public static void onZoneSearchResult(HiResAlbumPresenter presenter, String keyword, ApiResult<List<HiResZone>> apiResult) {
        presenter.handleZoneSearchResponse(keyword, apiResult);
    }

    private void handleZoneSearchResponse(String keyword, ApiResult<List<HiResZone>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[472] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{keyword, apiResult}, this, 3779).isSupported) {
            return;
        }
        if (getView() == null) return;
        // This path tests success by comparing the code with CODE_SUCCESS, while the song paths
        // use isSuccess.
        if (apiResult.getCode() == ApiResult.CODE_SUCCESS) {
            List<HiResZone> list = apiResult.getData();
            if (list == null || list.size() == 0) {
                getView().showError(mapErrorCode(STATE_EMPTY));
                return;
            }
            // The first zone whose title equals the keyword exactly wins; for zones titled A, B, A
            // and keyword A, the first A is shown. If no zone matches, the loop falls through to
            // the empty state.
            for (HiResZone zone : list) {
                if (zone.getTitle().equals(keyword)) {
                    getView().showZone(zone);
                    return;
                }
            }

            getView().showError(mapErrorCode(STATE_EMPTY));
        } else {
            getView().showError(mapErrorCode(apiResult.getCode()));
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[471] >> 3 & 1) > 0) {
            int unusedMask = 4 & 0;
            if (SwordProxy.proxyOneArg(null, this, 3772).isSupported) {
                return;
            }
        }
        super.onDestroy();
    }

    /**
     * Inline version of handleSongsResponse in an anonymous callback. The page size is fixed at 30
     * and the fetch type is Filter.
     */
    public void loadAlbumSongs(long albumId, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumId, page, sourceType}, this, 3762).isSupported) {
            return;
        }
        RequestHandle handle = OpenApi.fetchSongListMusic(albumId, page, 30, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
            @Override
            public void deliver(ApiResult<KwList<Music>> result) {
                byte[] callbackSwitches = SwordSwitches.switches1;
                if (callbackSwitches != null && (callbackSwitches[502] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 4024).isSupported) {
                    return;
                }
                if (getView() == null) return;
                if (result.isSuccess()) {
                    KwList<Music> items = result.getData();
                    if (items == null || items.size() == 0) {
                        getView().showError(STATE_EMPTY);
                        return;
                    }
                    MusicActionUtils.applySourceTypeToMusics(items.getItems(), sourceType, true);
                    getView().showSongs(items.getItems(), albumId);
                } else {
                    getView().showError(mapErrorCode(result.getCode()));
                }
            }
        });
        // The handle is kept through the base presenter's addRequest.
        addRequest(handle);
    }

    public void loadAlbumInfo(long albumId, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[470] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumId, page, sourceType}, this, 3767).isSupported) {
            return;
        }
        // fetchAlbumMusic takes an AlbumInfo, so a new one is built carrying only the id, as a
        // string.
        AlbumInfo info = new AlbumInfo();
        info.setId(String.valueOf(albumId));
        RequestHandle handle = OpenApi.fetchAlbumMusic(info, page, 30, new AlbumMusicCallback(this, sourceType, albumId));
        addRequest(handle);
    }

    public void searchZone(String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[469] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(keyword, this, 3759).isSupported) {
            return;
        }
        // Without a view nothing is requested; otherwise the status view is hidden before the
        // fetch starts.
        if (getView() == null) return;
        getView().hideStatusView();
        // The keyword is not sent with the request; it rides in the callback and filters the
        // returned zone list.
        RequestHandle handle = OpenApi.fetchHiResZones(new ZoneSearchCallback(this, keyword));
        addRequest(handle);
    }
}
