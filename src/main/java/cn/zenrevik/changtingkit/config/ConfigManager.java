/*
 * Static facade over a single shared ConfigStore. Every getter and put method forwards to the
 * store returned by getStore, which calls the store's init on first use and then hands back the
 * same instance every time. The put methods return the store's own result. Their notify flag
 * decides whether the store also fires a change event after writing.
 */
package cn.zenrevik.changtingkit.config;

/**
 * 配置管理器
 *
 */

public final class ConfigManager {

    /**
     * 获取bool值
     */
    public static boolean getBoolean(String section, String key, boolean defValue) {
        return getStore().getBoolean(section, key, defValue);
    }

    /**
     * 获取关联的配置存储器的实例
     */
    private static ConfigStore getStore() {
        // Locking the class monitor makes the loaded check and the init one step. Two threads
        // racing on first access therefore cannot both run init. Later calls still take the lock
        // but only return the store.
        synchronized (ConfigManager.class) {
            if (!loaded) {
                store.init();
                // The flag is set only after init returns. If init throws, loaded stays false and
                // the next call runs init again.
                loaded = true;
            }

            return store;
        }
    }

    /**
     * 获取Float值
     */
    public static float getFloat(String section, String key, float defValue) {
        return getStore().getFloat(section, key, defValue);
    }

    /**
     * 获取int值
     */
    public static int getInt(String section, String key, int defValue) {
        return getStore().getInt(section, key, defValue);
    }

    /**
     * 获取字符串值
     */
    public static String getString(String section, String key, String defValue) {
        return getStore().getString(section, key, defValue);
    }

    /**
     * 存储bool类型值
     *
     * @return <code>true</code> 成功，<code>false</code> 失败
     */
    public static boolean putBoolean(String section, String key, boolean value, boolean notify) {
        return getStore().putBoolean(section, key, value, notify);
    }

    /**
     * 存储float类型值
     *
     * @return <code>true</code> 成功，<code>false</code> 失败
     */
    public static boolean putFloat(String section, String key, float value, boolean notify) {
        return getStore().putFloat(section, key, value, notify);
    }

    /**
     * 存储int类型值
     *
     * @return <code>true</code> 成功，<code>false</code> 失败
     */
    public static boolean putInt(String section, String key, int value, boolean notify) {
        return getStore().putInt(section, key, value, notify);
    }

    /**
     * 存储long类型值
     *
     * @return <code>true</code> 成功，<code>false</code> 失败
     */
    public static boolean putLong(String section, String key, long value, boolean notify) {
        return getStore().putLong(section, key, value, notify);
    }

    /**
     * 存储字符串类型值
     *
     * @return <code>true</code> 成功，<code>false</code> 失败
     */
    public static boolean putString(String section, String key, String value, boolean notify) {
        return getStore().putString(section, key, value, notify);
    }

    /**
     * The store is created when the class loads, but its prefs field stays null until init runs.
     * Code must reach it through getStore, never through this field directly.
     */
    private static ConfigStore store = new ConfigStore();
    private static boolean loaded = false;
}
