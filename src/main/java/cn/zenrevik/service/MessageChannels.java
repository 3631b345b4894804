/*
 * Holds one lazily created thread message handler per channel, download and play, on the shared
 * INSTANCE. createChannels builds each missing handler with its singleton ready listener, and that
 * listener later calls the matching static entry point here with the ready handler. The getters
 * return null until createChannels has run.
 */
package cn.zenrevik.service;

import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

public class MessageChannels {
    public static final MessageChannels INSTANCE = new MessageChannels();
    private ThreadMessageHandler downloadChannel;
    private ThreadMessageHandler playChannel;

    private MessageChannels() {
    }

    public static void onDownloadMessage(ThreadMessageHandler handler) {
        handleDownloadMessage(handler);
    }

    public static void onPlayMessage(ThreadMessageHandler handler) {
        handlePlayMessage(handler);
    }

    private static void handleDownloadMessage(ThreadMessageHandler handler) {
    }

    private static void handlePlayMessage(ThreadMessageHandler handler) {
    }

    public ThreadMessageHandler getDownloadChannel() {
        return this.downloadChannel;
    }

    public ThreadMessageHandler getPlayChannel() {
        return this.playChannel;
    }

    /** Creates the download and play message channels if they do not exist yet. */
    public void createChannels() {
        // The null checks make repeated calls keep the existing handlers instead of replacing
        // them.
        if (this.downloadChannel == null) {
            this.downloadChannel = new ThreadMessageHandler("download", DownloadMessageListener.INSTANCE);
        }
        if (this.playChannel == null) {
            this.playChannel = new ThreadMessageHandler("play", PlayMessageListener.INSTANCE);
        }
    }
}
