package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * The answer to a request that returns no data: how it ended and the server's message.
 */
public interface RequestCallback {
    void onResult(QukuRequestState state, String message);
}
