/*
 * Page enter and leave record with optional element and page detail. describe appends each part
 * only when it is present, and getActionName takes PAGE_IN or PAGE_OUT from the LogType.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLogExt extends BaseLog {
    private LogType logType;
    public long eventTime = 0;
    public String elemId = null;
    public String elemName = null;
    public String pageId = null;
    public String pageSrc = null;
    public String startSource = null;

    public LogType getLogType() {
        return this.logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    /**
     * pageSrc and pageId are appended whenever they are not null, even when empty, while elemId
     * and elemName must also be non-empty.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        if (this.pageSrc != null) {
            sb.append("|PSRC:");
            sb.append(this.pageSrc);
        }
        if (this.elemId != null && !this.elemId.isEmpty()) {
            sb.append("|elem_id:");
            sb.append(this.elemId);
        }
        if (this.elemName != null && !this.elemName.isEmpty()) {
            sb.append("|elem_name:");
            sb.append(this.elemName);
        }
        if (this.pageId != null) {
            sb.append("|page_id:");
            sb.append(this.pageId);
        }
        // the event duration is only reported when leaving a page
        if (getLogType() == LogType.PageOut && this.eventTime > 0) {
            sb.append("|event_dt:");
            sb.append(this.eventTime);
        }
        // TextUtils.isEmpty treats both null and "" as absent.
        if (!TextUtils.isEmpty(this.startSource)) {
            sb.append("|START_SOURCE:");
            sb.append(this.startSource);
        }
        return sb.toString();
    }

    /**
     * Requires logType to be set; otherwise getName is called on null.
     */
    @Override
    public String getActionName() {
        return getLogType().getName();
    }

    public enum LogType {
        PageOut {
            @Override
            public String getName() {
                return "PAGE_OUT";
            }
        },
        PageIn {
            @Override
            public String getName() {
                return "PAGE_IN";
            }
        };

        public abstract String getName();
    }
}
