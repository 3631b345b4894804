package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import moduleconfig.ModuleConfig;

/**
 * 本进程自己的键值存储：the login keys moved out of the shared preferences ("login_mmkv_*", kept
 * apart from the SP copies, see UserInfoDataRWHelper) live in this process's own file. ConfMgrImpl
 * sends int and string access to these keys here whatever the section, and MultiProcessSp keeps
 * them away from the content provider. Without a context (before ModuleConfig.init) reads give
 * their defaults and writes are dropped.
 */
final class LocalConfigStore {
    private static final String FILE_NAME = "local_config";

    /** The keys this store holds. */
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList(
            "login_mmkv_uid",
            "login_mmkv_sid",
            "login_mmkv_username",
            "login_mmkv_password",
            "login_uid_sid_mmkv_time"));

    private LocalConfigStore() {
    }

    /** Whether key is one of the keys kept here (not whether a value is stored yet). */
    static boolean contains(String key) {
        return key != null && KEYS.contains(key);
    }

    static String getString(String key, String defaultValue) {
        SharedPreferences sp = prefs();
        try {
            return sp == null ? defaultValue : sp.getString(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    static int getInt(String key, int defaultValue) {
        SharedPreferences sp = prefs();
        try {
            return sp == null ? defaultValue : sp.getInt(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ModuleConfig.getContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
