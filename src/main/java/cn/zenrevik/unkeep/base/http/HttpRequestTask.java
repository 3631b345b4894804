/*
 * Base class for one HTTP request run as a Runnable. Subclasses supply the URL, parser, optional
 * POST body, cache key and log reporter. run() checks login and URL, performs a GET or POST,
 * reports, parses and delivers the result. Without network it falls back to cached bytes under the
 * cache key. Cancellation is modelled by nulling httpClient: cancel drops both callback and
 * client, and isCancelled tests the client. run and cancel synchronize on the task, and each run
 * replaces the previous client.
 */
package cn.zenrevik.unkeep.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cache.CacheConfig;
import cache.CacheManager;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.RequestHandle;
import app.parser2.Result;

public abstract class HttpRequestTask<T> implements Runnable, RequestHandle {
    private static final String TAG = HttpRequestTask.class.getSimpleName();
    private HttpCallback<T> callback;
    private Handler handler;
    private HttpClient httpClient;
    /**
     * 0 means GET; any other value means POST with getPostBody().
     */
    private int method = 0;
    private boolean needLogin = false;
    /**
     * Default taken from CacheKeyUtils when the task is constructed.
     */
    private boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();
    private boolean forceFetch = false;
    /**
     * The last response. It is cleared before each network attempt and stays null on the offline
     * path.
     */
    private HttpResult result = null;
    /**
     * Cache namespace that readCache looks up.
     */
    private CacheConfig cacheMode = CacheConfig.QUKU_CONFIG;

    protected abstract ActionResult<T> createParser();

    /**
     * A null key disables both the saving of successful responses and the offline fallback.
     */
    protected String getCacheKey() {
        return null;
    }

    protected byte[] getPostBody() {
        return null;
    }

    protected abstract CgiLogSender.CgiLogBuilder getReporter();

    protected abstract String getUrl();

    /**
     * Returning true lets a task marked needLogin go ahead.
     */
    protected boolean shouldSkipLogin() {
        return false;
    }

    /**
     * Toggles whether responses are read from and written to the
     * cache.
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setCallback(HttpCallback<T> httpCallback) {
        this.callback = httpCallback;
    }

    /**
     * Does nothing when caching is disabled.
     */
    private void saveCache(String key, byte[] data) {
        if (this.cacheEnabled) {
            CacheKeyUtils.cacheData(key, data);
        }
    }

