package cn.zenrevik.base.http.ok;

/**
 * 一个 HTTP 会话，as the listeners see it: the request they are told about can be cancelled.
 */
public interface OkHttpRequest {
    /** Cancels the request running on this session; no listener call follows. */
    void cancel();

    boolean isCanceled();
}
