/*
 * Drives a splash ad and relays its lifecycle events to an AdCallback. Each event override first
 * runs the base behaviour, except progress, and then forwards to the listener if one is still set.
 * reset clears state and starts an asynchronous fetch. Its result is checked and either handed to
 * the SplashAdController or reported through onAdError with -4 or -9. release, also reached
 * through clearState, drops the splash controller, the listener and AdStateHolder's callback.
 * After that, callbacks and late fetch results reach nothing further.
 */
package cn.zenrevik.commercialization;

import android.app.Activity;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ad.AdStateHolder;
import cn.zenrevik.kwmusiccar.ad.SplashAdController;
import cn.zenrevik.kwmusiccar.ad.base.AdController;
import cn.zenrevik.open.DataCallback;
import adapi.AdApi;
import callback.AdCallback;
import admodel.AdModel;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwAdController extends AdController {
    /**
     * Set to null by release, after which every forwarding callback finds null and stops after the
     * base class call.
     */
    private AdCallback listener;
    /**
     * Created with this controller as its owner. It is nulled by release, so a fetch result
     * arriving afterwards is only logged.
     */
    private SplashAdController imageController;

    public KwAdController(Activity mActivity, AdCallback adCallback) {
        // Registers with the base controller under the name "kw".
        super("kw");
        this.listener = adCallback;
        imageController = new SplashAdController(mActivity, this);
    }

    @Override
    public void onAdError(int code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[168] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(code, this, 1352).isSupported) {
            return;
        }
        // The base class is notified before the listener, so its state is updated by the time the
        // callback runs.
        super.onAdError(code);
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onAdError(code);
        }
    }

    @Override
    public void onFinish() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[169] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1356).isSupported) {
            return;
        }
        super.onFinish();
        KwLogger.info("KwAdController", "finish");
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onFinish();
        }
    }


    @Override
    public void onAdEvent(String code, String msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[167] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{code, msg}, this, 1342).isSupported) {
            return;
        }
        super.onAdEvent(code, msg);
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onAdEvent(code, msg);
        }
    }

    @Override
    public void onAdShown() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[169] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1360).isSupported) {
            return;
        }
        super.onAdShown();
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onAdShown();
        }
    }

    /**
     * Unlike the other callbacks, progress goes only to the listener; the base class is never
     * told.
     */
    @Override
    public void onAdProgress(int cd) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[166] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(cd, this, 1335).isSupported) {
            return;
        }
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onAdProgress(cd);
        }
    }

    @Override
    public void onAdClosed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[167] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1339).isSupported) {
            return;
        }
        super.onAdClosed();
        AdCallback callback = getListener();
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    /**
     * Delegates entirely to release, so clearing state also tears down the splash controller and
     * the listener.
     */
    @Override
    public void clearState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[170] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1365).isSupported) {
            return;
        }
        release();
    }

    @Override
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[165] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1328).isSupported) {
            return;
        }
        // The base reset and AdReporter.init both finish before the asynchronous fetch is started.
        super.reset();
        AdReporter.init();
        AdApi.fetchKaiPingAd(new DataCallback<SongRecord>() {
            @Override
            public void deliver(ApiResult<SongRecord> apiResult) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[165] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(apiResult, this, 1321).isSupported) {
                    return;
                }
                // The previous ad model is cleared before the result is examined, so it is emptied
                // even when the result is null or failed.
                AdModel mAdModel = KwAdController.this.getAdModel();
                if (mAdModel != null) {
                    mAdModel.clear();
                }

                // A null result returns silently, with no error reported to the listener.
                if (apiResult == null) {
                    return;
                }
                if (apiResult.isSuccess()) {
                    KwLogger.info("KwAdController", " fetchKaiPingAdInfo success");
                    SongRecord adInfo = apiResult.getData();
                    // A record with a blank album or a blank title counts as an error with code -4
                    // instead of being displayed.
                    if (adInfo == null || StringUtils.isBlank(adInfo.album) || StringUtils.isBlank(adInfo.title)) {
                        KwAdController.this.onAdError(-4);
                        return;
                    }
                    // Null here if release ran while the fetch was pending, in which case the ad
                    // is not shown.
                    if (imageController != null) {
                        imageController.displaySplash(apiResult.getData());
                    } else
                        KwLogger.info("KwAdController", " fetchKaiPingAdInfo adImgCtrl is null");
                } else {
                    KwLogger.info("KwAdController", StringUtils.formatSafe(" fetchKaiPingAdInfo failed code:%s message:%s ", apiResult.getCode(), apiResult.getMessage()));
                    // Any unsuccessful response maps to -9. Because it goes through onAdError, the
                    // base class and any remaining listener both see it.
                    KwAdController.this.onAdError(-9);
                }
            }
        });
    }

    public AdCallback getListener() {
        return listener;
    }

    /**
     * A second call finds imageController already null, and only clears the listener and the
     * AdStateHolder callback again.
     */
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[166] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1332).isSupported) {
            return;
        }
        SplashAdController controller = this.imageController;
        if (controller != null) {
            controller.release();
            this.imageController = null;
        }
        listener = null;
        // Also clears the callback held in AdStateHolder, so release affects that shared holder
        // and not just this instance.
        AdStateHolder.setCallback(null);

    }
}
