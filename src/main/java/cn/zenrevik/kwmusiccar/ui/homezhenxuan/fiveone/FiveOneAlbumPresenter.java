/*
 * Loads albums and album tracks for the view and turns each reply into a view call. fetchAlbums
 * and fetchTracks start requests whose callback objects come back through the static
 * onAlbumsResult and onTracksResult hooks into the private handlers. Album replies are filtered by
 * category before showAlbums, track replies are stamped with a source tag before showTracks, and
 * failures become error states. Both request handles are kept so cancelRequests can stop whatever
 * is still running.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FiveOneVoiceApi;
import cn.zenrevik.open.base.RequestHandle;

import java.util.ArrayList;
import java.util.List;

class FiveOneAlbumPresenter extends BasePresenter<FiveOneAlbumView> {
    private RequestHandle albumRequest, trackRequest;

    /**
     * Static hooks let the separate callback classes reach the private handlers.
     */
    public static void onTracksResult(FiveOneAlbumPresenter presenter, AlbumInfo albumInfo, String sourceTag, ApiResult result) {
        presenter.handleTracksResult(albumInfo, sourceTag, result);
    }

    public static void onAlbumsResult(FiveOneAlbumPresenter presenter, ApiResult result) {
        presenter.handleAlbumsResult(result);
    }

    public void fetchAlbums(int pageIndex) {
        super.showLoading();
        albumRequest = FiveOneVoiceApi.fetchAlbums(pageIndex, new FiveOneResultCallback(this));
    }

    public void fetchTracks(AlbumInfo albumInfo, final String sourceTag) {
        // The album and source tag travel inside the callback so the reply can be tied back to
        // them.
        trackRequest = FiveOneVoiceApi.fetchMusic(albumInfo, new FiveOneTracksResultCallback(this, albumInfo, sourceTag));
    }

    public void deliverAlbums(final KwList<AlbumInfo> albums) {
        // The view may have been detached while the request ran, so each view call is
        // null-checked.
        if (getView() != null) {
            getView().showAlbums(albums);
        }
    }

    private void deliverTracks(final ApiResult<KwList<Music>> result, final AlbumInfo albumInfo, final String sourceTag) {
        KwList<Music> data = result.getData();
        // A zero total is shown as the empty state instead of an empty track list.
        if (data.getTotal() == 0) {
            if (getView() != null) {
                getView().showError(STATE_EMPTY);
            }
        } else {
            List<Music> musicList = new ArrayList<>();
            final List<Music> musics = data.getItems();
            // Each track gets the caller's tag in both source fields, so tag T gives source T and
            // sourceDetail T; the copied list then replaces the items in the same KwList.
            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                music.source = sourceTag;
                music.sourceDetail = sourceTag;
                musicList.add(music);
            }
            data.setItems(musicList);
            if (getView() != null) {
                getView().showTracks(data, albumInfo);
            }
        }
    }

    @Override
    public void cancelRequests() {
        // Nulling the handles after cancel keeps a second call from cancelling them again.
        super.cancelRequests();
        if (albumRequest != null) {
            albumRequest.cancel();
            albumRequest = null;
        }
        if(trackRequest!=null){
            trackRequest.cancel();
            trackRequest = null;
        }
    }

    private void handleAlbumsResult(final ApiResult result) {
        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            parseAlbums(result);
        } else {
            // Any non-success code is passed on unchanged to showState.
            showState(result.getCode());
        }
    }

    private void handleTracksResult(AlbumInfo albumInfo, String sourceTag, ApiResult result) {
        if (result.isSuccess()) {
            deliverTracks(result, albumInfo, sourceTag);
        } else {
            if (getView() != null) {
                // Track errors go through mapErrorCode before reaching the view, unlike album
                // errors.
                final int error = BasePresenter.mapErrorCode(result.getCode());
                getView().showError(error);
            }
        }
    }

    private void parseAlbums(ApiResult<KwList<AlbumInfo>> result) {
        final KwList<AlbumInfo> albums = result.getData();
        if (albums.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            // The key string contains no "|", so the split yields a single key, and each album can
            // be added at most once.
            final String[] keys = "精选".split("\\|");
            List<AlbumInfo> targetAlbums = new ArrayList<>();
            for (AlbumInfo albumInfo:albums.getItems()) {
                // Only FiveOneAlbumInfo entries carry a category, so other album types are
                // dropped; an album is kept when its trimmed category equals a trimmed key, so
                // category " K " matches key "K".
                if(albumInfo instanceof FiveOneAlbumInfo){
                    final String name = ((FiveOneAlbumInfo)albumInfo).getCategory().trim();
                    for (String key: keys) {
                        if(key.trim().equals(name)){
                            targetAlbums.add(albumInfo);
                        }
                    }
                }
            }
            // A page where nothing matches still delivers an empty list rather than the empty
            // state.
            albums.setItems(targetAlbums);
            deliverAlbums(albums);
        }
    }
}
