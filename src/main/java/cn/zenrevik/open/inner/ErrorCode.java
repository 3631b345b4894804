package cn.zenrevik.open.inner;

/**
 * Error codes the open API and the login flow report.
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    /**
     * Outcome of a login: the code is what travels with the login message (the error type), the
     * description is the text shown or logged.
     */
    public enum LoginErrorCode {
        SUCCESS("200", "登录成功"),
        LOGINING("1", "正在登录"),
        READYLOGIN("2", "已经登录"),
        PARAMERROR("3", "参数错误"),
        HTTPERROR("4", "网络请求失败"),
        SERVERERROR("5", "服务器错误"),
        SIDERROR("6", "登录信息校验失败"),
        UIDERROR("7", "用户信息错误"),
        TOKENERROR("8", "登录凭证无效");

        private final String code;
        private final String description;

        LoginErrorCode(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getMessage() {
            return description;
        }
    }
}
