package cn.zenrevik.service;

/**
 * The events of one play controller's player, as {@link PlayStateCallback} hands them on: states
 * are {@link PlayDelegate.Status} ordinals, positions and durations milliseconds.
 */
public interface PlayerEventHandler {

    /** A new content is about to be played. */
    void onReset();

    /** Playback started; sessionId is the player's audio session. */
    void onStart(int status, long sessionId);

    /** The content's file was saved to path while it played. */
    void onError(int status, String path);

    void onTimeUpdate(int duration, int position, int seekTo);

    void onPositionChanged(int position);

    void onPause(int status);

    void onProgress(int time, int bufferTime);

    void onResume(int status);

    /** Playback stopped; isComplete is true when the content played to its end. */
    void onStop(String reason, boolean isComplete);

    void onBuffering(int status);

    void onBufferingEnd();

    void onSpectrumData(double[] left, double[] right);

    /** The player failed: code is a {@link PlayDelegate.ErrorCode} ordinal. */
    void onTrackInfo(int playerType, int code, int extra);
}
