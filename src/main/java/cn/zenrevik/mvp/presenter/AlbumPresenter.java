/*
 * Drives an album detail screen by starting OpenApi requests and passing each result to the
 * attached AlbumDetailView, if one is still attached. Those requests cover album info by id, album
 * detail, collect status, favoriting, and a paired load of pay info plus the album list. The
 * paired load shares loadCount, loadSucceeded, errorCode, albumData and albumList between its two
 * callbacks, and deliverAlbumData reports only after both have arrived. Request handles kept in
 * fields are cancelled in onDestroy. Each method and callback first tests a bit of
 * SwordSwitches.switches1 and returns early when the SwordProxy call for it reports isSupported.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import openbean.AlbumPayInfo;
import app.bean.CollectState;
import mvpview.AlbumDetailView;

public class AlbumPresenter extends BasePresenter<AlbumDetailView> {

    /**
     * Handles returned by OpenApi, held so onDestroy can cancel pending requests; calling a method
     * again overwrites its handle with the new request's.
     */
    private RequestHandle albumTask;
    private RequestHandle detailTask;
    private RequestHandle payInfoTask;
    private RequestHandle collectStatusTask;
    private RequestHandle subscribeTask;
    /**
     * Latest results of the paired load, handed together to deliverAlbumData; albumData keeps its
     * earlier value when a later pay-info call returns no data.
     */
    private List<AlbumInfo> albumList;
    private AlbumPayInfo albumData;
    /**
     * loadCount counts finished callbacks of the paired load; loadSucceeded starts true and either
     * callback clears it, so one failure is enough to report onUnavailable.
     */
    private int loadCount = 0;
    private boolean loadSucceeded = true;
    /**
     * Code from the most recent failing callback of the pair; if both fail, whichever arrives
     * second overwrites the first.
     */
    int errorCode;

    /**
     * 两个请求都返回后再通知界面
     */
    private void deliverAlbumData(List<AlbumInfo> albumList, AlbumPayInfo albumData) {
        // When bit 7 of switches1[829] is set and the proxy reports isSupported, the method stops
        // here; the guards below follow the same shape with other bits.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[829] >> 7 & 1) > 0) {
            SwordProxyResult albumDetailPresenter = SwordProxy.proxyMoreArgs(new Object[]{albumList, albumData}, this,
                    '\u19f0');
            if (albumDetailPresenter.isSupported) {
                return;
            }
        }

        // The first callback of the pair raises loadCount to 1 and returns here, and only the
        // second reaches the view. Example: pay info arrives (1, return), then the list arrives
        // (2, deliver).
        if (loadCount < 2) {
            return;
        }
        // Success is shown only if neither callback cleared loadSucceeded; the null-view checks
        // drop the outcome once the view is detached.
        if (loadSucceeded) {
            if (getView() != null) {
                getView().onPayInfoLoaded(albumData, albumList);
            }
        } else {
            if (getView() != null) {
                getView().onUnavailable(errorCode);
            }
        }
    }

    /**
     * 关注或取消关注专辑
     */
    public void subscribeAlbum(AlbumInfo albumInfo, int type) {


        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[833] >> 2 & 1) > 0) {
            SwordProxyResult albumDetailPresenter = SwordProxy.proxyMoreArgs(new Object[]{albumInfo, type}, this,
                    '\u1a0b');
            if (albumDetailPresenter.isSupported) {
                return;
            }
        }

        // The numeric id becomes a string by concatenation; type is passed on unchanged and is
        // read again in the callback to pick the view method.
        subscribeTask = OpenApi.updateFavorite("" + albumInfo.getId(), type, new DataCallback<Boolean>() {
            @Override
            public void deliver(ApiResult<Boolean> result) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[827] >> 3 & 1) > 0) {
                    SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19dc');
                    if (albumDetailPresenter.isSupported) {
                        return;
                    }
                }

                if (getView() != null) {
                    // type 1 reports through onFavoriteResult and any other value through
                    // onUnfavoriteResult; the flag is true only for a non-null result whose data
                    // is TRUE, so a null result or null data reports false.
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

    public void loadCollectStatus(AlbumInfo albumInfo) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[832] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(
                albumInfo, this, '\u1a06').isSupported) {
            return;
        }

        collectStatusTask = OpenApi.getCollectStatus(CollectStatusType.Album, albumInfo.getId(),
                new DataCallback<CollectState>() {
                    @Override
                    public void deliver(ApiResult<CollectState> result) {
                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[826] >> 6 & 1) > 0) {
                            SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19d7');
                            if (albumDetailPresenter.isSupported) {
                                return;
                            }
                        }

                        // Nothing reaches the view when the result or its data is null.
                        if (getView() != null && result != null && result.getData() != null) {
                            getView().onCollectStatus(result.getData());
                        }
                    }
                });

    }

    /**
     * 通过ID加载专辑详情
     *
     * @param id 专辑ID
     */
    public void loadAlbumById(String id) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[831] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(id,
                this, '\u19fb').isSupported) {
            return;
        }

        // The string id is parsed with NumberUtils.parseLongValue and sent as a one-element id
        // array.
        albumTask = OpenApi.getAlbums(new long[]{NumberUtils.parseLongValue(id)}, new DataCallback<List<AlbumInfo>>() {
            @Override
            public void deliver(ApiResult<List<AlbumInfo>> result) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[826] >> 7 & 1) > 0) {
                    SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19d8');
                    if (albumDetailPresenter.isSupported) {
                        return;
                    }
                }

                // Only the first album of a successful non-empty list is shown; a failed or empty
                // response goes to onDataError with the result's code and message.
                if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                    if (getView() != null) {
                        getView().onAlbumInfoLoaded(result.getData().get(0));
                    }
                } else {
                    if (getView() != null) {
                        getView().onDataError(result.getCode(), result.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 加载专辑详情
     */
    public void loadAlbumDetail(AlbumInfo albumInfo) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[832] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(
                albumInfo, this, '\u1a01').isSupported) {
            return;
        }

        detailTask = OpenApi.getAlbumDetail(albumInfo.getId(), new DataCallback<AlbumInfo>() {

                    @Override
                    public void deliver(ApiResult<AlbumInfo> result) {
                        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[826] >> 2 & 1) > 0) {
                            SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19d3');
                            if (albumDetailPresenter.isSupported) {
                                return;
                            }
                        }

                        // Any non-null data is treated as success here, without checking
                        // isSuccess.
                        if (result.getData() != null) {
                            if (getView() != null) {
                                // The id of the album passed in is written onto the returned
                                // detail, as a string, before the view receives it.
                                result.getData().setId(String.valueOf(albumInfo.getId()));
                                getView().onAlbumNameChanged(result.getData());
                            }
                        } else {
                            if (getView() != null) {
                                getView().hideArtistLayout(result.getCode());
                            }
                        }
                    }
                });

    }


    /**
     * 获取专辑信息
     */
    public void loadAlbumData(AlbumInfo albumInfo) {

        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[829] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(
                albumInfo, this, '\u19ec').isSupported) {
            return;
        }

        // Both counters are reset before the two requests start, so the gate in deliverAlbumData
        // counts this load's callbacks from zero.
        loadCount = 0;
        loadSucceeded = true;
        super.showLoading();
        payInfoTask = OpenApi.fetchAlbumPayInfo(albumInfo, new DataCallback<AlbumPayInfo>() {
            @Override
            public void deliver(ApiResult<AlbumPayInfo> result) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[825] >> 7 & 1) > 0) {
                    SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19d0');
                    if (albumDetailPresenter.isSupported) {
                        return;
                    }
                }

                // Pay-info side: non-null data is stored, while null data records the code and
                // marks the pair as failed; either way deliverAlbumData is called to check the
                // gate.
                AlbumPresenter.this.loadCount++;
                if (result.getData() != null) {
                    albumData = result.getData();
                } else {
                    errorCode = result.getCode();
                    loadSucceeded = false;
                }

                AlbumPresenter.this.deliverAlbumData(albumList, albumData);
            }
        });

        OpenApi.getAlbumList(new DataCallback<List<AlbumInfo>>() {
            @Override
            public void deliver(ApiResult<List<AlbumInfo>> result) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[826] >> 0 & 1) > 0) {
                    SwordProxyResult albumDetailPresenter = SwordProxy.proxyOneArg(result, this, '\u19d1');
                    if (albumDetailPresenter.isSupported) {
                        return;
                    }
                }

                // List side: the data is stored even when the call fails, and a non-success result
                // records its code; a null result marks failure but leaves errorCode unchanged.
                loadCount++;
                if (result != null) {
                    albumList = result.getData();
                    if (!result.isSuccess()) {
                        errorCode = result.getCode();
                        loadSucceeded = false;
                    }
                } else {
                    loadSucceeded = false;
                }
                deliverAlbumData(albumList, albumData);
            }
        });

    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[834] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(
                null, this, '\u1a13').isSupported) {
            return;
        }

        // super.onDestroy runs first, then every stored handle that is non-null is cancelled; a
        // null handle means that request was never started.
        super.onDestroy();
        if (albumTask != null)
            albumTask.cancel();
        if (detailTask != null)
            detailTask.cancel();
        if (payInfoTask != null)
            payInfoTask.cancel();
        if (collectStatusTask != null)
            collectStatusTask.cancel();
        if (subscribeTask != null)
            subscribeTask.cancel();
    }
}
