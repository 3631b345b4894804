package messaging;

import cn.zenrevik.base.messagemgr.PlayObserver;

/**
 * Playback events on top of PlayObserver.
 */
public interface PlaybackListener extends PlayObserver {

    void onPlayPaused();

    void onLoadingChanged(boolean isLoading);

    void onStateChanged(boolean playWhenReady, boolean playbackState);

    void onSongChanged();

    void onBufferingStarted();

    void onPlayerReset();
}
