package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Login record. detail carries what the caller knows about the attempt, such as the failure
 * reason.
 */
public class LoginLog extends BaseLog {
    private LogType logType;
    private String detail;

    public LogType getLogType() {
        return this.logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // An empty or missing detail is left out.
        if (this.detail != null && !this.detail.isEmpty()) {
            // Newlines would split the record, so they become spaces.
            sb.append("|DETAIL:").append(this.detail.replace('\n', ' '));
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // logType must be set before this is called.
        return this.logType.getName();
    }

    public enum LogType {
        LoginFail {
            @Override
            public String getName() {
                return "LOGIN_FAIL";
            }
        };

        public abstract String getName();
    }
}
