/*
 * Loads VIP song-list pages, the songs of a chosen list and VIP banner ads, and reports each
 * outcome to the attached VipSongListView. A page request shows loading and its response is routed
 * by code: zero leads to the list or empty state 3, anything else to showState. Song responses tag
 * every Music with the category name before delivery. Every direct getView() call is null-checked,
 * so results arriving after the view detaches are dropped, and onDestroy cancels both tracked
 * requests.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.VipSongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import app.ads.SongRecord;
import cn.zenrevik.commercialization.AdManager;
import adapi.AdApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class VipSongListPresenter extends BasePresenter<VipSongListView> {
    /**
     * Handles kept so onDestroy can cancel an in-flight page or song request.
     */
    private RequestHandle songListRequest;
    private RequestHandle musicRequest;

    private void dispatchResponse(ApiResult response) {
        // When this switch bit is set and SwordProxy reports the call as supported, the proxy has
        // handled it and the body is skipped; most methods here open this way.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[511] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 4093).isSupported) {
            return;
        }
        int errCode = response.getCode();
        // Code 0 means success; any other code is passed to showState unchanged as the view state.
        if (errCode == 0) {
            handleSongListResponse(response);
        } else {
            showState(errCode);
        }
    }

    public static void onResponse(VipSongListPresenter self, ApiResult response) {
        self.dispatchResponse(response);
    }

    private void handleAdsResponse(ApiResult<List<SongRecord>> response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[508] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 4068).isSupported) {
            return;
        }
        // A null response, null data or an empty list all count as no ads and lead to onEmpty.
        if (response == null || response.getData() == null || response.getData().size() <= 0) {
            if (getView() != null) {
                getView().onEmpty();
            }
        } else if (getView() != null) {
            getView().onAdsLoaded(response.getData());
        }
    }

    private void handleSongListResponse(ApiResult<KwList<VipSongListInfo>> response) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[509] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(response, this, 4079).isSupported) {
            return;
        }
        // A success code must carry a list; size 0 maps to state 3, the same code
        // handleMusicResponse sends to showError for an empty song list.
        KwList<VipSongListInfo> data = response.getData();
        if (data.size() == 0) {
            showState(3);
        } else {
            showSongLists(data);
        }
    }

    private void handleMusicResponse(ApiResult<KwList<Music>> response, VipSongListInfo songListInfo, String catName) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[509] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{response, songListInfo, catName}, this, 4074).isSupported) {
            return;
        }
        KwList<Music> data = (KwList<Music>)response.getData();
        // Emptiness is judged by the total count, not by the size of this page.
        if (data.getTotal() == 0) {
            if (getView() != null) {
                getView().showError(3);
            }
        } else {
            // Each Music gets catName as both source and playSource, and the new list replaces the
            // items in the same KwList before it reaches the view.
            List<Music> items = new ArrayList<>();
            List<Music> list = data.getItems();
            for (int i = 0; i < list.size(); i++) {
                Music music = list.get(i);
                music.source = catName;
                music.playSource = catName;
                items.add(music);
            }
            data.setItems(items);
            if (getView() != null) {
                getView().onSongsLoaded(data, songListInfo);
            }
        }
    }

    public void loadSongLists(int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[506] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 4052).isSupported) {
            return;
        }
        super.showLoading();
        // The handle is stored for onDestroy; the response returns through
        // SongListResponseForwarder to dispatchResponse.
        this.songListRequest = OpenApi.fetchVipSongLists(101L, page, pageSize, new SongListResponseForwarder(this));
    }

    public void loadAds() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[508] & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4065).isSupported) {
            return;
        }
        // Requests ads for the VIP_BANNER slot id; the callback only forwards the result to
        // handleAdsResponse.
        AdApi.fetchAds(AdType.VIP_BANNER.getId(), new DataCallback<List<SongRecord>>() {
            @Override // cn.zenrevik.open.DataCallback
            public void deliver(ApiResult<List<SongRecord>> response) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[504] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(response, this, 4036).isSupported) {
                    return;
                }
                handleAdsResponse(response);
            }
        });
    }

    public void loadSongListMusic(final VipSongListInfo songListInfo, int page, final String catName) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[507] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songListInfo, page, catName}, this, 4060).isSupported) {
            return;
        }
        // Always requests 100 songs per page with the Filter type; the callback captures
        // songListInfo and catName so the result is tied to the list that asked for it.
        this.musicRequest = OpenApi.fetchSongListMusic(songListInfo.getId(), page, 100, FetchSongLitMusicType.Filter,
                new DataCallback<KwList<Music>>() {
                    @Override // cn.zenrevik.open.DataCallback
                    public void deliver(ApiResult<KwList<Music>> response) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[506] & 1) > 0
                                && SwordProxy.proxyOneArg(response, this, 4049).isSupported) {
                            return;
                        }
                        // Failures pass their code through mapErrorCode before showError, whereas
                        // page-request failures give the raw code to showState.
                        if (response.isSuccess()) {
                            handleMusicResponse(response, songListInfo, catName);
                        } else if (getView() != null) {
                            getView().showError(BasePresenter.mapErrorCode(response.getCode()));
                        }
                    }
        });
    }

    public void showSongLists(KwList<VipSongListInfo> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[510] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 4085).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListsLoaded(data);
        }
    }

    @Override // cn.zenrevik.mvp.presenter.BasePresenter
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[511] & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4089).isSupported) {
            return;
        }
        // After the base teardown, both handles are cancelled and nulled, so a repeated onDestroy
        // finds nothing left to cancel.
        super.onDestroy();
        if (this.songListRequest != null) {
            this.songListRequest.cancel();
            this.songListRequest = null;
        }
        if (this.musicRequest != null) {
            this.musicRequest.cancel();
            this.musicRequest = null;
        }
    }
}
