/*
 * Static entry point to one shared ConfMgrImpl for typed configuration reads and writes by section
 * and key. Every call except setDelegate and isMmkvKey passes through getImpl, which runs
 * impl.init() once on first use. setDelegate reaches the instance directly, so it can swap the
 * store without triggering that init. The getServer methods read the "serverconfig" section, which
 * ConfMgrImpl clears when no cached server config is found.
 */
package cn.zenrevik.base.config;

import android.util.Log;

public final class ConfMgr {

    /**
     * Created when the class loads, so setDelegate can act on it before any read or write.
     */
    private static ConfMgrImpl impl = new ConfMgrImpl();
    private static boolean initialized = false;

    public static boolean containsKey(String section, String key) {
        return getImpl().containsKey(section, key);
    }

    public static boolean getBoolean(String section, String key, boolean defValue) {
        return getImpl().getBoolean(section, key, defValue);
    }

    /**
     * synchronized makes the check and the init one step, so concurrent first calls run init only
     * once; initialized is touched nowhere else.
     */
    private static synchronized ConfMgrImpl getImpl() {
        if (!initialized) {
            impl.init();
            initialized = true;
        }
        return impl;
    }

    public static float getFloat(String section, String key, float defValue) {
        return getImpl().getFloat(section, key, defValue);
    }

    public static int getInt(String section, String key, int defValue) {
        return getImpl().getInt(section, key, defValue);
    }

    public static long getLong(String section, String key, long defValue) {
        return getImpl().getLong(section, key, defValue);
    }

    public static String getString(String section, String key, String defValue) {
        return getImpl().getString(section, key, defValue);
    }


    /**
     * The argument goes to ConfMgrImpl.shouldUseDelegate, which tests it against LocalConfigStore;
     * the result is true only when a delegate is set and that store lacks it.
     */
    public static boolean shouldUseDelegate(String section) {
        return getImpl().shouldUseDelegate(section);
    }

    /**
     * broadcast is passed on unchanged; on the PreferenceStore path it only leads to ConfMgrImpl's
     * change hook.
     */
    public static boolean putBoolean(String section, String key, boolean value, boolean broadcast) {
        return getImpl().putBoolean(section, key, value, broadcast);
    }

    public static boolean putFloat(String section, String key, float value, boolean broadcast) {
        return getImpl().putFloat(section, key, value, broadcast);
    }

    public static boolean putInt(String section, String key, int value, boolean broadcast) {
        return getImpl().putInt(section, key, value, broadcast);
    }

    public static boolean getServerBoolean(String key, boolean defValue) {
        return getBoolean("serverconfig", key, defValue);
    }

    public static int getServerInt(String key, int defValue) {
        return getInt("serverconfig", key, defValue);
    }

    public static String getServerString(String key, String defValue) {
        return getString("serverconfig", key, defValue);
    }

    /**
     * null makes ConfMgrImpl send reads and writes that LocalConfigStore does not hold to
     * PreferenceStore.
     */
    public static void setDelegate(ConfigDelegate delegate) {
        if (delegate == null) {
            Log.i("ConfMgr", "config is null ,use sp");
        } else {
            Log.i("ConfMgr", "use config: " + delegate);
        }
        impl.setDelegate(delegate);
    }

    public static boolean putLong(String section, String key, long value, boolean broadcast) {
        return getImpl().putLong(section, key, value, broadcast);
    }

    public static boolean putString(String section, String key, String value, boolean broadcast) {
        return getImpl().putString(section, key, value, broadcast);
    }

    /**
     * Whether key lives in this process's own store (LocalConfigStore) rather than in the shared
     * preferences, so MultiProcessSp keeps it away from the content provider.
     */
    public static boolean isMmkvKey(String key) {
        return LocalConfigStore.contains(key);
    }

    public static void requestServerConfig() {
        getImpl().requestServerConfig();
    }
}
