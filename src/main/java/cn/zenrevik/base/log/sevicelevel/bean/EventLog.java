package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A plain named event, reported under the EVENT action with its name as EVENT_NAME.
 */
public class EventLog extends BaseLog {
    private String eventName;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // An unset name is left out rather than printed as "null".
        if (this.eventName != null && !this.eventName.isEmpty()) {
            sb.append("|EVENT_NAME:").append(this.eventName);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        return "EVENT";
    }
}
