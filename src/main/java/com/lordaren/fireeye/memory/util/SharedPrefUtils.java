/*
 * Static helpers that store and read single string, int and boolean values in one private
 * preferences file, with each write handed to apply() so it is saved asynchronously. A second path
 * hands out an editor for any named file, and saveData(Editor) applies it once the caller has put
 * its values.
 */
package com.lordaren.fireeye.memory.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static final String PREF_NAME = "FireEye_Memory";

    /**
     * Private constructor, so the class only serves its static methods.
     */
    private SharedPrefUtils() {
    }

    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveData(Context context, String key, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void saveData(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Absent keys read as null here, as 0 from getIntData and as false from getBooleanData, so a
     * stored 0 or false looks the same as no value.
     */
    public static String getStringData(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static int getIntData(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static boolean getBooleanData(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Opens the file named by fileName, not PREF_NAME, so edits made here never reach the getters
     * above unless fileName is that same name.
     */
    public static SharedPreferences.Editor getSharedPrefEditor(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
    }

    public static void saveData(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
