package cn.zenrevik.service.kwplayer;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayErrorInfo;

/**
 * What a {@link KwPlayer} tells its owner. Every method has a default, so an owner implements only
 * what it needs.
 * <p>
 * The engine reports raw events (onCompletion, onStatusChanged(code, session), onPlayerInfo,
 * onError, onBufferingPercent, onSeekComplete); the play controller reports status changes
 * (changeStatus, notifyStatus). The defaults turn them into the owner events: onStart, onPause,
 * onResume, onStop, onStartBuffering, onEndBuffering, onPositionChanged, onTrackInfo, and the
 * names the relax-sound player uses (onPlayStarted, onPlayResumed, onPlayPrepared, onPlayError,
 * onBufferProgress, onReplay, onStatusChanged(Status)).
 */
public interface PlayStateListener {

    /** MediaPlayer.MEDIA_INFO_BUFFERING_START */
    int INFO_BUFFERING_START = 701;
    /** MediaPlayer.MEDIA_INFO_BUFFERING_END */
    int INFO_BUFFERING_END = 702;

    // ---------------------------------------------------------------- engine events

    default void onPrepared() {
        onPlayPrepared();
    }

    /** The track played to its end. */
    default void onCompletion() {
        onStop();
        onReplay();
    }

    default void onPlayFinished() {
    }

    default void onBufferingPercent(float percent) {
        onBufferProgress(percent);
    }

    default void onBufferingEnd() {
        onEndBuffering();
    }

    default void onError(PlayErrorInfo info) {
        onTrackInfo(info);
        onPlayError(info);
    }

    /** statusCode is a {@link PlayDelegate.Status} ordinal. */
    default void onStatusChanged(int statusCode, long sessionId) {
        PlayDelegate.Status[] all = PlayDelegate.Status.values();
        if (statusCode < 0 || statusCode >= all.length) {
            return;
        }
        PlayDelegate.Status status = all[statusCode];
        if (status == PlayDelegate.Status.PLAYING) {
            onStart(statusCode, sessionId);
            onPlayStarted();
        }
        onStatusChanged(status);
    }

    default void onPlayerInfo(int what, int extra) {
        if (what == INFO_BUFFERING_START) {
            onStartBuffering();
        } else if (what == INFO_BUFFERING_END) {
            onEndBuffering();
        }
    }

    default void onSeekComplete(int position) {
        onPositionChanged(position);
    }

    // ---------------------------------------------------------------- status from the controller

    /** The controller moved the player to status (a pause it asked for, a resume ...). */
    default void changeStatus(PlayDelegate.Status status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case PLAYING:
                onResume(status.ordinal());
                onPlayResumed();
                break;
            case PAUSE:
                onPause(status);
                break;
            case BUFFERING:
                onStartBuffering();
                break;
            case STOP:
                onStop();
                break;
            default:
                break;
        }
        onStatusChanged(status);
    }

    /** Like {@link #changeStatus}, with the status as its ordinal. */
    default void notifyStatus(int statusCode) {
        PlayDelegate.Status[] all = PlayDelegate.Status.values();
        if (statusCode >= 0 && statusCode < all.length) {
            changeStatus(all[statusCode]);
        }
    }

    // ---------------------------------------------------------------- owner events

    default void onStart(int status, long sessionId) {
    }

    default void onStop() {
    }

    default void onPause(PlayDelegate.Status pauseType) {
    }

    default void onResume(int status) {
    }

    default void onPositionChanged(int position) {
    }

    default void onProgress(int time, int bufferTime) {
    }

    default void onVolumeChanged(float volume) {
    }

    default void onStartBuffering() {
    }

    default void onEndBuffering() {
    }

    default void onTrackInfo(PlayErrorInfo info) {
    }

    // ---------------------------------------------------------------- relax-sound player names

    default void onPlayPrepared() {
    }

    default void onPlayStarted() {
    }

    default void onPlayResumed() {
    }

    default void onPlayError(PlayErrorInfo info) {
    }

    default void onBufferProgress(float percent) {
    }

    default void onBufferingUpdate(int percent) {
    }

    default void onReplay() {
    }

    default void onStatusChanged(PlayDelegate.Status status) {
    }

    default void onPositionUpdate(int position) {
    }

    default void onSeekStart(int from, int to) {
    }

    default void onSeekComplete(int position, long time) {
    }
}
