/*
 * Produces a download key by passing the track's rid, converted by NativeStringBridge, to a native
 * JniManager call on a thread-pool job. The HTTPS variant is used when AppConfig enables it. No
 * HTTP request is made here; the HttpResult fields are filled by hand, with code 200 on success
 * and 601 when no URL comes back. The outcome goes through notifyResult, which posts to the
 * handler when there is one.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.p2p.JniManager;
import downloadkey.KeyInfo;

public class Music2496AntiStealing implements AntiStealer<KeyInfo> {
    private HttpResult result;
    private AntiStealingCallback<KeyInfo> callback;
    private Handler handler;

    private boolean running = false;

    public Music2496AntiStealing(AntiStealingCallback<KeyInfo> callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Runs on the worker thread and reads the callback once; a cancel after this point does not
     * stop a post already made.
     */
    private void notifyResult(final boolean success, final String msg, final KeyInfo key, final long timeStamp) {
        KwLogger.info("Music2496AntiStealing", "playProcess ->  请求2496防盗链 onAntiStealingFinished success：" + success + ",msg:" + msg);
        final AntiStealingCallback cb = callback;
        if (handler == null) {
            if (cb != null) {
                KwLogger.info("Music2496AntiStealing", "playProcess ->   请求2496防盗链:onAntiStealingFinished 1");
                cb.onResult(Music2496AntiStealing.this, success, msg, key, timeStamp);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        KwLogger.info("Music2496AntiStealing", "playProcess ->   请求2496防盗链:onAntiStealingFinished 2");
                        cb.onResult(Music2496AntiStealing.this, success, msg, key, timeStamp);
                    }
                }
            });
        }
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void request(final RequestParam param) {
        // Wall-clock start taken before the job is queued, so the reported time includes any wait
        // in the pool.
        final long startTime = System.currentTimeMillis();
        running = true;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // param.music must be non-null here, because its rid is read on the worker thread.
                String rid = NativeStringBridge.toRidString(param.music.rid);
                KwLogger.info("Music2496AntiStealing", "playProcess -> request 请求2496防盗链:" + rid);
                String url = null;
                result = new HttpResult();
                if (AppConfig.isHttpsEnabled()) {
                    url = JniManager.kwRidToUrlHttps(rid);
                } else {
                    url = JniManager.kwRidToUrl(rid);
                }

                // A cancel only adds a log line here; delivery is stopped instead by cancel
                // clearing the callback that notifyResult reads.
                if (!running) {
                    KwLogger.info("Music2496AntiStealing", "user cancel");
                }
                result.timeConnect = SystemClock.elapsedRealtime() - result.elapsedRequestTime;
                boolean success;
                String msg;
                // A key is created even on failure, so the callback always receives a non-null key
                // whose url may be empty.
                KeyInfo keyInfo = new KeyInfo();
                keyInfo.url = url;
                if (TextUtils.isEmpty(url)) {
                    result.code = 601;
                    result.errorDescribe = "2496 url is null";
                    KwLogger.error("Music2496AntiStealing", "playProcess -> request 请求2496防盗链:2496 url is null");
                    success = false;
                    msg = result.errorDescribe;
                } else {
                    success = true;
                    msg = "成功";
                    result.code = 200;
                    result.errorDescribe = "成功";
                    KwLogger.info("Music2496AntiStealing", "playProcess -> request 请求2496防盗链 notifyResult url:" + url);
                }
                long timeStamp = System.currentTimeMillis() - startTime;
                notifyResult(success, msg, keyInfo, timeStamp);
                running = false;
            }
        });
    }

    @Override
    public void cancel() {
        // Clears the callback so a job still running finds none to notify; the job itself is not
        // stopped.
        running = false;
        callback = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

}
