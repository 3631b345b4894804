package cn.zenrevik.unkeep.base.http;

/**
 * Told how an HttpRequestTask ended.
 */
public interface HttpCallback<T> {
    /**
     * @param code    0 on success, else the error code (-1004 network, -10001 no URL ...)
     * @param message what the code means
     * @param extra   the parser's or the network's own message, may be null
     * @param data    the parsed data, null on failure
     */
    void onResult(int code, String message, String extra, T data);
}
