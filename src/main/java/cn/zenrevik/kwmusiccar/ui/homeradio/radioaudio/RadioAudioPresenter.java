/*
 * Fetches radio albums and album tracks and pushes the outcome to a RadioAudioView. loadAlbums
 * shows loading and requests albums; the reply returns through the static deliverAlbumResult into
 * handleResponse, which routes success to handleAlbumList. loadAlbumMusic uses an inline callback
 * that reports one of three outcomes: empty, loaded or failed. Each method returns early when its
 * SwordSwitches bit is set and SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * 广播音乐 presenter
 *
 */
class RadioAudioPresenter extends BasePresenter<RadioAudioView> {
    /**
     * Static entry that lets an outside callback reach the private handleResponse.
     */
    public static void deliverAlbumResult(RadioAudioPresenter presenter, ApiResult result) {
        presenter.handleResponse(result);
    }

    private void handleAlbumList(ApiResult<List<AlbumInfo>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[419] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3354).isSupported) {
            return;
        }
        List<AlbumInfo> albumInfoList = result.getData();
        // getData() must not be null here, since size() is called on it directly; an empty list
        // becomes STATE_EMPTY rather than an empty album view.
        if (albumInfoList.size() == 0) {
            if (getView() != null) {
                getView().onStateChanged(STATE_EMPTY);
            }
        } else {
            if (getView() != null) {
                getView().showAlbums(albumInfoList);
            }
        }
    }

    public void loadAlbums(int categoryId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[418] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(categoryId, this, 3347).isSupported) {
            return;
        }
        super.showLoading();
        //获取广播电台专辑列表
        OpenApi.fetchRadioAlbums(categoryId, 30, new DataCallbackListener(this));
    }

    private void handleResponse(ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[421] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3374).isSupported) {
            return;
        }
        // Only CODE_SUCCESS leads to the album path, and the unchecked cast assumes a successful
        // result carries a List<AlbumInfo>; any other code goes unchanged to showState.
        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            handleAlbumList((ApiResult<List<AlbumInfo>>) result);
        } else {
            super.showState(result.getCode());
        }
    }

    public void loadAlbumMusic(AlbumInfo albumInfo, int pageIndex, int pageSize, String type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumInfo, pageIndex, pageSize, type}, this, 3366).isSupported) {
            return;
        }
        OpenApi.fetchAlbumMusic(albumInfo, pageIndex, pageSize, new DataCallback<KwList<Music>>() {
            @Override
            public void deliver(ApiResult<KwList<Music>> result) {
                byte[] callbackSwitches = SwordSwitches.switches1;
                if (callbackSwitches != null && (callbackSwitches[417] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 3343).isSupported) {
                    return;
                }
                if (result.isSuccess()) {
                    KwList<Music> musicList = result.getData();
                    // Emptiness is judged by getTotal(), not by the size of the returned page.
                    if (musicList.getTotal() == 0) {
                        // Inside the anonymous callback, this is the DataCallback, so the
                        // presenter's view is reached through RadioAudioPresenter.this and
                        // null-checked before each use.
                        if (RadioAudioPresenter.this.getView() != null) {
                            RadioAudioPresenter.this.getView().showError(STATE_EMPTY);
                        }
                    } else {
                        if (RadioAudioPresenter.this.getView() != null) {
                            RadioAudioPresenter.this.getView().showMusicList(musicList, albumInfo);
                        }
                    }
                } else if (RadioAudioPresenter.this.getView() != null) {
                    // Failure codes are translated by mapErrorCode into a view state before
                    // showError, whereas the album path passes the raw code to showState.
                    int state = BasePresenter.mapErrorCode(result.getCode());
                    RadioAudioPresenter.this.getView().showError(state);
                }
            }
        });
    }
}
