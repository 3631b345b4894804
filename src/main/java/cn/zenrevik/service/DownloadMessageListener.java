/*
 * Singleton ready listener for the download channel: once its thread handler is ready, it passes
 * that handler to MessageChannels.onDownloadMessage.
 */
package cn.zenrevik.service;

import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

public final class DownloadMessageListener implements ThreadMessageHandler.ReadyListener {
    public static final DownloadMessageListener INSTANCE = new DownloadMessageListener();

    private DownloadMessageListener() {
    }

    @Override
    public final void onThreadReady(ThreadMessageHandler threadMessageHandler) {
        MessageChannels.onDownloadMessage(threadMessageHandler);
    }
}
