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

    void onPlayStarting();

    /** Playback really started; time is when, in milliseconds. */
    void onRealStart(long time);

    void onPlayPaused(boolean paused);

    void onPlayResumed();

    void onPlayStopped(boolean stopped, String reason);

    void onPlayCompleted();

    void onPlayRestarted();

    /** errorCode is an ErrorCode ordinal. */
    void onPlayFailed(int errorCode, ErrorExtraInfo extraInfo);

    void onPlayInfo(String info);

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int current, int total);

    void onProgress(int position, int duration, int buffered);

    void onSeekSuccess(int position);

    /** Spectrum data of the current output, for the visualizers. */
    void onFftData(double[] left, double[] right);
}
