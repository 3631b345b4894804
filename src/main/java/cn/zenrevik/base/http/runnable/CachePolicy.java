package cn.zenrevik.base.http.runnable;

import cn.zenrevik.base.http.HttpResult;

/**
 * How an HttpRunnable treats the cache, and who hears of its raw HTTP result.
 */
public interface CachePolicy {

    /**
     * Whether the answer is read from the cache when offline and kept after success.
     */
    boolean isCacheEnabled();

    /**
     * The cache key of the request, or null for none.
     */
    String getCacheKey();

    /**
     * Told of every HTTP result before it is parsed (for the request log).
     */
    void onHttpResult(HttpResult result);
}
