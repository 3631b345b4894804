/*
 * Stand-in for the Tencent X5 web view SDK's QbSdk, which no registry serves. The X5 core is not
 * part of this build, so init reports, through the callbacks the caller passes, that the core is
 * not there and the system web view (android.webkit) is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

import java.util.Map;

/**
 * Set-up of the X5 core. No core is downloaded, installed or loaded here: every
 * {@link WebView} renders with the system web view. The switches the app sets have no core to
 * act on; they are logged, so the log shows what the app asked for.
 */
public class QbSdk {

    private static final String TAG = "QbSdk";

    /**
     * Told when the core and then the web view are ready. onViewInitFinished(false) means the X5
     * core was not loaded and pages use the system web view.
     */
    public interface PreInitCallback {

        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static volatile TbsLogClient logClient;

    /**
     * Whether the X5 core is loaded. It never is in this build.
     */
    public static boolean isTbsCoreInited() {
        return false;
    }

    /**
     * Looks for the X5 core, finds none, and reports that through callback on the calling
     * thread: the (empty) core set-up has finished, and the web view will be the system one.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        log("initX5Environment: no X5 core in this build, pages use the system WebView");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        log("initTbsSettings: " + settings);
    }

    public static void forceSysWebView() {
        log("forceSysWebView");
    }

    public static void unForceSysWebView() {
        log("unForceSysWebView: without an X5 core the system WebView stays in use");
    }

    public static void disableAutoCreateX5Webview() {
        log("disableAutoCreateX5Webview");
    }

    /**
     * Whether the core may be downloaded over mobile data. No core is downloaded here.
     */
    public static void setDownloadWithoutWifi(boolean allowed) {
        log("setDownloadWithoutWifi: " + allowed);
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    /**
     * For the core's download and install progress. No core is downloaded or installed here, so
     * the listener is never called.
     */
    public static void setTbsListener(TbsListener listener) {
        log("setTbsListener: no X5 core download in this build");
    }

    private static void log(String msg) {
        TbsLogClient client = logClient;
        if (client != null) {
            client.i(TAG, msg);
        } else {
            android.util.Log.i(TAG, msg);
        }
    }
}
