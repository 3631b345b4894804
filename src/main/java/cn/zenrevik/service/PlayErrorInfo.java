package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * One playback failure as the player reports it: the player type that failed, the
 * {@link PlayDelegate.ErrorCode} ordinal, the stage ({@link ErrorType}), the engine's own what and
 * extra codes, a readable message, and the request details in {@link #extraInfo}. The setters
 * return this object so a report is built in one expression.
 */
public class PlayErrorInfo {
    public final int playerType;
    public int code;
    public ErrorType errorType;
    public int what;
    public int extra;
    public String message;
    public ErrorExtraInfo extraInfo;

    public PlayErrorInfo(int playerType) {
        this.playerType = playerType;
    }

    public PlayErrorInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public PlayErrorInfo setErrorCode(int code) {
        return setCode(code);
    }

    public PlayErrorInfo setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public PlayErrorInfo setWhat(int what) {
        this.what = what;
        return this;
    }

    public PlayErrorInfo setExtra(int extra) {
        this.extra = extra;
        return this;
    }

    public PlayErrorInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public PlayErrorInfo setDescription(String description) {
        return setMessage(description);
    }

    public PlayErrorInfo setExtraInfo(ErrorExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    public String toString() {
        return "PlayErrorInfo{playerType=" + playerType + ", code=" + code + ", errorType=" + errorType
                + ", what=" + what + ", extra=" + extra + ", message=" + message + '}';
    }
}
