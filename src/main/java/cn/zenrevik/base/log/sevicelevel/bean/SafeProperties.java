/*
 * Properties with no defaults whose setProperty stores null values as text under the instance
 * lock, so callers can copy fields that may be null without checking them.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Properties;

public class SafeProperties extends Properties {
    public SafeProperties() {
        super(null);
    }

    /**
     * Stores the value as decimal text, so 42 becomes "42".
     */
    public Object setLongProperty(String key, long value) {
        String s2 = null;
        try {
            s2 = String.valueOf(value);
        } catch (Exception e) {
        }
        return setProperty(key, s2);
    }

    // null values are stored as the text "null" because Hashtable rejects null
    @Override
    public Object setProperty(String key, String value) {
        Object property;
        synchronized (this) {
            if (value == null) {
                value = "null";
            }
            property = super.setProperty(key, value);
        }
        return property;
    }
}
