package cn.zenrevik.mod.ad;

import android.app.Activity;
import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.commercialization.KwAdController;

/**
 * 开屏广告：the welcome page asks for the splash ad here, polls isAdReady while it waits, and gives
 * up with onAdTimeout. KwAdController fetches and shows the ad; this class turns its events into
 * the welcome page's two answers (the user clicked the ad, or the ad is over) and keeps the
 * timings the launch report sends.
 */
public final class AdManager {
    private static final String TAG = "SplashAdManager";
    /** Where the splash ads come from: the app's own ad service. */
    private static final String AD_FROM = "kw";

    private static final AdManager instance = new AdManager();

    private KwAdController controller;
    private AdCallback listener;
    private volatile boolean ready;
    private long requestTime;
    private long shownTime;
    private long initAdCost;
    private long showAdCost;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** Fetches and shows the splash ad on activity; callback hears how it ended. */
    public synchronized void showSplashAd(Activity activity, AdCallback callback) {
        release();
        this.listener = callback;
        ready = false;
        requestTime = SystemClock.elapsedRealtime();
        shownTime = 0;
        initAdCost = 0;
        showAdCost = 0;
        controller = new KwAdController(activity, new Events());
        controller.reset();
    }

    /** The ad is on screen, or its request has already ended. */
    public boolean isAdReady() {
        return ready;
    }

    /** The welcome page stopped waiting: the ad is dropped and its callback hears nothing more. */
    public synchronized void onAdTimeout() {
        KwLogger.info(TAG, "splash ad timed out");
        release();
    }

    public synchronized void release() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
        listener = null;
    }

    /** ms from the request to the ad being shown (or to its failure). */
    public long getInitAdCost() {
        return initAdCost;
    }

    /** ms the ad stayed on screen. */
    public long getShowAdCost() {
        return showAdCost;
    }

    /** The ad service the splash came from, empty when none was asked. */
    public String getAdFrom() {
        return requestTime == 0 ? "" : AD_FROM;
    }

    private synchronized void end(boolean shown) {
        long now = SystemClock.elapsedRealtime();
        if (initAdCost == 0) {
            initAdCost = now - requestTime;
        }
        if (shownTime > 0) {
            showAdCost = now - shownTime;
        }
        ready = true;
        AdCallback cb = listener;
        listener = null;
        if (cb != null) {
            cb.onAdShownResult(shown);
        }
    }

    private synchronized void jump(String webUrl, String imgUrl) {
        ready = true;
        AdCallback cb = listener;
        listener = null;
        if (cb != null) {
            cb.onAdJump(webUrl, imgUrl, "splash");
        }
    }

    /** KwAdController's events. */
    private final class Events implements callback.AdCallback {
        @Override
        public void onAdError(int code) {
            KwLogger.info(TAG, "splash ad error " + code);
            end(false);
        }

        @Override
        public void onFinish() {
            end(true);
        }

        /** A click: the ad's web link and its image. */
        @Override
        public void onAdEvent(String webUrl, String imgUrl) {
            jump(webUrl, imgUrl);
        }

        @Override
        public void onAdShown() {
            synchronized (AdManager.this) {
                shownTime = SystemClock.elapsedRealtime();
                initAdCost = shownTime - requestTime;
                ready = true;
            }
        }

        @Override
        public void onAdProgress(int duration) {
        }

        @Override
        public void onAdClosed() {
            end(true);
        }
    }
}
