package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * App lifecycle record: start, first install, going to the background and exit. Start carries the
 * uptime at start, Hide and Exit the time spent before them when one was given.
 */
public class AppLog extends BaseLog {
    private LogType logType;
    /**
     * Zero means unset; only positive values are printed.
     */
    private long startUptime;
    private long hideDuration;
    private long exitDuration;

    public LogType getLogType() {
        return this.logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setStartUptime(long startUptime) {
        this.startUptime = startUptime;
    }

    public void setHideDuration(long hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setExitDuration(long exitDuration) {
        this.exitDuration = exitDuration;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // Each type adds only its own field.
        if (this.logType == LogType.Start && this.startUptime > 0) {
            sb.append("|UPTIME:").append(this.startUptime);
        } else if (this.logType == LogType.Hide && this.hideDuration > 0) {
            sb.append("|HIDE_DT:").append(this.hideDuration);
        } else if (this.logType == LogType.Exit && this.exitDuration > 0) {
            sb.append("|EXIT_DT:").append(this.exitDuration);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // logType must be set before this is called.
        return this.logType.getName();
    }

    public enum LogType {
        Start {
            @Override
            public String getName() {
                return "APP_START";
            }
        },
        Install {
            @Override
            public String getName() {
                return "APP_INSTALL";
            }
        },
        Hide {
            @Override
            public String getName() {
                return "APP_HIDE";
            }
        },
        Exit {
            @Override
            public String getName() {
                return "APP_EXIT";
            }
        };

        public abstract String getName();
    }
}
