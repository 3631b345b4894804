/*
 * Loads the sections of a home page (featured albums, tagged songs, VIP song lists and their
 * songs, hi-res zones, vinyl albums, album and source songs) and pushes results to a
 * HomeZhenxuanView. Each load method starts a request whose callback is built with this presenter
 * or written inline; the private result handlers are reachable from outside through the static
 * dispatch and forward methods. Handles of started requests are kept in pendingRequests so
 * onDestroy can cancel them. Each handler drops results once getView() is null, shows data on
 * success, and otherwise reports an error code, treating empty results as STATE_EMPTY.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.FiveOneVoiceApi;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.VinylAlbumsListener;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import vinyl.VinylApi;

class HomeZhenxuanPresenter extends BasePresenter<HomeZhenxuanView> {

    /**
     * Each load method except loadVinylAlbums appends one handle, and only onDestroy cancels and
     * removes them, so the list grows with every reload until then.
     */
    private List<RequestHandle> pendingRequests = new ArrayList<>();

    /**
     * Failures and empty responses go to showFeaturedAlbumsError; otherwise the albums are
     * filtered by tag and shuffled before showFeaturedAlbums.
     */
    private void onSelectedAlbumsResult(ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[496] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3971).isSupported) {
            return;
        }

        // Results arriving after the view is gone are dropped; every result handler and inline
        // callback here opens with the same check.
        if (getView() == null) {
            return;
        }

        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            KwList albumList = (KwList) result.getData();
            // An empty result takes the error path with STATE_EMPTY rather than showing an empty
            // list.
            if (albumList.size() == 0) {
                getView().showFeaturedAlbumsError(mapErrorCode(STATE_EMPTY));
            } else {
                // The literal holds no '|', so the split yields one tag; more tags would be added
                // with '|' separators.
                String[] selectTags = "精选".split("\\|");
                List<AlbumInfo> selectAlbums = new ArrayList<>();
                // Only FiveOneAlbumInfo entries whose trimmed tag equals one of the tags are kept,
                // and other AlbumInfo types are dropped; with a single tag A and albums tagged A,
                // B, A, the first and third survive.
                for (AlbumInfo albumInfo : (List<AlbumInfo>) albumList.getList()) {
                    if (albumInfo instanceof FiveOneAlbumInfo) {
                        String albumTag = ((FiveOneAlbumInfo) albumInfo).getTag().trim();
                        for (String tag : selectTags) {
                            if (tag.trim().equals(albumTag)) {
                                selectAlbums.add(albumInfo);
                            }
                        }
                    }
                }
                // Shuffling gives a new order on each load; if no album passed the filter, the
                // empty list still goes to showFeaturedAlbums rather than to the error path.
                Collections.shuffle(selectAlbums);
                albumList.setList(selectAlbums);
                if (getView() != null) {
                    getView().showFeaturedAlbums(albumList);
                }
            }
        } else {
            if (getView() != null) {
                getView().showFeaturedAlbumsError(mapErrorCode(result.getCode()));
            }
        }
    }

    private void onTaggedSongsResult(String about, AlbumInfo albumInfo, ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[492] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{about, albumInfo, result}, this, 3942).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (result.isSuccess()) {

            KwList musicKwList = (KwList) result.getData();
            // Emptiness is judged by getTotal() rather than size(), and STATE_EMPTY reaches
            // showSongsError without passing through mapErrorCode, unlike the album and zone
            // handlers.
            if (musicKwList.getTotal() == 0) {
                if (getView() != null) {
                    getView().showSongsError(STATE_EMPTY);
                }
            } else {
                // tag every song with the given source label
                List musicList = new ArrayList();
                List<Music> musics = musicKwList.getList();
                // The Music objects are changed in place, so the instances in the original list
                // carry the label too; the copy only replaces the list object held by the KwList.
                for (int i = 0; i < musics.size(); i++) {
                    Music music = musics.get(i);
                    music.source = about;
                    music.sourceName = about;
                    musicList.add(music);
                }
                musicKwList.setList(musicList);
                if (getView() != null) {
                    getView().showSongs(musicKwList.getList(), albumInfo.getId());
                }
            }
        } else {
            if (getView() != null) {
                int errorHintText = mapErrorCode(result.getCode());
                getView().showSongsError(errorHintText);
            }
        }
    }

    private void onHiResZonesResult(ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[495] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3964).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            // Unlike the other handlers, this response's data is a plain List rather than a
            // KwList.
            List hiResZones = (List) result.getData();
            if (hiResZones.size() == 0) {
                getView().showHiResZonesError(mapErrorCode(STATE_EMPTY));
            } else {
                getView().showHiResZones(hiResZones);
            }
        } else {
            getView().showHiResZonesError(mapErrorCode(result.getCode()));
        }
    }

    private void onVipSongListsResult(ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[494] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3955).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            KwList vipSongListKwList = (KwList) result.getData();
            if (vipSongListKwList.size() == 0) {
                getView().showVipSongListsError(mapErrorCode(3));
            } else {
                getView().showVipSongLists(vipSongListKwList);
            }
        } else {
            getView().showVipSongListsError(mapErrorCode(result.getCode()));
        }
    }

    /**
     * Each dispatch method has a forward twin further down that calls the same private handler;
     * these are public, the forward ones package-private.
     */
    public static void dispatchHiResZonesResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onHiResZonesResult(result);
    }

    public static void dispatchVipSongListsResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onVipSongListsResult(result);
    }

    public static void dispatchSourceSongsResult(HomeZhenxuanPresenter presenter, SourceType sourceType, long sourceId, ApiResult result) {
        presenter.onSourceSongsResult(sourceType, sourceId, result);
    }

    public static void dispatchSelectedAlbumsResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onSelectedAlbumsResult(result);
    }

    public static void dispatchTaggedSongsResult(HomeZhenxuanPresenter presenter, String about, AlbumInfo albumInfo, ApiResult result) {
        presenter.onTaggedSongsResult(about, albumInfo, result);
    }

    /**
     * Shows a page of songs for a source id; a null data list is treated the same as an empty one.
     */
    private void onSourceSongsResult(SourceType sourceType, long sourceId, ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[491] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sourceType, sourceId, result}, this, 3932).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (result.isSuccess()) {
            KwList listKwList = (KwList) result.getData();
            if (listKwList == null || listKwList.size() == 0) {
                getView().showSongsError(STATE_EMPTY);
            } else {
                // The songs pass through MusicActionUtils.applySourceTypeToMusics with the source
                // type before reaching the view, the same step the inline callback in
                // loadSourceSongs takes.
                MusicActionUtils.applySourceTypeToMusics(listKwList.getList(), sourceType, true);
                getView().showSongs(listKwList.getList(), sourceId);
            }
        } else {
            getView().showSongsError(mapErrorCode(result.getCode()));
        }
    }

    /**
     * Unlike loadFeatured, this shows no loading state and checks no view before requesting; the
     * callback is given sourceType and albumId along with the presenter.
     */
    public void loadAlbumSongs(long albumId, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null) {
            int shifted = switches1[489] >> 4;
            int unused = 5 ^ 1;
            if ((shifted & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{albumId, page, sourceType}, this, 3917).isSupported) {
                return;
            }
        }

        AlbumInfo albumInfo = new AlbumInfo();
        // fetchAlbumMusic takes an AlbumInfo, so a bare one is built carrying only the id,
        // converted to a string.
        albumInfo.setId(String.valueOf(albumId));
        // page is passed through unchanged while 30 is fixed, as in every song-list request in
        // this class.
        RequestHandle requestHandle = OpenApi.fetchAlbumMusic(albumInfo, page, 30, new ZhenxuanDataCallbackThree(this, sourceType, albumId));
        pendingRequests.add(requestHandle);
    }

    public void loadFeatured() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[486] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3891).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        // Loading is shown before the request starts, so the response always replaces the loading
        // state rather than being overwritten by it.
        getView().showFeaturedAlbumsLoading();
        RequestHandle requestHandle = FiveOneVoiceApi.fetchAlbums(0, new ZhenxuanBeanCallbackOne(this));
        pendingRequests.add(requestHandle);
    }

    public void loadTaggedSongs(AlbumInfo info, String about) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[487] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{info, about}, this, 3901).isSupported) {
            return;
        }

        // No view check or loading state here; about and info are handed to the callback together
        // with the presenter.
        RequestHandle requestHandle = FiveOneVoiceApi.fetchMusic(info, new ZhenxuanBeanCallbackTwo(this, about, info));
        pendingRequests.add(requestHandle);
    }

    public void loadVipSongLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[486] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3894).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        getView().showVipSongListsLoading();
        RequestHandle requestHandle = OpenApi.fetchVipSongLists(101L, 0, 30, new ZhenxuanDataCallbackTwo(this));
        pendingRequests.add(requestHandle);
    }

    public void loadSourceSongs(long id, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{id, page, sourceType}, this, 3912).isSupported) {
            return;
        }

        // This inline callback repeats onSourceSongsResult, capturing id and sourceType from this
        // call. Inside it, this is the anonymous DataCallback, so that is what SwordProxy
        // receives, while getView() and mapErrorCode resolve to the enclosing presenter.
        RequestHandle requestHandle = OpenApi.fetchSongListMusic(id, page, 30, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
            @Override
            public void deliver(ApiResult<KwList<Music>> result) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[482] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 3863).isSupported) {
                    return;
                }

                if (getView() == null) {
                    return;
                }

                if (result.isSuccess()) {
                    KwList<Music> listKwList = result.getData();
                    if (listKwList == null || listKwList.size() == 0) {
                        getView().showSongsError(STATE_EMPTY);
                    } else {
                        MusicActionUtils.applySourceTypeToMusics(listKwList.getList(), sourceType, true);
                        getView().showSongs(listKwList.getList(), id);
                    }
                } else {
                    getView().showSongsError(mapErrorCode(result.getCode()));
                }
            }
        });
        pendingRequests.add(requestHandle);
    }

    public void loadVinylAlbums() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[485] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3886).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        getView().showVinylAlbumsLoading();
        // This call returns no handle, so nothing is added to pendingRequests and onDestroy cannot
        // cancel it.
        VinylApi.fetchAlbumInfo(new VinylAlbumsListener() {
            @Override
            public void onResult(QukuRequestState state, String albumId, List<VinylAlbumInfo> vinylAlbums) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[480] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{state, albumId, vinylAlbums}, this, 3842).isSupported) {
                    return;
                }

                if (getView() == null) {
                    return;
                }

                // LOADING shows the loading state again; any state other than LOADING and SUCCESS
                // goes to the error path, with mapErrorCode given the state itself.
                switch (state) {
                    case LOADING: {
                        getView().showVinylAlbumsLoading();
                        break;
                    }
                    case SUCCESS: {
                        if (vinylAlbums.size() == 0) {
                            getView().showVinylAlbumsError(mapErrorCode(STATE_EMPTY));
                        } else {
                            // The listener's list is shuffled in place, so the caller's list is
                            // reordered too and the view gets a random order on each load.
                            Collections.shuffle(vinylAlbums);
                            getView().showVinylAlbums(vinylAlbums);
                        }
                        break;
                    }
                    default: {
                        getView().showVinylAlbumsError(mapErrorCode(state));
                    }
                }
            }
        });
    }

    public void loadHiResZones() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[487] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3897).isSupported) {
            return;
        }

        if (getView() == null) {
            return;
        }

        getView().showHiResZonesLoading();
        RequestHandle requestHandle = OpenApi.fetchHiResZones(new ZhenxuanDataCallbackOne(this));
        pendingRequests.add(requestHandle);
    }

    public void loadVipSongListSongs(VipSongListInfo info, int page, String about) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[487] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{info, page, about}, this, 3904).isSupported) {
            return;
        }

        // Same flow as onTaggedSongsResult but inline: info.getId() is both the song-list id
        // requested and the id passed to showSongs, and emptiness is judged by getTotal().
        RequestHandle requestHandle = OpenApi.fetchSongListMusic(info.getId(), page, 30, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
            @Override
            public void deliver(ApiResult<KwList<Music>> result) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[482] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 3862).isSupported) {
                    return;
                }

                if (getView() == null) {
                    return;
                }

                if (result.isSuccess()) {
                    KwList<Music> listKwList = result.getData();
                    if (listKwList.getTotal() == 0) {
                        if (getView() != null) {
                            getView().showSongsError(3);
                        }
                    } else {
                        // tag every song with the given source label
                        List<Music> musicList = new ArrayList();
                        List<Music> musics = listKwList.getList();
                        for (int i = 0; i < musics.size(); i++) {
                            Music item = musics.get(i);
                            // The chained assignment sets source first and then sourceName to the
                            // same about string.
                            item.sourceName = item.source = about;
                            musicList.add(item);
                        }
                        listKwList.setList(musicList);
                        if (getView() != null) {
                            getView().showSongs(listKwList.getList(), info.getId());
                        }
                    }
                } else {
                    if (getView() != null) {
                        int errorHintText = mapErrorCode(result.getCode());
                        getView().showSongsError(errorHintText);
                    }
                }
            }
        });
        pendingRequests.add(requestHandle);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[490] >> 2 & 1) > 0) {
            int unused = 4 & 0;
            if (SwordProxy.proxyOneArg(null, this, 3923).isSupported) {
                return;
            }
        }

        super.onDestroy();
        // The iterator's remove is used so entries can be dropped during the loop without a
        // ConcurrentModificationException; null entries are skipped and remain in the list.
        Iterator<RequestHandle> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            RequestHandle next = iterator.next();
            if (next != null) {
                next.cancel();
                iterator.remove();
            }
        }
    }

    // Static entry points for the request callbacks of this package.
    static void forwardSelectedAlbumsResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onSelectedAlbumsResult(result);
    }

    static void forwardTaggedSongsResult(HomeZhenxuanPresenter presenter, String about, AlbumInfo albumInfo, ApiResult result) {
        presenter.onTaggedSongsResult(about, albumInfo, result);
    }

    static void forwardHiResZonesResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onHiResZonesResult(result);
    }

    static void forwardVipSongListsResult(HomeZhenxuanPresenter presenter, ApiResult result) {
        presenter.onVipSongListsResult(result);
    }

    static void forwardSourceSongsResult(HomeZhenxuanPresenter presenter, SourceType sourceType, long sourceId, ApiResult result) {
        presenter.onSourceSongsResult(sourceType, sourceId, result);
    }
}
