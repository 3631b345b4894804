/*
 * Loads and changes a song list's collect and favorite state and reloads its details, reporting
 * each outcome to the attached view. There are three independent requests: collect status, a
 * favorite or unfavorite update, and the song list detail. Each has its own anonymous callback
 * that first checks the view is still attached. Only the first two handles are kept, so onStop
 * cancels those after the base stop logic, while the detail request is not cancelled there.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.RequestHandle;
import app.bean.CollectState;
import mvpview.SongListDetailView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SongListCollectPresenter extends BasePresenter<SongListDetailView> {
    private RequestHandle collectRequest;
    private RequestHandle favoriteRequest;

    public void loadCollectStatus(SongListInfo songList) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[857] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(songList, this, 6864).isSupported) {
            return;
        }
        this.collectRequest = OpenApi.getCollectStatus(CollectStatusType.SongList, songList.getId(), new DataCallback<CollectState>() {
            @Override
            public void deliver(ApiResult<CollectState> apiResult) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[855] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(apiResult, this, 6846).isSupported) {
                    return;
                }
                // A null result or null data is ignored, so the view is only ever called with an
                // actual CollectState.
                if (SongListCollectPresenter.this.getView() != null && apiResult != null && apiResult.getData() != null) {
                    SongListCollectPresenter.this.getView().onCollectStateChanged(apiResult.getData());
                }
            }
        });
    }

    public void updateFavoriteStatus(SongListInfo songList, int status) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[859] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songList, Integer.valueOf(status)}, this, 6873).isSupported) {
            return;
        }
        // The update API takes the song list id as a string, so the numeric id is converted to its
        // decimal text. status is passed through to the API and also chooses the view callback
        // when the reply arrives.
        this.favoriteRequest = OpenApi.updateFavorite(songList.getId() + "", status, new DataCallback<Boolean>() {
            @Override
            public void deliver(ApiResult<Boolean> apiResult) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[856] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(apiResult, this, 6854).isSupported) {
                    return;
                }
                if (SongListCollectPresenter.this.getView() != null) {
                    // A status of 1 reports through onFavoriteResult, and any other value through
                    // onUnfavoriteResult. The flag is true only when the reply carries Boolean
                    // true; a null result, null data or false all give false. For example, status
                    // 1 with data true calls onFavoriteResult(true), and status 0 with null data
                    // calls onUnfavoriteResult(false).
                    if (status == 1) {
                        if (apiResult == null || apiResult.getData() == null || !apiResult.getData().booleanValue()) {
                            SongListCollectPresenter.this.getView().onFavoriteResult(false);
                        } else {
                            SongListCollectPresenter.this.getView().onFavoriteResult(true);
                        }
                    } else if (apiResult == null || apiResult.getData() == null || !apiResult.getData().booleanValue()) {
                        SongListCollectPresenter.this.getView().onUnfavoriteResult(false);
                    } else {
                        SongListCollectPresenter.this.getView().onUnfavoriteResult(true);
                    }
                }
            }
        });
    }

    public void loadSongListInfo(SongListInfo songListInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(songListInfo, this, 6869).isSupported) {
            return;
        }
        // This handle is not stored, so onStop cannot cancel the detail request.
        OpenApi.getSongListDetail(songListInfo.getId(), new DataCallback<SongListInfo>() {
            @Override
            public void deliver(ApiResult<SongListInfo> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[856] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6850).isSupported) {
                    return;
                }
                // Only non-null detail data is forwarded; a failed or empty reply leaves the view
                // untouched.
                if (SongListCollectPresenter.this.getView() != null && result != null && result.getData() != null) {
                    SongListCollectPresenter.this.getView().onSongListInfoLoaded(result.getData());
                }
            }
        });
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[859] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6878).isSupported) {
            return;
        }
        super.onStop();
        // Each handle is checked separately because either request may never have been started.
        if (this.collectRequest != null) {
            this.collectRequest.cancel();
        }
        if (this.favoriteRequest != null) {
            this.favoriteRequest.cancel();
        }
    }
}