    @Override
    public final void run() {
        // Any client from an earlier run is cancelled first. The new client also makes isCancelled
        // false again, so a cancelled task can be re-run.
        synchronized (this) {
            HttpClient httpClient = this.httpClient;
            if (httpClient != null) {
                httpClient.cancelAll();
                this.httpClient = null;
            }
            this.httpClient = new HttpClient();
        }
        // Checked before the URL, so a login failure is reported with -10003 even when the URL is
        // empty.
        if (this.needLogin && !shouldSkipLogin()) {
            sendError(-10003, "用户未登录", null);
            return;
        }
        String url = getUrl();
        KwLogger.info(TAG, "url:" + url);
        if (TextUtils.isEmpty(url)) {
            sendError(-10001, "URL 为空", null);
            return;
        }
        String errorMessage = null;
        // Offline runs never touch the network; loadFromCache decides the outcome.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            loadFromCache();
            return;
        }
        // A result left by an earlier run must not stand in for this one.
        this.result = null;
        // Throwable is caught, so any failure yields a null result, reported as -1005 with the
        // exception message as extra.
        try {
            if (this.method == 0) {
                this.result = this.httpClient.syncGet(url);
            } else {
                this.result = this.httpClient.syncPost(url, getPostBody());
            }
        } catch (Throwable t) {
            KwLogger.warn(TAG, "e: " + t.getMessage());
            errorMessage = t.getMessage();
        }
        if (this.result == null) {
            sendError(-1005, "网络请求异常", errorMessage);
            return;
        }
        // Sent for both OK and error responses, before parsing.
        CgiLogSender.CgiLogBuilder reporter = getReporter();
        if (reporter != null) {
            CgiLogSender.send(reporter.setHttpResult(this.result));
        }
        if (this.result.isOk()) {
            ActionResult<T> createParser = createParser();
            if (createParser == null) {
                sendError(-10002, "没有解析器", null);
                return;
            }
            // Skips parsing once cancelled; sendResult checks again before delivery.
            if (isCancelled()) {
                LegacyLogger.infoSecondary(TAG, "user cancel");
                return;
            }
            Result<T> parse = createParser.parse(this.result.data);
            // The callback runs before the cache write. Bytes are cached only when data and key
            // are non-null. Any other parse code goes to the callback unchanged, with the parser
            // message as extra.
            if (parse.getCode() == Result.CODE_SUCCESS) {
                sendResult(0, "获取成功", parse.getMessage(), parse.getData());
                if (this.result.data != null && getCacheKey() != null) {
                    saveCache(getCacheKey(), this.result.data);
                    return;
                }
                return;
            }
            sendError(parse.getCode(), "解析数据出错", parse.getMessage());
            return;
        }
        sendError(-1004, "网络请求错误", this.result.errorDescribe);
    }

    /**
     * Every failure path reports -1004 with a null extra. The checks run in this order: caching
     * enabled, forceFetch, non-empty key, then non-empty cached bytes. Cached data is delivered as
     * code 0 without checking the parse code. A parse exception, including a null parser, becomes
     * -1004.
     */
    private void loadFromCache() {
        if (!this.cacheEnabled) {
            sendError(-1004, "网络请求错误", null);
            KwLogger.error(TAG, "no network");
            return;
        }
        if (this.forceFetch) {
            sendError(-1004, "网络请求错误", null);
            KwLogger.info(TAG, "forceFetchData");
            return;
        }
        String cacheKey = getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            sendError(-1004, "网络请求错误", null);
            KwLogger.info(TAG, "cache key is null");
            return;
        }
        byte[] cached = readCache(cacheKey);
        if (cached != null && cached.length != 0) {
            ActionResult<T> parser = createParser();
            try {
                Result<T> parsed = parser.parse(cached);
                sendResult(0, "获取成功", parsed.getMessage(), parsed.getData());
            } catch (Throwable t) {
                sendError(-1004, "网络请求错误", null);
            }
            KwLogger.info(TAG, "get from cache");
            return;
        }
        sendError(-1004, "网络请求错误", null);
        KwLogger.info(TAG, "cache data is null");
    }

    /**
     * Returns null for an empty key or a missing entry; otherwise updates the entry, then reads
     * its bytes.
     */
    private byte[] readCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!CacheManager.getInstance().exists(this.cacheMode.getName(), key)) {
            return null;
        }
        CacheManager.getInstance().update(this.cacheMode.getName(), key);
        return CacheManager.getInstance().getBytes(this.cacheMode.getName(), key);
    }

    private void sendError(int code, String message, String extra) {
        sendResult(code, message, extra, null);
    }

    /**
     * Drops the result, logging only, when cancelled or when there is no callback. The callback is
     * copied to a final local before posting, so a cancel after posting does not stop delivery.
     * With no Handler, the callback runs on the thread executing run().
     */
    private void sendResult(final int code, final String message, final String extra, final T data) {
        String tag = TAG;
        LegacyLogger.infoSecondary(tag, "sendResult code:" + code + " message: " + message + " extra:" + extra);
        if (isCancelled()) {
            LegacyLogger.infoSecondary(tag, "user cancel");
            return;
        }
        final HttpCallback<T> callback = getCallback();
        if (callback == null) {
            LegacyLogger.info(tag, "callback is null，callback cancel");
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            LegacyLogger.info(tag, "handler is null,在当前线程回调");
            callback.onResult(code, message, extra, data);
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    LegacyLogger.info(TAG, "handler is " + String.valueOf(HttpRequestTask.this.handler) + ",在handler线程回调");
                    callback.onResult(code, message, extra, data);
                }
            };
            handler.post(task);
        }
    }

    public HttpResult getResult() {
        return this.result;
    }

    public HttpCallback<T> getCallback() {
        return this.callback;
    }

    /**
     * Shares the task lock with run's client swap. The callback is nulled first, so later
     * sendResult calls drop their results. Called before run, it only clears the callback; run
     * then creates a client and completes, but nothing is delivered.
     */
    @Override
    public synchronized void cancel() {
        this.callback = null;
        if (!isCancelled()) {
            this.httpClient.cancelAll();
            this.httpClient = null;
        }
    }

    /**
     * Also true before the first run, since httpClient starts null.
     */
    public boolean isCancelled() {
        return this.httpClient == null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
