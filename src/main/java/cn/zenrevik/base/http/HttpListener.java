/*
 * Callback contract for asynchronous requests, covering start, progress, data chunks, success,
 * failure, finish and completion, plus raw okhttp3 Call and Response events. The session that runs
 * the request is passed as an OkHttpRequest. shouldContinue lets the listener answer a yes-or-no
 * question back to the caller.
 */
package cn.zenrevik.base.http;

import java.io.IOException;

import cn.zenrevik.base.http.ok.OkHttpRequest;
import okhttp3.Call;
import okhttp3.Response;

public interface HttpListener {
    void onStart(OkHttpRequest requestCallback);

    void onSuccess(OkHttpRequest requestCallback, HttpResult httpResult);

    void onFailure(OkHttpRequest requestCallback, int code, HttpResult httpResult);

    void onFinish(OkHttpRequest requestCallback, HttpResult httpResult);

    void onComplete(OkHttpRequest requestCallback, HttpResult httpResult);

    void onProgress(OkHttpRequest requestCallback, long current, long total);

    void onDataChunk(OkHttpRequest requestCallback, int total, int offset, byte[] data, int length);

    void onNetworkError(Call call, IOException e);

    void onResponse(Call call, Response response);

    boolean shouldContinue();
}
