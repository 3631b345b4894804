package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Record of a cloud sync event. The action comes from its type; it adds no fields of its own.
 */
public class CloudLog extends BaseLog {
    private LogType logType;

    public LogType getLogType() {
        return this.logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    /**
     * "CLOUD_" and the type's name.
     */
    @Override
    public String getActionName() {
        // logType must be set before this is called.
        return "CLOUD_" + this.logType.name();
    }

    /**
     * No cloud event type is reported yet; the constants go here as they are needed.
     */
    public enum LogType {
    }
}
