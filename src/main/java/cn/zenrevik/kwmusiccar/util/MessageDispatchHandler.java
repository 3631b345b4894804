package cn.zenrevik.kwmusiccar.util;

import android.os.Message;

/**
 * Shared stateless WeakHandler callback that forwards every message to
 * CircleImageUtils.handleFrameMessage (the rotation frame loop).
 */
public final class MessageDispatchHandler implements WeakHandler.Callback {
    public static final MessageDispatchHandler INSTANCE = new MessageDispatchHandler();

    private MessageDispatchHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        CircleImageUtils.handleFrameMessage(message);
    }
}
