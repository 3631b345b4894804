package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;

/**
 * Sends ad events (an impression, a click ...) to the ad server: each event is the tracking URL
 * AdEventBuilder made for it, requested once in the background. Reporting runs between init (when
 * the ad controller starts) and release (when the app exits); events outside that window are
 * dropped.
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    private static volatile boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void release() {
        enabled = false;
    }

    /**
     * Requests eventUrl on a network thread. extra, when not empty, is logged with the event to
     * tell where it came from.
     */
    public static void report(final String eventUrl, final String extra) {
        if (!enabled || TextUtils.isEmpty(eventUrl)) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpClient().syncGet(eventUrl);
                boolean sent = result != null && result.isOk();
                KwLogger.info(TAG, (TextUtils.isEmpty(extra) ? "" : extra + " ") + "report " + eventUrl + " sent:" + sent);
            }
        });
    }
}
