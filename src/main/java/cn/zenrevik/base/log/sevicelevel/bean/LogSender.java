package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Base of the records that report a named user event. The event name is the page path the event
 * happened on (a SourceType path), so it is kept as the page source and printed as PSRC by the
 * subclasses that want it.
 */
public abstract class LogSender extends BaseLog {
    /**
     * Null until setEventName is called.
     */
    protected String pageSrc;

    public void setEventName(String eventName) {
        this.pageSrc = eventName;
    }
}
