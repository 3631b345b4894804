package cn.zenrevik.unkeep.vip.charge;

/**
 * Why a charge request could not get an answer: a code (a PlayDelegate.ErrorCode ordinal) and a
 * message for the log.
 */
public class ChargeErrorInfo {
    public final int code;
    public final String message;

    public ChargeErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ChargeErrorInfo{code=" + code + ", message='" + message + "'}";
    }
}
