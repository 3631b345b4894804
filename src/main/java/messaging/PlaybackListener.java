package messaging;

import cn.zenrevik.base.messagemgr.PlayObserver;

/**
 * Playback events on top of PlayObserver, and the app events sent with them on the local message
 * type (MessageType.localType): the app exiting, a storage medium mounted or removed.
 */
public interface PlaybackListener extends PlayObserver {

    /** The app is exiting (App.exitApp). */
    void onExitApp();

    /** An external storage medium was mounted (true) or removed (false). */
    void onMediaMountStateChanged(boolean mounted);

    /** The network changed: whether it is available, and whether it is wifi (NetworkStateUtil). */
    void onNetworkStateChanged(boolean available, boolean isWifi);

    void onPlayPaused();

    void onLoadingChanged(boolean isLoading);

    void onStateChanged(boolean playWhenReady, boolean playbackState);

    void onSongChanged();

    void onBufferingStarted();

    void onPlayerReset();
}
