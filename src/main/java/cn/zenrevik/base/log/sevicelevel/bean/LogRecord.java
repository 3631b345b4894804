package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Root of the service-level log records. A record describes itself as one line of "KEY:value"
 * fields; on the wire the content of a record, or of a whole log file, stands between PREFIX and
 * SUFFIX (the same "2%09<" ... ">" frame that ServiceLogManager writes around its reports).
 */
public abstract class LogRecord {
    /**
     * Written before the content: the record version and a URL-encoded tab, then "<".
     */
    public static final String PREFIX = "2%09<";
    public static final String SUFFIX = ">";

    /**
     * The record's fields as text. TaggedLog returns null, meaning it adds no text.
     */
    public abstract String describe();
}
