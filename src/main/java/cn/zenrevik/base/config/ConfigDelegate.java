/*
 * Alternative store for typed configuration values by section and key. When one is set,
 * ConfMgrImpl forwards reads and writes to it instead of PreferenceStore, except for
 * LocalConfigStore keys in the int and string methods.
 */
package cn.zenrevik.base.config;

public interface ConfigDelegate {
    boolean containsKey(String section, String key);

    boolean getBoolean(String section, String key, boolean defaultValue);

    float getFloat(String section, String key, float defaultValue);

    int getInt(String section, String key, int defaultValue);

    long getLong(String section, String key, long defaultValue);

    String getString(String section, String key, String defaultValue);

    /**
     * Clears a whole section; ConfMgrImpl calls it with "serverconfig" when no cached server
     * config is found.
     */
    void remove(String section);

    boolean putBoolean(String section, String key, boolean value, boolean broadcast);

    boolean putFloat(String section, String key, float value, boolean broadcast);

    boolean putInt(String section, String key, int value, boolean broadcast);

    boolean putLong(String section, String key, long value, boolean broadcast);

    boolean putString(String section, String key, String value, boolean broadcast);

}
