package cn.zenrevik.open.base;

/**
 * What a started request hands back to its caller: a way to call it off. After cancel the
 * request's callback is not called any more.
 */
public interface RequestHandle {
    void cancel();
}
