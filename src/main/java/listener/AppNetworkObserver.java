package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * 应用级事件（初始化完成、退出、网络变化、介质挂载、播放器重置）观察者的空实现。Managers and screens
 * extend it and override the events they need.
 * <p>
 * Some events reach different screens under different names; the first name passes the event on
 * to the others, so either override is reached: onNetworkStateChanged to onNetworkChanged,
 * onConnectionChanged, onNetworkEvent (and onNetworkUnavailable when the network is gone);
 * onExitApp to onPrepareExitApp and onAppExit.
 */
public abstract class AppNetworkObserver implements CompositeListener {

    // ---------------------------------------------------------------- app events

    /** The app finished its start-up work. */
    public void onInitFinished() {
    }

    /** The app is exiting. */
    public void onExitApp() {
        onPrepareExitApp();
        onAppExit();
    }

    public void onPrepareExitApp() {
    }

    public void onAppExit() {
    }

    /** An external storage medium was mounted (true) or removed (false). */
    public void onMediaMountStateChanged(boolean mounted) {
    }

    /** Something asked the screens to finish. */
    public void onFinishRequested() {
    }

    public void onCloseRequest() {
    }

    public void onNotify() {
    }

    // ---------------------------------------------------------------- network

    /**
     * The network changed: whether it is available, and whether it is wifi.
     */
    public void onNetworkStateChanged(boolean available, boolean isWifi) {
        onNetworkChanged(available, isWifi);
        onConnectionChanged(available, isWifi);
        onNetworkEvent();
        if (!available) {
            onNetworkUnavailable();
        }
    }

    public void onNetworkChanged(boolean available, boolean isWifi) {
    }

    public void onConnectionChanged(boolean available, boolean isWifi) {
    }

    public void onNetworkEvent() {
    }

    public void onNetworkUnavailable() {
    }

    // ---------------------------------------------------------------- PlaybackListener

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onStateChanged(boolean playWhenReady, boolean playbackState) {
    }

    @Override
    public void onSongChanged() {
    }

    @Override
    public void onBufferingStarted() {
    }

    @Override
    public void onPlayerReset() {
    }
}
