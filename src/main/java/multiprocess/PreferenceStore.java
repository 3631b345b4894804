/*
 * Wraps one SharedPreferences file per process, opened lazily on the first call and named from the
 * current process name with ':' replaced by '_' plus "_preferences". Getters return the caller's
 * default when the stored value has another type. Setters commit synchronously through one shared
 * Editor, and removeByPrefix deletes keys of the form a@b@c whose first part equals the lowercased
 * prefix.
 */
package multiprocess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.PlayPrecheck;

/**
 * sp
 */
@SuppressLint("UseValueOf")
public class PreferenceStore {
    private static final String TAG = "b";
    /**
     * Opened once by ensurePrefs and then reused, so the Context passed to later calls is ignored.
     */
    private static SharedPreferences prefs = null;
    /**
     * One Editor is shared by every write, so each commit also applies any edits still pending
     * from earlier calls.
     */
    private static SharedPreferences.Editor editor = null;
    /**
     * Read only when the file is first opened; changing it afterwards does not affect the
     * already-open preferences.
     */
    public static int mode = Context.MODE_PRIVATE;

    public static void removeByPrefix(Context context, String prefix) {
        ensurePrefs(context);
        Map<String, ?> datas = prefs.getAll();
        for (String key : datas.keySet()) {
            // Only keys that split into exactly three '@' parts qualify. With prefix "Song",
            // "song@12@x" is removed, but "song@12" and "Song@12@x" are not, because only the
            // prefix is lowercased.
            String tmp[] = key.split("@");
            if (tmp != null && 3 == tmp.length) {
                if (tmp[0].equals(prefix.toLowerCase())) {
                    editor.remove(key);
                }
            }
        }
        // A single commit applies all the removals at once.
        editor.commit();
    }

    private static void ensurePrefs(Context context) {
        if (prefs == null) {
            String processName = PlayPrecheck.getCurrentProcessName();
            // If the process name is null, concatenation names the file "null_preferences".
            if (processName != null) {
                processName = processName.replace(":", "_");
            }
            Log.i(TAG, "ensurePreference processName " + processName);
            prefs = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        ensurePrefs(context);
        try {
            defValue = prefs.getBoolean(key, defValue);
        } catch (ClassCastException cce) {
            KwLogger.warn(TAG, "loadPrefBoolean: " + cce.getMessage());
        }
        return defValue;
    }

    public static float getFloat(Context context, String key, float defValue) {
        ensurePrefs(context);
        try {
            defValue = prefs.getFloat(key, defValue);
        } catch (ClassCastException cce) {
            KwLogger.warn(TAG, "loadPrefFloat: " + cce.getMessage());
        }
        return defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        ensurePrefs(context);
        try {
            defValue = prefs.getInt(key, defValue);
        } catch (ClassCastException cce) {
            KwLogger.warn(TAG, "loadPrefInt: " + cce.getMessage());
        }
        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        ensurePrefs(context);
        try {
            defValue = prefs.getLong(key, defValue);
        } catch (ClassCastException cce) {
            KwLogger.warn(TAG, "loadPrefLong: " + cce.getMessage());
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        ensurePrefs(context);
        try {
            defValue = prefs.getString(key, defValue);
        } catch (ClassCastException cce) {
            KwLogger.warn(TAG, "loadPrefString: " + cce.getMessage());
        }
        return defValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        ensurePrefs(context);
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }

    public static void putFloat(Context context, String key, float value) {
        ensurePrefs(context);
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        ensurePrefs(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        ensurePrefs(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        ensurePrefs(context);
        editor.putString(key, value);
        editor.commit();
    }
}
