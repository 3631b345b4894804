/*
 * Loads a page of artists filtered by an ArtistTypeV2 chosen from mediaType, plus an optional key.
 * Each call cancels the previous request, and detachView cancels the last one. Results pass
 * through handleArtists, which shows STATE_EMPTY for zero items or hands the list to a
 * still-attached view.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.RequestHandle;

import mvpview.ArtistResultView;

public class ArtistSearchPresenter extends BasePresenter<ArtistResultView> {
    /**
     * The most recent getArtistList handle, replaced on every search.
     */
    private RequestHandle request;

    private void handleArtists(KwList<ArtistInfo> artists) {
        if (artists.getCount() == 0) {
            showState(STATE_EMPTY);
        } else {
            notifyArtists(artists);
        }
    }

    private void notifyArtists(KwList<ArtistInfo> artists) {
        if (getView() != null) {
            getView().onDataLoaded(artists);
        }
    }


    @Override
    public void detachView() {
        super.detachView();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * The type is the first ArtistTypeV2 whose id equals mediaType. When none matches, null is
     * passed to getArtistList.
     */
    public void searchArtists(int mediaType, String key, int pageNo, int pageSize) {
        super.showLoading();
        ArtistTypeV2 artitsType = null;
        ArtistTypeV2[] options = ArtistTypeV2.values();
        for (int i = 0; i < options.length; i++) {
            if (options[i].getId() == mediaType) {
                artitsType = options[i];
                break;
            }
        }
        // Cancelled before being replaced, so at most one request is held at a time.
        if (request != null) {
            request.cancel();
        }
        // "热" (hot) asks for the list without a key filter
        request = OpenApi.getArtistList(artitsType, "热".equals(key) ? null : key, pageNo, pageSize,
                new DataCallback<KwList<ArtistInfo>>() {
                    @Override
                    public void deliver(ApiResult<KwList<ArtistInfo>> data) {
                        if (data.isSuccess()) {
                            KwList<ArtistInfo> artists = data.getData();
                            handleArtists(artists);
                        } else {
                            // The error code is passed straight to showState.
                            showState(data.getErrorCode());
                        }
                    }
                });
    }
}
