package stats;

import cn.zenrevik.base.log.LegacyLogger;

/**
 * Statistics events of a page (page in, clicks, login outcomes) sent as service-level logs: the
 * event's fields are collected as KEY:value pairs separated by '|', the format of the service log
 * records, and the whole is sent under the event type.
 */
public class StatLogger {

    /**
     * Appends key:value to builder, after a '|' when builder already holds fields. A null value
     * is written as empty.
     */
    public static void appendParam(StringBuilder builder, String key, String value) {
        if (builder.length() > 0) {
            builder.append('|');
        }
        builder.append(key).append(':').append(value == null ? "" : value);
    }

    public static void report(String type, String content) {
        LegacyLogger.logRealMessage(type, content, 0);
    }
}
