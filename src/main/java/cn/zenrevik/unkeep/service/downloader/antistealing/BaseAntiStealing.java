/*
 * Fetches a download key over HTTP on a thread-pool job, turns the body into a key with the
 * subclass's parseResult, and reports the outcome to the callback, posting it to the handler when
 * one is given. Subclasses supply buildUrl and parseResult. request cancels any earlier task,
 * stores the URL and HTTP result, and marks the instance running while the task is in flight. When
 * the HTTP attempt fails but its result still carries a URL, that URL is retried through
 * TcpAntiStealing. Its tcpCallback parses and notifies the same way, timing from the shared
 * startTime.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CachePolicy;
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.DownloadProxy;
import downloadkey.KeyInfo;

/**
 * 一般防盗链链接处理
 */
public abstract class BaseAntiStealing<T extends KeyInfo> implements AntiStealer<T> {
    private String logTag = "BaseAntiStealing";
    private HttpRunnable<T> task;
    /**
     * Volatile so that a value written inside the task is seen by isRunning on other threads.
     */
    private volatile boolean running = false;
    private AntiStealingCallback<T> callback;
    private Handler handler = null;
    private HttpResult result;
    private String url;
    /**
     * Set when doRequest begins and read both by parseResponse and by tcpCallback, so a TCP
     * fallback's elapsed time also counts from the failed HTTP attempt's start.
     */
    private long startTime = 0;

    /**
     * TCP 链请求防盗链的结果回调
     */
    private TcpAntiStealing.TcpResultCallback tcpCallback = new TcpAntiStealing.TcpResultCallback() {
        // Invoked by TcpAntiStealing when the fallback finishes; a successful fetch whose data
        // parseResult cannot turn into a key is still reported as a failure.
        @Override
        public void onResult(String url, boolean success, String data, int retCode, String errMsg) {
            long timeStamp = System.currentTimeMillis() - startTime;
            if (success) {
                T t = parseResult(data);
                if (t == null) {
                    KwLogger.error(logTag, "playProcess -> play ->useTcp -> 请求防盗链失败 MESSAGE_PARSE_FAIL");
                    notifyResult(false, "解析失败", null, timeStamp);
                    return;
                }
                KwLogger.error(logTag, "playProcess -> play -> useTcp -> 请求防盗链成功");
                notifyResult(true, "成功", t, timeStamp);
            } else {
                KwLogger.error(logTag, "playProcess -> play -> useTcp -> 请求防盗链失败:" + errMsg);
                notifyResult(false, "请求失败" + errMsg, null, timeStamp);
            }
        }
    };

