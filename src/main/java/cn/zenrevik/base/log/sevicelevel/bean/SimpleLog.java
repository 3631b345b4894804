package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * The smallest record: the event name is the action itself, followed only by the base fields.
 */
public class SimpleLog extends BaseLog {
    private String eventName;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getActionName() {
        return this.eventName;
    }
}
