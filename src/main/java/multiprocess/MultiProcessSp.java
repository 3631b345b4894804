/*
 * Reads and writes typed settings by section and key, trying ConfMgr first and falling back to a
 * ContentProvider under PreferenceContentProvider's content URI. Each getter returns ConfMgr's
 * value when ConfMgr already contains the key. Otherwise it queries the provider path for its type
 * and copies the result back into ConfMgr for keys ConfMgr reports as MMKV keys. Each setter
 * writes MMKV keys straight to ConfMgr, or inserts a section/key/value row into the provider and,
 * when asked, sends a per-key change notification. ModuleConfig.init must have stored a Context
 * before any provider path can work.
 */
package multiprocess;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import moduleconfig.ModuleConfig;

/**
 * 用于跨进程使用SP类
 */
public class MultiProcessSp {

    /**
     * 获取相应key的boolean值
     */
    public static boolean getBoolValue(String section, String key,
                                       boolean defValue) {
        // A key ConfMgr already contains skips the cross-process query, so the provider is asked
        // only for keys ConfMgr lacks.
        if (ConfMgr.containsKey(section, key)) {
            return ConfMgr.getBoolean(section, key, defValue);
        }

        ContentResolver resolver = getResolver();
        // With no Context the caller's default is returned unchanged and nothing is copied into
        // ConfMgr.
        if (resolver == null) {
            return defValue;
        }
        Cursor cursor = null;
        try {
            // The section goes in as the projection, and the key plus the stringified default go
            // in as selection arguments; key "k" with default false sends {"k", "false"}.
            String selects[] = {section};
            String selectArgs[] = {key, String.valueOf(defValue)};
            Uri uri = buildUri("URL_BOOL");
            cursor = resolver.query(uri, selects, null, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The provider returns booleans as an int column: only 1 reads as true, and 0 or
                // any other number reads as false.
                defValue = cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            // A failed query is logged and swallowed, so defValue keeps the caller's default and
            // still reaches the copy step below.
            KwLogger.error("MultiProcessSp", " getBoolValue error ex:" + e);
        } finally {
            // Runs on every path, including after an exception, so the cursor is released even
            // when the read fails.
            closeCursor(cursor);
        }
        // For MMKV keys the value found, or the default if nothing was found, is stored with
        // callback false, so no change listeners fire for this copy.
        if (ConfMgr.isMmkvKey(key)) {
            ConfMgr.putBoolean(section, key, defValue, false);
        }
        return defValue;
    }

    /**
     * Returns null after logging when ModuleConfig.init has not stored a Context; every caller
     * checks for null and falls back to its default or false.
     */
    private static ContentResolver getResolver() {
        Context context = ModuleConfig.getContext();
        if (context == null) {
            Log.e("MultiProcessSp", "ModuleConfig init未执行,ModuleConfig.getContext() is null");
            return null;
        }
        return context.getContentResolver();
    }

    /**
     * 获取相应key的Float值
     */
    public static float getFloatValue(String section, String key,
                                      float defValue) {
        // Same order as getBoolValue: ConfMgr first, then the URL_FLOAT provider path, then a copy
        // into ConfMgr for MMKV keys.
        if (ConfMgr.containsKey(section, key)) {
            return ConfMgr.getFloat(section, key, defValue);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defValue;
        }
        Cursor cursor = null;
        try {
            String selects[] = {section};
            String selectArgs[] = {key, String.valueOf(defValue)};
            Uri uri = buildUri("URL_FLOAT");
            cursor = resolver.query(uri, selects, null, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Takes column 0 of the first row; a null or empty cursor leaves the caller's
                // default in place.
                defValue = cursor.getFloat(0);
            }
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", " getFloatValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfMgr.isMmkvKey(key)) {
            ConfMgr.putFloat(section, key, defValue, false);
        }
        return defValue;
    }

    /**
     * 获取相应key的Int值
     */
    public static int getIntValue(String section, String key, int defValue) {
        // Same order as getBoolValue, using the URL_INT provider path.
        if (ConfMgr.containsKey(section, key)) {
            return ConfMgr.getInt(section, key, defValue);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defValue;
        }
        Cursor cursor = null;
        try {
            String selects[] = {section};
            String selectArgs[] = {key, String.valueOf(defValue)};
            Uri uri = buildUri("URL_INT");
            cursor = resolver.query(uri, selects, null, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the first row's column 0 as an int, replacing the default only when a row
                // exists.
                defValue = cursor.getInt(0);
            }
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", " getIntValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfMgr.isMmkvKey(key)) {
            ConfMgr.putInt(section, key, defValue, false);
        }
        return defValue;
    }

    /**
     * 获取相应key的Long值
     */
    public static long getLongValue(String section, String key, long defValue) {
        // Same order as getBoolValue, using the URL_LONG provider path.
        if (ConfMgr.containsKey(section, key)) {
            return ConfMgr.getLong(section, key, defValue);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defValue;
        }
        Cursor cursor = null;
        try {
            String selects[] = {section};
            String selectArgs[] = {key, String.valueOf(defValue)};
            Uri uri = buildUri("URL_LONG");
            cursor = resolver.query(uri, selects, null, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads column 0 of the first row as a long; with no row the default stands.
                defValue = cursor.getLong(0);
            }
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", " getLongValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfMgr.isMmkvKey(key)) {
            ConfMgr.putLong(section, key, defValue, false);
        }
        return defValue;
    }

    /**
     * 获取相应key的String值
     */
    public static String getStringValue(String section, String key,
                                        String defValue) {

        // Same order as getBoolValue, but the default goes into the selection arguments
        // unconverted, so a null default sends a null argument.
        if (ConfMgr.containsKey(section, key)) {
            return ConfMgr.getString(section, key, defValue);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return defValue;
        }
        Cursor cursor = null;
        try {
            String selects[] = {section};
            String selectArgs[] = {key, defValue};
            Uri uri = buildUri("URL_STRING");
            cursor = resolver.query(uri, selects, null, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                defValue = cursor.getString(0);
            }
        } catch (Throwable e) {
            KwLogger.error("MultiProcessSp", " getStringValue error th:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfMgr.isMmkvKey(key)) {
            ConfMgr.putString(section, key, defValue, false);
        }
        return defValue;
    }

    /**
     * Appends a type segment to the provider's base URI; "URL_INT" gives base/URL_INT, the path
     * used for all int reads and writes.
     */
    private static Uri buildUri(String url) {
        return Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), url);
    }

