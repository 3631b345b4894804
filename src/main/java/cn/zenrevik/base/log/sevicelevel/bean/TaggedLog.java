/*
 * Log record that holds only an optional tag, set by the one-argument constructor; describe()
 * produces no text for it.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class TaggedLog extends LogRecord {

    /**
     * With the no-argument constructor the tag stays null.
     */
    public TaggedLog() {
        super();
    }

    public TaggedLog(String tag) {
        super();
        this.tag = tag;
    }

    private String tag;

    @Override
    public String describe() {
        return null;
    }

    public String getTag() {
        return tag;
    }
}
