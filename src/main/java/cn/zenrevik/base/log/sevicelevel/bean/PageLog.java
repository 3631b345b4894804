package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

/**
 * Page shown / page left record. PageIdLog adds PAGE_ID; this adds the page source, the time spent
 * on the page (only for PageOut) and the start source.
 */
public class PageLog extends PageIdLog {
    private LogType logType;
    private String pageSrc;
    private String startSource;
    /**
     * Zero means no duration; only a positive value is printed.
     */
    private long duration;

    public LogType getLogType() {
        return this.logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setPageSrc(String pageSrc) {
        this.pageSrc = pageSrc;
    }

    public void setStartSource(String startSource) {
        this.startSource = startSource;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        if (!TextUtils.isEmpty(this.pageSrc)) {
            sb.append("|PSRC:").append(this.pageSrc);
        }
        if (this.logType == LogType.PageOut && this.duration > 0) {
            sb.append("|DURATION:").append(this.duration);
        }
        if (!TextUtils.isEmpty(this.startSource)) {
            sb.append("|START_SOURCE:").append(this.startSource);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // logType must be set before this is called.
        return this.logType.getName();
    }

    public enum LogType {
        PageIn {
            @Override
            public String getName() {
                return "PAGE_SHOW";
            }
        },
        PageOut {
            @Override
            public String getName() {
                return "PAGE_HIDE";
            }
        };

        public abstract String getName();
    }
}
