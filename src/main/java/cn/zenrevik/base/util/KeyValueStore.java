/*
 * Reads and writes string values in the private SharedPreferences file KwPlayerHD_Settings,
 * through an application context captured when the class loads.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

public class KeyValueStore {
    /**
     * Resolved during class initialization, so App must already hold its real application when
     * this class is first touched.
     */
    private static Context appContext = App.getRealApplication().getApplicationContext();

    public static String getString(String key) {
        // A missing key yields the empty string.
        return getStringOrDefault(key, "");
    }

    public static String getStringOrDefault(String key, String defValue) {
        SharedPreferences shr = appContext.getSharedPreferences("KwPlayerHD_Settings", 0);
        return shr.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences shr = appContext.getSharedPreferences("KwPlayerHD_Settings", 0);
        SharedPreferences.Editor et = shr.edit();
        et.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // saved.
        et.commit();
    }

}
