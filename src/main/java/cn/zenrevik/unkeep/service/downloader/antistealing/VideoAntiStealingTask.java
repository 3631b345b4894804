/*
 * Obtains a video playback URL and reports it to the listener, posting the call through the
 * handler if there is one and calling it directly if not. request either starts a RemoteDataTask,
 * keyed by the MV id, and reports from its callback, or builds the URL synchronously and reports
 * at once. Both paths report the elapsed milliseconds. Only the remote path sets httpTask, which
 * isRunning and cancel consult.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;
import downloadkey.VideoAntiStealingResult;
import request.FmCategorizedRequest;

/**
 * Resolves a playable video URL. Source type 0 (none) or 7 goes through a remote request; any
 * other type is built locally by CryptUtils.fetchUrl.
 */
public class VideoAntiStealingTask implements AntiStealer<VideoAntiStealingResult> {

    private RemoteDataTask<String> httpTask;
    private AntiStealingCallback<VideoAntiStealingResult> listener;
    private Handler handler = null;

    public VideoAntiStealingTask(AntiStealingCallback<VideoAntiStealingResult> listener,
                                 Handler handler) {
        setListener(listener);
        this.handler = handler;
    }

    /**
     * Reads the listener once, so the callback already posted to the handler keeps its target even
     * if setListener is called afterwards.
     */
    private void notifyResult(final boolean success, final String msg,
                              final VideoAntiStealingResult result, final long ts) {
        final AntiStealingCallback<VideoAntiStealingResult> callback = listener;
        if (handler == null) {
            if (callback != null) {
                callback.onResult(this, success, msg, result, ts);
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(VideoAntiStealingTask.this, success, msg, result, ts);
                    }
                }
            });
        }
    }

    @Override
    public void request(RequestParam param) {
        long startTime = System.currentTimeMillis();
        Music tempMusic = param.music;
        if (tempMusic.sourceType == 0 || tempMusic.sourceType == 7) {
            FmCategorizedRequest request = new FmCategorizedRequest();
            request.setMvId(param.getMusicId());
            httpTask = new RemoteDataTask<String>(request);
            // Elapsed time on the remote path is measured from this point, just before the task
            // starts, rather than from startTime.
            final long ts = System.currentTimeMillis();
            httpTask.setCallback(new HttpCallback<String>() {

                @Override
                public void onResult(int code, final String message, String extra, String data) {
                    KwLogger.info("VideoAntiStealing", "code: " + code + " message: " + message + " extra: " + extra
                            + " data: " + data);
                    // If no listener is set when the response arrives, nothing is reported at all.
                    if (getListener() != null) {
                        boolean success = code == 0;
                        String msg = message;
                        VideoAntiStealingResult result = null;
                        if (success) {
                            result = new VideoAntiStealingResult();
                            result.setUrl(data);
                        }
                        // Any failure, including a non-zero code, replaces the server message with
                        // "url is empty". A success code with empty data is also turned into a
                        // failure.
                        if ((result == null) || TextUtils.isEmpty(result.url)) {
                            msg = "url is empty";
                            success = false;
                            result = null;
                        }
                        long newTs = System.currentTimeMillis() - ts;
                        notifyResult(success, msg, result, newTs);
                    }
                }
            });
            // The reporter has to be attached before start so that it covers this request.
            httpTask.setReporter(request.getCgiProperties());
            httpTask.start();
        }else {
            // 生成播放URL
            String url = CryptUtils.fetchUrl(tempMusic.vid, HttpPathUtil.getLogDir());
            // A null or empty URL counts as failure, and the result is dropped.
            boolean success = !TextUtils.isEmpty(url);
            String msg = "success";
            VideoAntiStealingResult result = new VideoAntiStealingResult();
            result.setUrl(url);
            if (!success) {
                msg = "获取url失败";
                result = null;
            }
            long ts = System.currentTimeMillis() - startTime;
            notifyResult(success, msg, result, ts);
        }
    }

    @Override
    public boolean isRunning() {
        // Checks only cancellation, not completion. A local request leaves httpTask untouched, so
        // this reflects the most recent remote request.
        return (httpTask != null) && (!httpTask.isCancelled());
    }

    @Override
    public void cancel() {
        // Only the remote path can be cancelled, and httpTask stays assigned afterwards.
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    @Override
    public HttpResult getResult() {
        return null;
    }


    public AntiStealingCallback<VideoAntiStealingResult> getListener() {
        return listener;
    }

    public void setListener(AntiStealingCallback<VideoAntiStealingResult> listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return null;
    }

}
