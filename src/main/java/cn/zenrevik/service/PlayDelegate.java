package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callbacks a player sends to its controller, and the player states and error codes shared by the
 * music, FM and audiobook players. States and error codes cross the process boundary as their
 * ordinals (Status.PLAYING.ordinal(), ErrorCode.fromOrdinal(code)), so both ends must use these
 * enums and new constants go at the end.
 */
public interface PlayDelegate {

    /**
     * Declaration order is read by ordinal (PlayerStateManager maps 0..4 to INIT, PLAYING,
     * BUFFERING, PAUSE, STOP), the same order as PlayProxy.Status.
     */
    enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP
    }

    enum ErrorCode {
        SUCCESS,
        UNKNOWN,
        NO_NETWORK,
        NETWORK_ERROR,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_CHARGE,
        ONLYWIFI,
        NO_HTTP_URL,
        FETCH_SOURCE_FAILD,
        PORT_ERROR,
        IO_ERROR,
        FILENOTEXIST,
        FORMAT_NULL,
        NO_DECODER,
        DECODE_FAILE,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        ERROR_INVALID,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        RID_ILLEGAL,
        NO_SDCARD,
        NO_SPACE,
        LIMIT_SPACE_DOWNERR,
        OTHERDOWNERR,
        DOWNWHENPLAY,
        NO_CACHE_EKEY,
        NO_LICENCE,
        NOCOPYRIGHT,
        NO_COPYRIGHT_LOCATION,
        USER_NOT_LOGIN,
        NEED_LOGIN,
        VINYL_NEED_LOGIN,
        VIP,
        NEED_VIP,
        NEED_SUPER_VIP,
        NEED_TS_VIP,
        NEED_SING_SONG,
        NEED_ALBUM,
        NO_POINT,
        NOT_ENOUGH,
        FETCH_VIPINFO_FAILED,
        CHARGE_TIMEOUT,
        CHARGE_DATA_ERROR;

        /** The code with this ordinal; UNKNOWN for a value no code has. */
        public static ErrorCode fromOrdinal(int ordinal) {
            ErrorCode[] codes = values();
            if (ordinal < 0 || ordinal >= codes.length) {
                return UNKNOWN;
            }
            return codes[ordinal];
        }
    }

    // ---------------------------------------------------------------- what the play service reports
    // PlayDelegateHolder's dispatcher calls these. The music control overrides them; the defaults
    // hand each event on to the FM control's names below.

    /** The content is about to play; isPlayClick is true when a play request started it. */
    default void onPreStart(boolean isPlayClick) {
        onPlayStarting();
    }

    /** Playback really started; time is when, in milliseconds. */
    default void onRealStart(long time) {
    }

    default void onPause() {
        onPlayPaused(true);
    }

    default void onContinue() {
        onPlayResumed();
    }

    /**
     * Playback stopped: isUserStop is false when the content played to its end; message carries
     * the file that was played, if any.
     */
    default void onStop(boolean isUserStop, String message) {
        onPlayStopped(isUserStop, message);
        if (!isUserStop) {
            onPlayCompleted();
        }
    }

    /** errorCode is an ErrorCode ordinal. */
    default void onFailed(int errorCode, ErrorExtraInfo extraInfo) {
        onPlayFailed(errorCode, extraInfo);
    }

    /** The player ran out of data and waits for more. */
    default void onWaitForBuffering() {
        onBufferingStart();
    }

    default void onBufferingEnd() {
    }

    /** How much of the content is buffered, 0 to 100. */
    default void onBufferProgress(int percent) {
        onBufferingUpdate(percent, 100);
    }

    /** Position and buffered position in the content, in milliseconds. */
    default void onPlayProgress(int duration, int playPos, int bufferPos) {
        onProgress(duration, playPos, bufferPos);
    }

    /** Spectrum of the current output, for the visualizers. */
    default void onSpectrumData(double[] fftData, double[] waveData) {
        onFftData(fftData, waveData);
    }

    /** A stage the player reached while opening the content (org.fenlato.KwPlayerState ordinals). */
    default void onInfo(int what, int extra) {
    }

    /** The content's file was downloaded to path while playing. */
    default void onDownloadFinished(String path) {
    }

    default void onSecondBufferStart() {
    }

    default void onSecondBufferEnd() {
    }

    /** A seek finished at position (ms). */
    default void onSeekSuccess(int position) {
    }

    // ---------------------------------------------------------------- the FM control's names

    default void onPlayStarting() {
    }

    default void onPlayPaused(boolean paused) {
    }

    default void onPlayResumed() {
    }

    default void onPlayStopped(boolean stopped, String reason) {
    }

    default void onPlayCompleted() {
    }

    default void onPlayRestarted() {
    }

    /** errorCode is an ErrorCode ordinal. */
    default void onPlayFailed(int errorCode, ErrorExtraInfo extraInfo) {
    }

    default void onPlayInfo(String info) {
    }

    default void onBufferingStart() {
    }

    default void onBufferingUpdate(int current, int total) {
    }

    default void onProgress(int duration, int position, int buffered) {
    }

    default void onFftData(double[] left, double[] right) {
    }
}
