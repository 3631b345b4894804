/*
 * Loads an artist's profile and collect status, and follows or unfollows the artist, through
 * OpenApi, passing each outcome to an attached ArtistView. loadArtist sends a successful result to
 * showArtistInfo and a failing one to showError, which passes the code to onStateChanged. Request
 * handles are stored in fields and cancelled in onDestroy. Each method and callback opens with a
 * SwordSwitches bit check that returns early when the SwordProxy call reports isSupported.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.bean.CollectState;
import mvpview.ArtistView;

public class ArtistPresenter extends BasePresenter<ArtistView> {

    /**
     * Handles from OpenApi, kept so onDestroy can cancel pending requests; each new call replaces
     * the stored handle.
     */
    private RequestHandle artistTask;
    private RequestHandle artistDetailTask;
    private RequestHandle followTask;

    private RequestHandle collectStatusTask;

    /**
     * 加载歌手详情信息
     */
    public void loadArtist(long artistId) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[830] >> 4 & 1) > 0) {
            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(artistId, this, '\u19f5');
            if (artistPresenter.isSupported) {
                return;
            }
        }

        artistTask = OpenApi.getArtistInfo(artistId, new DataCallback<ArtistInfo>() {
                    @Override
                    public void deliver(ApiResult<ArtistInfo> result) {
                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[827] >> 2 & 1) > 0) {
                            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(result, this, '\u19db');
                            if (artistPresenter.isSupported) {
                                return;
                            }
                        }

                        // Only isSuccess picks the branch, so a successful result with null data
                        // still goes to showArtistInfo.
                        if (result.isSuccess()) {
                            ArtistPresenter.this.showArtistInfo(result);
                        } else {
                            ArtistPresenter.this.showError(result.getCode());
                        }
                    }
                });
    }

    private void showArtistInfo(ApiResult<ArtistInfo> result) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[832] >> 3 & 1) > 0) {
            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(result, this, '\u1a04');
            if (artistPresenter.isSupported) {
                return;
            }
        }
        if (getView() != null) {
            // The data is passed to the view as it is, including null.
            getView().showArtistInfo(result.getData());
        } else {
            // With no view this calls showError(STATE_EMPTY), which also does nothing without a
            // view, so nothing reaches the UI.
            this.showError(STATE_EMPTY);
        }
    }

    private void showError(int errCode) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[831] >> 3 & 1) > 0) {
            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(errCode, this, '\u19fc');
            if (artistPresenter.isSupported) {
                return;
            }
        }
        // The error code reaches the view as a state value; with no view it is dropped.
        if (getView() != null) {
            getView().onStateChanged(errCode);
        }
    }

    /**
     * 关注或取消关注歌手
     */
    public void followArtist(ArtistInfo artistInfo, int type) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[836] >> 0 & 1) > 0) {
            SwordProxyResult artistPresenter = SwordProxy.proxyMoreArgs(new Object[]{artistInfo, type}, this,
                    '\u1a21');
            if (artistPresenter.isSupported) {
                return;
            }
        }

        // artistInfo and type go to OpenApi unchanged; type is checked again in the callback to
        // choose which view method hears the result.
        followTask = OpenApi.followArtist(artistInfo, type, new DataCallback<Boolean>() {
                    @Override
                    public void deliver(ApiResult<Boolean> result) {

                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[828] >> 4 & 1) > 0) {
                            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(result, this, '\u19e5');
                            if (artistPresenter.isSupported) {
                                return;
                            }
                        }

                        if (getView() != null) {
                            // type 1 maps to onFavoriteResult and any other value to
                            // onUnfavoriteResult; the flag is true only for a non-null result
                            // whose data is TRUE.
                            if (type == 1) {
                                if (result != null && result.getData() != null && result.getData().booleanValue()) {
                                    getView().onFavoriteResult(true);
                                } else {
                                    getView().onFavoriteResult(false);
                                }
                            } else {
                                if (result != null && result.getData() != null && result.getData().booleanValue()) {
                                    getView().onUnfavoriteResult(true);
                                } else {
                                    getView().onUnfavoriteResult(false);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCollectStatus(ArtistInfo artistInfo) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[836] >> 5 & 1) > 0) {
            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(artistInfo, this, '\u1a26');
            if (artistPresenter.isSupported) {
                return;
            }
        }

        // Status is looked up under CollectStatusType.Artist, keyed by the artist's id.
        collectStatusTask = OpenApi.getCollectStatus(CollectStatusType.Artist,
                artistInfo.getId(), new DataCallback<CollectState>() {
                    @Override
                    public void deliver(ApiResult<CollectState> result) {

                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[828] >> 1 & 1) > 0) {
                            SwordProxyResult artistPresenter = SwordProxy.proxyOneArg(result, this, '\u19e2');
                            if (artistPresenter.isSupported) {
                                return;
                            }
                        }

                        // A null result or null data sends nothing to the view.
                        if (getView() != null && result != null && result.getData() != null) {
                            getView().onCollectStatus(result.getData());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[837] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(
                null, this, '\u1a2c').isSupported) {
            return;
        }

        // Each handle is cancelled only if it is non-null, so calling onDestroy before any request
        // does nothing beyond super.onDestroy.
        super.onDestroy();
        if (artistTask != null) {
            artistTask.cancel();
        }
        if (artistDetailTask != null) {
            artistDetailTask.cancel();
        }
        if (followTask != null) {
            followTask.cancel();
        }

        if (collectStatusTask != null) {
            collectStatusTask.cancel();
        }
    }
}
