package cn.zenrevik.service;

/**
 * What an {@link IjkMediaEngine} reports while it plays: preparation, start, buffering, info and
 * seek events, completion and errors (what/extra are the engine's codes, message its own text).
 */
public interface IjkEventListener {

    void onPrepared();

    /** Playback really started (after preparing, or after a seek target was reached). */
    void onStartPlaying();

    void onCompletion();

    /** The engine is done with the track and released what it held for it. */
    void onPlayFinished();

    /** How much of the source is buffered, 0 to 100. */
    void setBufferingPercent(float percent);

    /** The whole source is buffered. */
    void onBufferingEnd();

    void onPlayerInfo(int what, int extra);

    void onSeekComplete();

    void onError(int what, int extra, String message);
}