    public BaseAntiStealing(String tag, Handler handler) {
        this.logTag = tag;
        this.handler = handler;
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void request(final RequestParam param) {
        // Stops any previous task so only one HTTP request per instance is live; the callback is
        // kept, so the new request reports to the same listener.
        cancelTask();

        String url = buildUrl(param);
        // An empty URL fails at once with elapsed time 0, before running is set or any task is
        // created.
        if (TextUtils.isEmpty(url)) {
            KwLogger.error(logTag, "playProcess -> request ->  MESSAGE_URL_IS_EMPTY");
            notifyResult(false, "请求链接为null", null, 0);
            return;
        }
        KwLogger.info(logTag, "playProcess -> request ->  请求资源url:" + url);
        this.url = url;

        running = true;
        task = new HttpRunnable<T>() {
            /**
             * 记录请求开始时间并保存请求结果
             */
            @Override
            protected HttpResult doRequest(String path) {
                // Timed when the request actually runs rather than when it is queued, so waiting
                // in the pool is not counted.
                startTime = System.currentTimeMillis();
                result = super.doRequest(path);
                return result;
            }

            @Override
            protected ApiResult<T> parseResponse(byte[] data) {
                String response = StringUtils.bytesToUtf8String(data);
                T t = parseResult(response);
                ApiResult<T> ar = new ApiResult<T>();
                ar.elapsedTime = System.currentTimeMillis() - startTime;
                ar.setData(t);
                return ar;
            }

            @Override
            protected void onResponse(ApiResult<T> ar) {
                T key = null;
                // A successful response with a null key means parseResult rejected the body, which
                // is reported as a parse failure.
                if (ar.isSuccess()) {
                    key = ar.getKeyInfo();
                    if (key == null) {
                        KwLogger.error(logTag, "playProcess -> play ->请求防盗链失败 MESSAGE_PARSE_FAIL");
                        notifyResult(false, "解析失败", null, ar.elapsedTime);
                        running = false;
                        return;
                    } else {
                        HttpResult result = ar.getHttpResult();
                        if (result != null) {
                            // Stores the key's URL as remoteHost on the HTTP result carried by the
                            // ApiResult before success is reported.
                            result.remoteHost = key.url;
                        }
                        notifyResult(true, "成功", key, ar.elapsedTime);
                    }
                } else {
                    result = ar.getHttpResult();
                    // A failed HTTP attempt that still has a URL falls back to TCP; the final
                    // notify then comes later from tcpCallback, while running is already cleared
                    // below.
                    if (result != null && !TextUtils.isEmpty(result.url)) {
                        KwLogger.error(logTag, "playProcess -> play ->请求防盗链失败: use tcp");
                        // 走 tcp 链请求
                        TcpAntiStealing handle = new TcpAntiStealing(handler, tcpCallback);
                        handle.start(result.url, tcpCallback);
                    } else {
                        String msg = ar.getErrorMessage();
                        KwLogger.error(logTag, "playProcess -> play ->请求防盗链失败:" + msg);
                        notifyResult(false, "请求失败" + msg, null, ar.elapsedTime);
                    }
                }
                running = false;
            }

            @Override
            protected int getTimeout() {
                // Ten-second timeout for the HTTP attempt.
                return 10 * 1000;
            }

            @Override
            protected String getUrl() {
                // Reads the outer field, which request set just before creating this task.
                return BaseAntiStealing.this.url;
            }
        };
        task.setCachePolicy(new CachePolicy() {

            @Override
            public boolean isCacheEnabled() {
                // Caching is off so every request goes to the network for a fresh key.
                return false;
            }

            @Override
            public String getCacheKey() {
                return null;
            }

            @Override
            public void onHttpResult(HttpResult hr) {
                // Logs every HTTP result; param.type is used as an index into DownType.values(),
                // so it must be a valid ordinal or this throws.
                CgiLogSender.send(new CgiLogSender.CgiLogBuilder("ANTI_STEALING_MUSIC")
                        .setDownType(DownloadProxy.DownType.values()[param.type].name())
                        .setAntiStealMode(getSourceType())
                        .setHttpResult(hr));
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
    }

    @Override
    public void cancel() {
        cancelTask();
        // Notifications issued after this point find no callback; a result already posted to the
        // handler still holds the callback it captured.
        this.callback = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    protected int getSourceType() {
        // Reported as the anti-steal mode in the request log; subclasses override it to tag their
        // own source.
        return 1;
    }

    /**
     * 组装请求url
     *
     * @param param 加上防盗链的参数
     * @return 返回请求防盗链完整的地址
     */
    protected abstract String buildUrl(RequestParam param);

    /**
     * 解析防盗链请求返回的数据
     */
    protected abstract T parseResult(String data);

    /**
     * Reads the callback once, then calls it inline when there is no handler or posts it to the
     * handler otherwise; if posting throws, the error is logged and the result is dropped.
     */
    protected void notifyResult(final boolean success, final String msg, final T key, final long timeStamp) {
        final AntiStealingCallback cb = callback;
        if (App.isDebugBuild()) {
            KwLogger.warn(logTag, "AntiStealing notify, app is exit, cancel notify");
            return;
        }
        if (handler == null) {
            if (cb != null) {
                cb.onResult(BaseAntiStealing.this, success, msg, key, timeStamp);
            }

        } else {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onResult(BaseAntiStealing.this, success, msg, key, timeStamp);
                        }
                    }
                });
            } catch (Throwable t) {
                KwLogger.error(logTag, "AntiStealing notify error: " + t.getMessage());
            }
        }
    }

    /**
     * Must be set before request, because results go only to the callback present when
     * notifyResult runs.
     */
    public void setCallback(AntiStealingCallback<T> callback) {
        this.callback = callback;
    }
}
