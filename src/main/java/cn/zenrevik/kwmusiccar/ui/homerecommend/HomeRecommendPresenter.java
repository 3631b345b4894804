/*
 * Presenter for the home recommend screen. It starts loads through its view model, AdApi, OpenApi
 * and the daily-rec manager, and each asynchronous result returns through an anonymous callback or
 * a small callback class into a private handler that updates HomeRecommendView. Callback classes
 * in this package reach those private handlers through the public static bridge methods, which
 * take the presenter explicitly. Each call on getView() is preceded by a null check, so results
 * arriving with no view attached draw nothing; loading and state changes go through BasePresenter.
 * Daily recommend playback reads player and daily-rec state to choose between toggling the current
 * track and fetching the list again.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.Context;

import adapi.AdApi;
import adevent.AdEventBuilder;
import app.ads.SongRecord;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.dailyrec.DailyRecInfo;
import cn.zenrevik.mod.dailyrec.DailyRecListener;
import cn.zenrevik.mod.dailyrec.DailyRecPlayer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import kotlin.Unit;
import spectrum.SpectrumItem;

import java.util.List;

// Each method first hands the call to SwordProxy when its switch bit is set.
class HomeRecommendPresenter extends BasePresenter<HomeRecommendView> {
    /**
     * Tag passed to KwLogger for every fetchFocusPicAdInfo and fetchPopupAdInfo log line below;
     * the value is used as it stands.
     */
    private static final String TAG = "j";
    /**
     * One view model per presenter. fetchFocusPics is the only method here that uses it, asking it
     * for home data.
     */
    private HomeRecommendViewModel viewModel = new HomeRecommendViewModel();

    /**
     * The empty state needs both a zero total and a null or empty item list. A total of 0 with 3
     * items still goes to showSongLists. kwList must be non-null, which handleDailyRecommendResult
     * ensures by checking getData() first.
     */
    private void onSongListLoaded(KwList<SongListInfo> kwList) {
        byte[] bArr = SwordSwitches.switches1;
        // When the proxy reports isSupported, the whole body is skipped. A null switch table or a
        // clear bit always runs it.
        if (bArr == null || ((bArr[452] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(kwList, this, 3620).isSupported) {
            if (kwList.getTotal() == 0 && (kwList.getItems() == null || kwList.getItems().size() == 0)) {
                showState(STATE_EMPTY);
            } else if (getView() != null) {
                getView().showSongLists(kwList);
            }
        }
    }

    /**
     * A zero total shows nothing and leaves the state unchanged. When a source type is given, it
     * is applied to the items before the list and the originating item are handed to
     * showMusicList.
     */
    private void onMusicListLoaded(KwList<Music> kwList, BaseQukuItem baseQukuItem, SourceType sourceType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[454] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{kwList, baseQukuItem, sourceType}, this, 3636).isSupported) {
            if (kwList.getTotal() != 0 && getView() != null) {
                if (sourceType != null) {
                    MusicActionUtils.applySourceTypeToMusics(kwList.getItems(), sourceType, true);
                }
                getView().showMusicList(kwList.getItems(), baseQukuItem);
            }
        }
    }

    /**
     * If the daily list is already the current playlist, this toggles pause and resume.
     * Otherwise it fetches the daily list and plays it.
     */
    private void playDailyRecommend() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[457] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3658).isSupported) {
            DailyRecPlayer dailyRecMgr = ModuleRegistry.getDailyRecMgr();
            // Toggling needs both checks: the daily list must be active, and the now-playing track
            // must belong to it. If either check fails, control falls through to a fresh fetch.
            if (dailyRecMgr.isDailyRecPlaying()) {
                if (dailyRecMgr.isDailyRecMusic(ServiceLocator.getPlayer().getNowPlayMusic())) {
                    // isHomeRecommendPlaying picks the direction. Playing in mode 1 leads to a
                    // user pause; anything else resumes the current track, tagged as coming from
                    // this presenter.
                    if (isHomeRecommendPlaying()) {
                        PlayController.getInstance().pauseByUser();
                        return;
                    } else {
                        PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.HOME_RECOMMEND_PRESENTER);
                        return;
                    }
                }
            }
            fetchDailyRecommend();
        }
    }

    /**
     * Handles the home data result that arrives from fetchHomeData through FocusAdResultMapper.
     * Success needs a non-null result, non-null data and isSuccess. Otherwise the error code goes
     * to showState, and a null result falls back to 1000. Outside the proxy it returns null on
     * every path.
     */
    private Unit handleDailyRecommendResult(ApiResult apiResult) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[463] >> 2) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(apiResult, this, 3707);
            if (proxyOneArg.isSupported) {
                return (Unit) proxyOneArg.result;
            }
        }
        if (apiResult == null || apiResult.getData() == null || !apiResult.isSuccess()) {
            int errorCode;
            if (apiResult == null) {
                errorCode = 1000;
            } else {
                errorCode = apiResult.getErrorCode();
            }
            super.showState(errorCode);
        } else {
            onSongListLoaded((KwList) apiResult.getData());
        }
        return null;
    }

    /**
     * Reached from fetchAdByType through FocusAdCallback and handleFocusAdResult. The requested
     * type is kept so the view knows which ad loaded or failed.
     */
    private void onFocusPicAdLoaded(AdType adType, ApiResult apiResult) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[460] >> 4) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{adType, apiResult}, this, 3685).isSupported) {
            if (apiResult.isSuccess()) {
                List list = (List) apiResult.getData();
                String tag = TAG;
                // The size argument is 0 for a null list, so building the log line never
                // dereferences it.
                KwLogger.info(tag, StringUtils.formatSafe(" fetchFocusPicAdInfo success adInfoList:%s size:%s", list, list != null ? Integer.valueOf(list.size()) : Integer.valueOf(0)));
                // A successful result with a null or empty list is treated as an ad error, the
                // same as a failed fetch.
                if (list == null || list.size() <= 0) {
                    KwLogger.info(tag, " fetchFocusPicAdInfo failed adInfoList is null");
                    if (getView() != null) {
                        getView().showAdError(adType);
                    }
                } else {
                    // Only the first record is reported, built with index 0, before the whole list
                    // goes to the view. The report is sent even when no view is attached.
                    AdReporter.report(AdEventBuilder.buildFromRecord((SongRecord) list.get(0), 0), "");
                    if (getView() != null) {
                        getView().showFocusPics(list, adType);
                    }
                }
            } else {
                KwLogger.info(TAG, " fetchFocusPicAdInfo failed error:" + apiResult.getErrorMessage());
                if (getView() != null) {
                    getView().showAdError(adType);
                }
            }
        }
    }

    /**
     * Unlike the focus handler, a failed popup fetch only logs, and the view is never told.
     * apiResult must be non-null because isSuccess is called on it directly. On success the data
     * is cast to SongRecord, so a null payload reaches showPopupAd as null.
     */
    private void onPopupAdLoaded(ApiResult apiResult) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[459] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 3677).isSupported) {
            if (apiResult.isSuccess()) {
                KwLogger.info(TAG, " fetchPopupAdInfo success");
                if (getView() != null) {
                    getView().showPopupAd((SongRecord) apiResult.getData());
                }
            } else {
                KwLogger.info(TAG, " fetchPopupAdInfo failed error:" + apiResult.getErrorMessage());
            }
        }
    }

    /**
     * Fetches the default daily list and has the daily-rec manager play it from position 0. A
     * load error only shows a toast.
     */
    private void fetchDailyRecommend() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[458] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 3671).isSupported) {
            // The listener is an anonymous class, so its own proxy checks pass the listener, not
            // the presenter, as the target.
            ModuleRegistry.getDailyRecMgr().fetchDailyRecDefault(new DailyRecListener() {
                @Override
                public void onError(int errorCode) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[449] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(errorCode), this, 3597).isSupported) {
                        ToastUtil.showOnMain("获取每日推荐失败");
                    }
                }

                @Override
                public void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> list) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[448] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 3587).isSupported) {
                        // The manager is looked up again from ModuleRegistry when the data
                        // arrives, rather than captured from the outer call.
                        ModuleRegistry.getDailyRecMgr().playDailyRec(dailyRecInfo, list, 0);
                    }
                }
            });
        }
    }

    /**
     * Bridge for FocusAdResultMapper. The result goes to handleDailyRecommendResult, so a
     * successful home data load ends in showSongLists.
     */
    public static Unit mapFocusAdResult(HomeRecommendPresenter homeRecommendPresenter, ApiResult apiResult) {
        return homeRecommendPresenter.handleDailyRecommendResult(apiResult);
    }

    /**
     * Bridge that lets FocusAdCallback reach the private focus-picture handler, keeping the ad
     * type with the result.
     */
    public static void handleFocusAdResult(HomeRecommendPresenter homeRecommendPresenter, AdType adType, ApiResult apiResult) {
        homeRecommendPresenter.onFocusPicAdLoaded(adType, apiResult);
    }

    /**
     * Bridge that lets PopupAdCallback reach the private popup handler.
     */
    public static void handlePopupAdResult(HomeRecommendPresenter homeRecommendPresenter, ApiResult apiResult) {
        homeRecommendPresenter.onPopupAdLoaded(apiResult);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * True only when a player state exists, its play mode equals 1 and its status is PLAYING. A
     * null state returns false early. playDailyRecommend uses the result to choose pause over
     * resume.
     */
    public boolean isHomeRecommendPlaying() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[459] >> 1) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3674);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        boolean playing = false;
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState == null) {
            return false;
        }
        if (1 == playerState.getPlayMode() && playerState.getStatus() == PlayerState.Status.PLAYING) {
            playing = true;
        }
        return playing;
    }

    /**
     * Shows loading, then starts two independent loads. Home data goes through the view model, and
     * its result lands in handleDailyRecommendResult; spectrum items go to AdManager. The refresh
     * flag is passed to the view model untouched.
     */
    public void fetchFocusPics(boolean refresh) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[451] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(Boolean.valueOf(refresh), this, 3612).isSupported) {
            super.showLoading();
            this.viewModel.fetchHomeData(refresh, new FocusAdResultMapper(this));
            AdApi.fetchSpectrumItems(new DataCallback<List<SpectrumItem>>() {
                @Override
                public void deliver(ApiResult<List<SpectrumItem>> apiResult) {
                    byte[] bArr = SwordSwitches.switches1;
                    if (bArr == null || ((bArr[447] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 3578).isSupported) {
                        // AdManager.spectrumItems is overwritten only by a successful, non-empty
                        // result, so a failed or empty fetch keeps the previous items.
                        if (apiResult != null && apiResult.isSuccess() && apiResult.getData() != null && apiResult.getData().size() > 0) {
                            AdManager.spectrumItems = apiResult.getData();
                        }
                    }
                }
            });
        }
    }

    /**
     * The AdType travels with the request inside FocusAdCallback, because the fetch itself only
     * sends the type's id.
     */
    public void fetchAdByType(AdType adType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[454] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(adType, this, 3640).isSupported) {
            AdApi.fetchAd(adType.getId(), new FocusAdCallback(this, adType));
        }
    }

    /**
     * Popup results go through PopupAdCallback to onPopupAdLoaded. Only the type's id is sent, and
     * the AdType itself is not kept with the result.
     */
    public void fetchPopupAd(AdType adType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[455] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(adType, this, 3648).isSupported) {
            AdApi.fetchPopup(adType.getId(), new PopupAdCallback(this));
        }
    }

    /**
     * Fetches music for a billboard or a song list and shows it through onMusicListLoaded. Any
     * other item type starts no request.
     */
    public void loadItemMusic(BaseQukuItem baseQukuItem, int i, SourceType sourceType) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[451] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{baseQukuItem, Integer.valueOf(i), sourceType}, this, 3615).isSupported) {
            if (baseQukuItem instanceof BillboardInfo) {
                // Billboards are fetched by object and song lists by id, both with the arguments 0
                // and 100.
                OpenApi.fetchBillboardMusic((BillboardInfo) baseQukuItem, 0, 100, new DataCallback<KwList<Music>>() {
                    @Override
                    public void deliver(ApiResult<KwList<Music>> apiResult) {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[447] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 3581).isSupported) {
                            if (apiResult.isSuccess()) {
                                HomeRecommendPresenter.this.onMusicListLoaded(apiResult.getData(), baseQukuItem, sourceType);
                            } else {
                                // HomeRecommendPresenter.super reaches the BasePresenter showState
                                // from inside the anonymous class, so a failure shows the returned
                                // error code.
                                HomeRecommendPresenter.super.showState(apiResult.getErrorCode());
                            }
                        }
                    }
                });
            } else if (baseQukuItem instanceof SongListInfo) {
                // Song lists use the Filter fetch type. The anonymous callback captures the outer
                // parameters, which is why they must stay effectively final.
                OpenApi.fetchSongListMusic(baseQukuItem.getId(), 0, 100, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
                    @Override
                    public void deliver(ApiResult<KwList<Music>> apiResult) {
                        byte[] bArr = SwordSwitches.switches1;
                        if (bArr == null || ((bArr[449] >> 7) & 1) <= 0 || !SwordProxy.proxyOneArg(apiResult, this, 3600).isSupported) {
                            if (apiResult.isSuccess()) {
                                HomeRecommendPresenter.this.onMusicListLoaded(apiResult.getData(), baseQukuItem, sourceType);
                            } else {
                                HomeRecommendPresenter.super.showState(apiResult.getErrorCode());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The context is only null-checked. A null context shows a failure toast; anything else calls
     * playDailyRecommend, so creating the view may pause, resume or fetch daily playback.
     */
    public void onViewCreated(Context context) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[456] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(context, this, 3654).isSupported) {
            if (context == null) {
                ToastUtil.showOnMain("每日推荐获取失败");
            } else {
                playDailyRecommend();
            }
        }
    }
}