    /**
     * Notifies on base/URL_SETTING/<key>, so observers registered for that key's URI are told;
     * with no Context it returns silently.
     */
    private static void notifyKeyChanged(String key) {
        Uri uri = buildUri("URL_SETTING/" + key);
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return;
        }
        resolver.notifyChange(uri, null);
    }

    /**
     * 保存Boolean值到对应key中
     */
    public static boolean setBoolValue(String section, String key,
                                       boolean value, boolean isCallback) {
        // MMKV keys never touch the provider; the result and the callback handling come from
        // ConfMgr.putBoolean.
        if (ConfMgr.isMmkvKey(key)) {
            return ConfMgr.putBoolean(section, key, value, isCallback);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return false;
        }
        try {
            Uri uri = buildUri("URL_BOOL");
            ContentValues values = new ContentValues();
            // Every setter fills the same three columns, key_section, key_key and key_value, for
            // the provider to read.
            values.put("key_section", section);
            values.put("key_key", key);
            values.put("key_value", value);
            resolver.insert(uri, values);
            // The notification is sent only after the insert, so an observer that reads on change
            // sees the new value.
            if (isCallback) {
                notifyKeyChanged(key);
            }
            // True means insert returned without throwing; the Uri that insert returns is not
            // checked.
            return true;
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", "setBoolValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Skips null or already closed cursors and only logs close errors, so the finally blocks that
     * call it cannot throw from here.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", " m:closeCursor e:" + e.getMessage());
        }
    }

    /**
     * 保存Float值到对应key中
     */
    public static boolean setFloatValue(String section, String key,
                                        float value, boolean isCallback) {
        // MMKV keys go straight to ConfMgr.putFloat; all other keys use the URL_FLOAT provider
        // path.
        if (ConfMgr.isMmkvKey(key)) {
            return ConfMgr.putFloat(section, key, value, isCallback);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return false;
        }
        try {
            Uri uri = buildUri("URL_FLOAT");
            ContentValues values = new ContentValues();
            values.put("key_section", section);
            values.put("key_key", key);
            values.put("key_value", value);
            resolver.insert(uri, values);
            if (isCallback) {
                notifyKeyChanged(key);
            }
            return true;
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", "setFloatValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * 保存Int值到对应key中
     */
    public static boolean setIntValue(String section, String key, int value, boolean isCallback) {
        // The log text here says setStringValue although an int is written, so int writes show up
        // under that label in logs.
        if (ConfMgr.isMmkvKey(key)) {
            KwLogger.info("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return ConfMgr.putInt(section, key, value, isCallback);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return false;
        }
        try {
            Uri uri = buildUri("URL_INT");
            ContentValues values = new ContentValues();
            values.put("key_section", section);
            values.put("key_key", key);
            values.put("key_value", value);
            resolver.insert(uri, values);
            if (isCallback) {
                notifyKeyChanged(key);
            }
            // This line is reached only after a successful insert and notification, so the log
            // marks a completed provider write.
            KwLogger.info("MultiProcessSp", "setStringValue ContentResolver key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", "setIntValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * 保存Long值到对应key中
     */
    public static boolean setLongValue(String section, String key, long value, boolean isCallback) {
        // MMKV keys go straight to ConfMgr.putLong; all other keys go through the URL_LONG
        // provider path below.
        if (ConfMgr.isMmkvKey(key)) {
            return ConfMgr.putLong(section, key, value, isCallback);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            return false;
        }
        try {
            Uri uri = buildUri("URL_LONG");
            ContentValues values = new ContentValues();
            values.put("key_section", section);
            values.put("key_key", key);
            values.put("key_value", value);
            resolver.insert(uri, values);
            if (isCallback) {
                notifyKeyChanged(key);
            }
            return true;
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", "setLongValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * 保存String值到对应key中
     */
    public static boolean setStringValue(String section, String key, String value, boolean isCallback) {

        // MMKV keys are logged and written through ConfMgr.putString, skipping the provider.
        if (ConfMgr.isMmkvKey(key)) {
            KwLogger.info("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return ConfMgr.putString(section, key, value, isCallback);
        }
        ContentResolver resolver = getResolver();
        if (resolver == null) {
            // Unlike the other setters, this one logs the key and value when no Context is
            // available.
            KwLogger.info("MultiProcessSp", "setStringValue failed, ContentResolver is null, key " + key + " value " + value);
            return false;
        }
        try {
            Uri uri = buildUri("URL_STRING");
            ContentValues values = new ContentValues();
            values.put("key_section", section);
            values.put("key_key", key);
            values.put("key_value", value);
            resolver.insert(uri, values);
            if (isCallback) {
                notifyKeyChanged(key);
            }
            // Logged only after the insert and any notification have returned without throwing.
            KwLogger.info("MultiProcessSp", "setStringValue ContentResolver key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            KwLogger.error("MultiProcessSp", " setStringValue error ex:" + e.getMessage());
            return false;
        }
    }
}
