/*
 * Loads hi-res zones and their song pages for the view and turns each reply into one view call.
 * loadZones, loadAlbums and loadAlbumSongs each start a request and keep its handle in
 * pendingRequests. Replies come back through callback objects or an inline callback. The handlers
 * do nothing while no view is attached; otherwise they show an empty or mapped error state, or tag
 * the songs with the source type and show them. onDestroy cancels the kept handles.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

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
import java.util.Iterator;
import java.util.List;

class HiResZonePresenter extends BasePresenter<HiResZoneView> {
    /**
     * Each load method appends one handle here, and onDestroy cancels and removes them.
     */
    private final List<RequestHandle> pendingRequests = new ArrayList<>();

    HiResZonePresenter() {
    }

    /**
     * Static entry that HiResZoneSongListCallback uses to reach the private songs handler.
     */
    public static void applySongsResult(HiResZonePresenter presenter, SourceType sourceType, long albumId, ApiResult apiResult) {
        presenter.handleSongsResult(sourceType, albumId, apiResult);
    }

    /**
     * Static entry that HiResZoneListCallback uses to reach the private zones handler.
     */
    public static void applyZonesResult(HiResZonePresenter presenter, ApiResult apiResult) {
        presenter.handleZonesResult(apiResult);
    }

    private void handleSongsResult(SourceType sourceType, long albumId, ApiResult<KwList<Music>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is set and SwordProxy reports the call as supported, the body is
        // skipped. Otherwise it runs only while a view is attached, since every branch calls the
        // view.
        if (!(switches1 != null && (switches1[480] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sourceType, Long.valueOf(albumId), apiResult}, this, 3845).isSupported)
                && getView() != null) {
            if (apiResult.isSuccess()) {
                KwList<Music> songList = apiResult.getData();
                // A null list and a list of size 0 both count as empty, so a successful reply with
                // zero songs shows the empty state instead of an empty list.
                if (songList == null || songList.size() == 0) {
                    getView().showSongsError(STATE_EMPTY);
                    return;
                }
                // Songs are tagged with the caller's source type before display, and the true flag
                // is passed through as is.
                MusicActionUtils.applySourceTypeToMusics(songList.getItems(), sourceType, true);
                getView().showSongs(songList.getItems(), albumId);
                return;
            }
            // A failed reply passes its code through mapErrorCode to pick the error state.
            getView().showSongsError(BasePresenter.mapErrorCode(apiResult.getCode()));
        }
    }

    private void handleZonesResult(ApiResult<List<HiResZone>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[481] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(apiResult, this, 3852).isSupported)
                && getView() != null) {
            if (apiResult.getCode() == ApiResult.CODE_SUCCESS) {
                List<HiResZone> zones = (List) apiResult.getData();
                if (zones == null || zones.size() == 0) {
                    // Here STATE_EMPTY goes through mapErrorCode before it reaches the view.
                    getView().showZonesError(BasePresenter.mapErrorCode(STATE_EMPTY));
                    return;
                } else {
                    getView().showZones(zones);
                    return;
                }
            }
            getView().showZonesError(BasePresenter.mapErrorCode(apiResult.getCode()));
        }
    }

    /**
     * Fetches one filtered song-list page of up to 100 items for zoneId. The inline callback below
     * does the same steps as handleSongsResult and reports zoneId to showSongs.
     */
    public void loadAlbumSongs(long zoneId, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[478] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Long.valueOf(zoneId), Integer.valueOf(page), sourceType}, this, 3831).isSupported)) {
            RequestHandle handle = OpenApi.fetchSongListMusic(zoneId, page, 100, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
                @Override
                public void deliver(ApiResult<KwList<Music>> apiResult) {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    // Same switch check as the outer methods. The view is checked again when the
                    // reply arrives, through the outer instance.
                    if (!(innerSwitches != null && (innerSwitches[476] >> 6 & 1) > 0
                            && SwordProxy.proxyOneArg(apiResult, this, 3815).isSupported)
                            && HiResZonePresenter.this.getView() != null) {
                        if (apiResult.isSuccess()) {
                            KwList<Music> songList = apiResult.getData();
                            if (songList == null || songList.size() == 0) {
                                HiResZonePresenter.this.getView().showSongsError(STATE_EMPTY);
                                return;
                            }
                            MusicActionUtils.applySourceTypeToMusics(songList.getItems(), sourceType, true);
                            HiResZonePresenter.this.getView().showSongs(songList.getItems(), zoneId);
                            return;
                        }
                        HiResZonePresenter.this.getView().showSongsError(BasePresenter.mapErrorCode(apiResult.getCode()));
                    }
                }
            });
            // The handle is kept so that onDestroy can cancel this request.
            this.pendingRequests.add(handle);
        }
    }

    /** Cancels and drops every pending request. */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[479] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3837).isSupported)) {
            super.onDestroy();
            // super.onDestroy() runs first. Then only non-null handles are cancelled and removed;
            // removing through the iterator avoids a ConcurrentModificationException.
            Iterator<RequestHandle> iterator = this.pendingRequests.iterator();
            while (iterator.hasNext()) {
                RequestHandle item = iterator.next();
                if (item != null) {
                    item.cancel();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Fetches an album page of up to 100 songs and uses zoneId as the album id. For example,
     * zoneId 42 becomes an AlbumInfo with id "42".
     */
    public void loadAlbums(long zoneId, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (!(switches1 != null && (switches1[479] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Long.valueOf(zoneId), Integer.valueOf(page), sourceType}, this, 3834).isSupported)) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setId(String.valueOf(zoneId));
            // The callback captures sourceType and zoneId, so the handler can tag the songs and
            // report the id back.
            RequestHandle handle = OpenApi.fetchAlbumMusic(albumInfo, page, 100, new HiResZoneSongListCallback(this, sourceType, zoneId));
            this.pendingRequests.add(handle);
        }
    }

    public void loadZones() {
        byte[] switches1 = SwordSwitches.switches1;
        // When no view is attached, no loading state is shown and no request is made.
        if (!(switches1 != null && (switches1[478] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 3825).isSupported)
                && getView() != null) {
            getView().showLoading();
            RequestHandle handle = OpenApi.fetchHiResZones(new HiResZoneListCallback(this));
            this.pendingRequests.add(handle);
        }
    }
}
