/*
 * Static default implementations of each HttpListener callback, taking the listener as the first
 * argument. Every method ignores all its arguments and does nothing. The exception is
 * shouldContinue, which returns true.
 */
package cn.zenrevik.base.http;

import java.io.IOException;

import cn.zenrevik.base.http.ok.OkHttpRequest;
import okhttp3.Call;
import okhttp3.Response;

public final class HttpListenerAdapter {
    public static void onStart(HttpListener httpListener, OkHttpRequest okHttpRequest) {
    }

    public static void onSuccess(HttpListener httpListener, OkHttpRequest okHttpRequest, HttpResult httpResult) {
    }

    public static void onFinish(HttpListener httpListener, OkHttpRequest okHttpRequest, HttpResult httpResult) {
    }

    public static void onDataChunk(HttpListener httpListener, OkHttpRequest okHttpRequest, int total, int offset, byte[] data, int length) {
    }

    public static void onFailure(HttpListener httpListener, OkHttpRequest okHttpRequest, int code, HttpResult httpResult) {
    }

    public static void onComplete(HttpListener httpListener, OkHttpRequest okHttpRequest, HttpResult httpResult) {
    }

    public static void onProgress(HttpListener httpListener, OkHttpRequest okHttpRequest, long current, long total) {
    }

    public static void onNetworkError(HttpListener httpListener, Call call, IOException e) {
    }

    public static void onResponse(HttpListener httpListener, Call call, Response response) {
    }

    /**
     * Always true whatever listener is passed, null included, so code that relies on this default
     * never stops early.
     */
    public static boolean shouldContinue(HttpListener httpListener) {
        return true;
    }
}
