/*
 * Singleton ready listener for the play channel: once its thread handler is ready, it passes that
 * handler to MessageChannels.onPlayMessage.
 */
package cn.zenrevik.service;

import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

public final class PlayMessageListener implements ThreadMessageHandler.ReadyListener {
    public static final PlayMessageListener INSTANCE = new PlayMessageListener();

    private PlayMessageListener() {
    }

    @Override
    public final void onThreadReady(ThreadMessageHandler threadMessageHandler) {
        MessageChannels.onPlayMessage(threadMessageHandler);
    }
}
