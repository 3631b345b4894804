/*
 * Provides an HttpListener that callers can extend, overriding only the callbacks they need. The
 * success, failure and data-chunk callbacks do nothing. Start, progress, finish, complete, the
 * continue check, raw OkHttp responses and network errors are each forwarded to the matching
 * static method of HttpListenerAdapter, with this listener passed as the first argument. That way
 * the adapter's shared handling runs for every instance unless a subclass overrides the callback.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DefaultHttpListener implements HttpListener {
    /**
     * Empty here, so the parsed result is dropped unless a subclass overrides this.
     */
    @Override
    public void onSuccess(OkHttpRequest data, HttpResult errorMsg) {
    }

    @Override
    public void onStart(OkHttpRequest okHttpRequest) {
        HttpListenerAdapter.onStart(this, okHttpRequest);
    }

    /**
     * Empty here; errorCode and the result are ignored unless overridden.
     */
    @Override
    public void onFailure(OkHttpRequest request, int errorCode, HttpResult response) {
    }

    @Override
    public boolean shouldContinue() {
        // The answer comes entirely from HttpListenerAdapter, given this listener as context.
        return HttpListenerAdapter.shouldContinue(this);
    }

    @Override
    public void onProgress(OkHttpRequest okHttpRequest, long current, long total) {
        HttpListenerAdapter.onProgress(this, okHttpRequest, current, total);
    }

    @Override
    public void onFinish(OkHttpRequest okHttpRequest, HttpResult response) {
        HttpListenerAdapter.onFinish(this, okHttpRequest, response);
    }

    @Override
    public void onComplete(OkHttpRequest okHttpRequest, HttpResult response) {
        HttpListenerAdapter.onComplete(this, okHttpRequest, response);
    }

    /**
     * Empty here, so streamed bytes are not kept unless a subclass overrides this.
     */
    @Override
    public void onDataChunk(OkHttpRequest okHttpRequest, int total, int current, byte[] buffer, int length) {
    }

    /**
     * Receives the raw OkHttp call and response, unlike the OkHttpRequest-based callbacks above.
     */
    @Override
    public void onResponse(Call call, Response response) {
        HttpListenerAdapter.onResponse(this, call, response);
    }

    @Override
    public void onNetworkError(Call call, IOException e) {
        HttpListenerAdapter.onNetworkError(this, call, e);
    }
}
