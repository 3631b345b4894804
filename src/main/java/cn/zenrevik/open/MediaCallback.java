package cn.zenrevik.open;

/**
 * Answer to a video request (VideoApi): an error code (0 on success), its message, and the data,
 * which is null when the request failed.
 */
public interface MediaCallback<T> {
    void onResult(int errorCode, String message, T data);
}
