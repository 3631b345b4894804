/*
 * Runs one HTTP GET or POST as a Runnable and hands one ApiResult to the subclass's onResponse,
 * either directly or posted through a Handler. run first asks checkPreResult, falls back to the
 * cache when the network is unavailable, and otherwise sends the request through doRequest. It
 * then parses the body with parseResponse and caches the raw bytes of successful, cacheable
 * results. The running flag, set in run and read and cleared together under a lock in
 * deliverResult, lets only the first delivery (normal completion or the timeout listener) reach
 * onResponse. cancel sets cancelled, which drops every later delivery.
 */
package cn.zenrevik.base.http.runnable;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import cache.CacheConfig;
import cache.CacheManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.TimeoutUtils;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.RequestHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class HttpRunnable<T> implements Runnable, RequestHandle {
    private HttpClient request;
    /**
     * True from the start of run until the first deliverResult clears it; volatile so reads
     * outside the synchronized block, such as in the timeout listener, see the latest value.
     */
    private volatile boolean running = false;
    /**
     * Once set by cancel, run returns at its start and deliverResult drops every result.
     */
    private boolean cancelled = false;
    private Handler handler;
    protected byte[] postData;
    private CachePolicy cachePolicy;
    /**
     * When true, the no-network path delivers the no-network result instead of reading the cache.
     */
    private boolean forceRefresh = false;
    private CacheConfig cacheInfo = CacheConfig.QUKU_CONFIG;
    private boolean usePost = false;

    protected boolean ignoreCache = false;
    Map<String, String> headers = new HashMap<>();

    /**
     * Returns cached bytes for the policy's key, or null after delivering the no-network result
     * when there is no policy, caching is off, forceRefresh is set or the key is empty.
     */
    private byte[] loadFromCache() {
        if (cachePolicy == null || !cachePolicy.isCacheEnabled()) {
            deliverResult(handler, noNetworkResponse());
            KwLogger.error("KwHttpRunnable", "no network");
            return null;
        }

        if (forceRefresh) {
            deliverResult(handler, noNetworkResponse());
            KwLogger.info("KwHttpRunnable", "forceFetchData");
            return null;
        }

        final String cacheKey = cachePolicy.getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            deliverResult(handler, noNetworkResponse());
            KwLogger.debug("KwHttpRunnable", "cache key is null");
            return null;
        }

        byte[] cacheData = readCachedData(cacheKey);

        return cacheData;
    }

    private ApiResult<T> noNetworkResponse() {
        ApiResult<T> resultObj = new ApiResult<T>();
        resultObj.setCode(1000);
        resultObj.setMessage("无网络");
        return resultObj;
    }

    /**
     * Delivers the parsed cache entry, or the no-network result (code 1000) when nothing was read;
     * a parser exception becomes code 3102 with the exception message as detail. If loadFromCache
     * already delivered, running is now false and the second delivery here only logs.
     */
    private void deliverFromCache() {
        byte[] cacheData = loadFromCache();

        ApiResult<T> resultObj = null;

        if (cacheData == null || cacheData.length == 0) {
            deliverResult(handler, noNetworkResponse());
            KwLogger.debug("KwHttpRunnable", "cache data is null");
        } else {
            try {
                resultObj = parseResponse(cacheData);
            } catch (Throwable e) {
                resultObj = new ApiResult<T>();
                resultObj.setCode(3102);
                resultObj.setMessage("解析异常");
                resultObj.setDetail("e： " + e.getMessage());
            }

            deliverResult(handler, resultObj);
            KwLogger.debug("KwHttpRunnable", "get from cache");
        }
    }

    /**
     * Returns an empty array rather than null when the key is empty or no entry exists;
     * deliverFromCache treats both the same.
     */
    private byte[] readCachedData(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return new byte[0];
        }

        if (!CacheManager.getInstance().exists(getCacheInfo().getName(), cacheKey)) {
            return new byte[0];
        }

        CacheManager.getInstance().update(getCacheInfo().getName(), cacheKey);
        return CacheManager.getInstance().getBytes(getCacheInfo().getName(), cacheKey);
    }

    /**
     * startTime is captured when this HttpRunnable is constructed, not when run begins.
     */
    private TimeoutUtils.TimeoutListener timeoutCallback = new TimeoutUtils.TimeoutListener() {
        private final long startTime = SystemClock.elapsedRealtime();

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public void onTimeout() {
            // The running check keeps a late timeout from replacing a result already delivered. It
            // aborts the in-flight client and delivers code 2000 with an HttpResult of code -520;
            // deliverResult then clears running, so the request's own completion afterwards only
            // logs.
            if (running) {
                String msg = "链接超时: " + getTimeout() + " ms";
                ApiResult<T> result = new ApiResult<T>();
                result.setCode(2000);
                result.setMessage(msg);
                HttpResult httpResult = new HttpResult();
                httpResult.ok = false;
                httpResult.code = -520;
                httpResult.errorDescribe = msg;
                httpResult.url = getUrl();
                result.setHttpResult(httpResult);

                HttpClient r = getRequest();
                if (r != null) {
                    r.cancelAll();
                }

                KwLogger.info("TimeoutUtils", "onTimeout: " + result);
                deliverResult(handler, result);
            }
        }

        @Override
        public long getTimeout() {
            return HttpRunnable.this.getTimeout();
        }

        @Override
        public boolean isAlive() {
            return running;
        }
    };

    /**
     * Registers the listener only for a positive timeout; the listener reads the duration back
     * through getTimeout.
     */
    private void scheduleTimeout(final int timeout) {
        if (timeout > 0) {
            TimeoutUtils.getInstance().addListener(timeoutCallback);
        }
    }

    protected CacheConfig getCacheInfo() {
        if (cacheInfo == null) {
            cacheInfo = CacheConfig.QUKU_CONFIG;
        }
        return this.cacheInfo;
    }

    /**
     * Stores the bytes as a String decoded with the platform default charset, under the cache
     * config's name, TTL and version; null data is only logged.
     */
    protected void saveToCache(String cacheKey, byte[] data) {
        KwLogger.debug("KwHttpRunnable", "cacheData, " + cacheKey);
        if (data != null) {
            CacheManager.getInstance().put(getCacheInfo().getName(),
                    getCacheInfo().getTtlSeconds(),
                    getCacheInfo().getVersion(),
                    cacheKey, new String(data));
        } else {
            KwLogger.error("KwHttpRunnable", " cacheData data is null");
        }
    }

    public HttpRunnable() {
        this.handler = null;
    }

    public HttpRunnable(Handler handler) {
        this.handler = handler;
    }

    /**
     * Aborts any client created by doRequest, then sets cancelled so later deliveries are dropped.
     * The URL log is guarded because getUrl is subclass code and may throw.
     */
    @Override
    public void cancel() {
        HttpClient req = getRequest();
        if (req != null) {
            try {
                KwLogger.debug("KwHttpRunnable", "HttpRunnable cancel, url: " + getUrl());
            } catch (Exception ignored) {
            }

            req.cancelAll();
        }
        cancelled = true;
    }

    /**
     * Writes only when a policy exists, caching is enabled and the policy's key is non-empty.
     */
    protected void cacheResponse(byte[] data) {
        if (cachePolicy != null && cachePolicy.isCacheEnabled()) {
            final String cacheKey = cachePolicy.getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                saveToCache(cacheKey, data);
            }
        }
    }

    /**
     * Clears the timeout listener field and the result's loading flag, then drops the result if
     * cancelled. Reading and clearing running in one synchronized step means only the first caller
     * that finds it true reaches onResponse. With a handler, onResponse runs on the handler's
     * thread, otherwise on the calling thread.
     */
    protected void deliverResult(Handler handler, final ApiResult<T> apiResult) {
        timeoutCallback = null;

        if (apiResult != null) {
            apiResult.setLoading(false);
        }

        if (cancelled) {
            KwLogger.info("KwHttpRunnable", "callBack cancelled");
            return;
        }

        boolean wasRunning;
        synchronized (this) {
            wasRunning = running;
            running = false;
        }
        if (wasRunning) {
            KwLogger.warn("KwHttpRunnable", "callBack " + apiResult);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(apiResult);
                    }
                });
            } else {
                onResponse(apiResult);
            }
        } else {
            KwLogger.warn("KwHttpRunnable", "callBack not running " + apiResult);
        }
    }

    /**
     * A non-null result from a subclass is delivered as is and skips both the network and the
     * cache.
     */
    protected ApiResult<T> checkPreResult() {
        //Do nothing by default
        return null;
    }

    /**
     * A new HttpClient is built for each call and stored in request so cancel and the timeout can
     * abort it; its 10000 ms timeout is fixed and separate from getTimeout.
     */
    protected HttpResult doRequest(String url) {
        HttpClient req = new HttpClient();
        req.setHeaders(headers);
        req.setTimeout(10000L);
        request = req;

        if (usePost) {
            KwLogger.info("KwHttpRunnable", "use post " + url + " getPostData " + getPostData());
            // The body comes from getPostData(), which returns the data given to setPostData
            // unless a subclass overrides it.
            return req.syncPost(url, getPostData());
        } else {
            return req.syncGet(url);
        }

    }

    protected byte[] getPostData() {
        return postData;
    }

    protected HttpClient getRequest() {
        return request;
    }

    protected abstract void onResponse(ApiResult<T> apiResult);

    protected abstract String getUrl();

    protected abstract ApiResult<T> parseResponse(byte[] data) throws JSONException;

    protected abstract int getTimeout();

    @Override
    public void run() {
        // A runnable cancelled before it starts never sets running and delivers nothing.
        if (cancelled) {
            KwLogger.info("KwHttpRunnable", "run cancelled");
            return;
        }

        // running must be true before the timeout is scheduled and before any deliverResult call,
        // because delivery is ignored while it is false.
        running = true;
        long startTime = SystemClock.elapsedRealtime();
        final int timeout = getTimeout();

        if (timeout > 0) {
            scheduleTimeout(timeout);
        }

        ApiResult<T> result = checkPreResult();
        if (result != null) {
            deliverResult(handler, result);
            KwLogger.debug("KwHttpRunnable", "check, request complete time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            return;
        }

        // Without network the cache is the only source and no request is attempted.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            deliverFromCache();
            KwLogger.debug("KwHttpRunnable", "no network, request complete time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            return;
        }

        String url = getUrl();
        // This placeholder stays marked as loading until deliverResult clears the flag; with an
        // empty body it is delivered carrying only its HttpResult.
        result = new ApiResult<T>();
        result.setLoading(true);

        if (TextUtils.isEmpty(url)) {
            result.setCode(1001);
            result.setMessage("URL错误");
            result.setDetail("url: " + url);
            deliverResult(handler, result);
            KwLogger.debug("KwHttpRunnable", "url is null, request complete time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            return;
        }

        HttpResult httpResult = null;
        try {
            // Exceptions from doRequest are logged and fall into the null case below, which
            // delivers code 2000.
            httpResult = doRequest(url);
        } catch (Throwable e) {
            KwLogger.debug("KwHttpRunnable", "fetch e: " + e);
        }

        if (httpResult == null) {
            KwLogger.debug("KwHttpRunnable", "httpResult is null");
            result.setCode(2000);
            result.setMessage("httpResult is null");
            deliverResult(handler, result);
            return;
        }

        result.setHttpResult(httpResult);

        // The policy sees every HttpResult, including failed ones, before the ok check.
        if (cachePolicy != null) {
            cachePolicy.onHttpResult(httpResult);
        }

        // A failed response is delivered as code 2000 with errorDescribe as message and
        // httpResult.code as detail.
        if (!httpResult.ok) {
            result.setCode(2000);
            result.setMessage(httpResult.errorDescribe);
            result.setDetail(String.valueOf(httpResult.code));

            deliverResult(handler, result);
            KwLogger.debug("KwHttpRunnable", "request result fail, request complete time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            return;
        }

        ApiResult<T> parseResult = null;
        byte[] aData = httpResult.data;
        // A null or empty body skips parsing, so the placeholder result is delivered.
        if (aData != null && aData.length > 0) {
            try {
                parseResult = parseResponse(aData);
            } catch (Throwable e) {
                parseResult = new ApiResult<T>();
                parseResult.setCode(3102);
                parseResult.setMessage("解析异常");
                parseResult.setDetail("e： " + e.getMessage());
            }

            // A parser returning null sets code 3000 on the placeholder; a parser exception
            // instead yields a 3102 result that replaces it.
            if (parseResult == null) {
                result.setCode(3000);
                result.setMessage("解析器返回空");
            } else {
                //保留请求后的信息
                parseResult.setHttpResult(httpResult);

                // Only a successful, non-null, cacheable parse stores the raw response bytes, not
                // the parsed object.
                if (parseResult.getCode() == ApiResult.CODE_SUCCESS && parseResult.getData() != null && parseResult.isCacheable()) {
                    cacheResponse(aData);
                }
                result = parseResult;
            }
        }

        deliverResult(handler, result);
        KwLogger.debug("KwHttpRunnable", "request complete time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public void setUsePost(boolean usePost) {
        this.usePost = usePost;
    }
}
