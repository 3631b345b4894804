package cn.zenrevik.open;

/**
 * The answer to an open-API request: code 0 for success (otherwise the error), a message, and the
 * result (null on failure).
 */
public interface ApiCallback<T> {
    void onResult(int code, String message, T result);
}
