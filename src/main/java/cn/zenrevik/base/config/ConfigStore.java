package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.preference.PreferenceContentProvider;

import moduleconfig.ModuleConfig;

/**
 * ConfMgr 的存储：each section is a SharedPreferences file, the same files PreferenceContentProvider
 * serves to the other processes, so in the main process both see the same values. A write with
 * broadcast set is announced on the provider's URL_SETTING/&lt;key&gt; channel, which SettingManager
 * and KwLogger observe. Without a context (before ModuleConfig.init) reads give their defaults and
 * writes fail.
 */
public final class ConfigStore implements ConfigDelegate {
    private static final String FILE_PREFIX = "multi_process_sp";

    private static final ConfigStore instance = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    @Override
    public boolean containsKey(String section, String key) {
        SharedPreferences sp = prefs(section);
        return sp != null && sp.contains(key);
    }

    @Override
    public boolean getBoolean(String section, String key, boolean defaultValue) {
        SharedPreferences sp = prefs(section);
        try {
            return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    @Override
    public float getFloat(String section, String key, float defaultValue) {
        SharedPreferences sp = prefs(section);
        try {
            return sp == null ? defaultValue : sp.getFloat(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(String section, String key, int defaultValue) {
        SharedPreferences sp = prefs(section);
        try {
            return sp == null ? defaultValue : sp.getInt(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String section, String key, long defaultValue) {
        SharedPreferences sp = prefs(section);
        try {
            return sp == null ? defaultValue : sp.getLong(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String section, String key, String defaultValue) {
        SharedPreferences sp = prefs(section);
        try {
            return sp == null ? defaultValue : sp.getString(key, defaultValue);
        } catch (ClassCastException otherType) {
            return defaultValue;
        }
    }

    /** Clears the whole section. */
    @Override
    public void remove(String section) {
        SharedPreferences sp = prefs(section);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    @Override
    public boolean putBoolean(String section, String key, boolean value, boolean broadcast) {
        SharedPreferences sp = prefs(section);
        if (sp == null) {
            return false;
        }
        sp.edit().putBoolean(key, value).apply();
        announce(key, broadcast);
        return true;
    }

    @Override
    public boolean putFloat(String section, String key, float value, boolean broadcast) {
        SharedPreferences sp = prefs(section);
        if (sp == null) {
            return false;
        }
        sp.edit().putFloat(key, value).apply();
        announce(key, broadcast);
        return true;
    }

    @Override
    public boolean putInt(String section, String key, int value, boolean broadcast) {
        SharedPreferences sp = prefs(section);
        if (sp == null) {
            return false;
        }
        sp.edit().putInt(key, value).apply();
        announce(key, broadcast);
        return true;
    }

    @Override
    public boolean putLong(String section, String key, long value, boolean broadcast) {
        SharedPreferences sp = prefs(section);
        if (sp == null) {
            return false;
        }
        sp.edit().putLong(key, value).apply();
        announce(key, broadcast);
        return true;
    }

    @Override
    public boolean putString(String section, String key, String value, boolean broadcast) {
        SharedPreferences sp = prefs(section);
        if (sp == null) {
            return false;
        }
        sp.edit().putString(key, value).apply();
        announce(key, broadcast);
        return true;
    }

    private static SharedPreferences prefs(String section) {
        Context context = ModuleConfig.getContext();
        if (context == null) {
            return null;
        }
        String name = section == null || section.isEmpty() ? FILE_PREFIX : FILE_PREFIX + "_" + section;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void announce(String key, boolean broadcast) {
        Context context = ModuleConfig.getContext();
        if (!broadcast || context == null || key == null) {
            return;
        }
        context.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING/" + key), null);
    }
}
