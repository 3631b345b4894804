/*
 * Two-layer key-value configuration. Reads look first in a PrefsStore by the raw section and key,
 * and only on a miss in PreferenceStore under the name produced by buildKey. Writes go only to
 * PreferenceStore and, when asked, post a CONFIG_OBSERVER event with the raw section and key. init
 * must run before any getter because prefs starts out null. The HttpListener callbacks are
 * forwarded to HttpListenerAdapter.
 */
package cn.zenrevik.changtingkit.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import core.AppContext;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpListenerAdapter;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.util.StringUtils;
import event.ChargeEventCenter;
import event.EventType;
import observers.ConfigObserver;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import multiprocess.PreferenceStore;
import prefs.PrefsStore;

/**
 * 配置存储器
 *
 */

@SuppressLint("DefaultLocale")
public final class ConfigStore implements HttpListener {

    /**
     * 构造函数
     */
    public ConfigStore() {

    }

    /**
     * This is null until an application is registered with AppContext. Until then every getter
     * falls back to defValue and every put method returns false.
     */
    private Context getContext() {
        Context app = AppContext.getContext();
        if (app == null) {
            return null;
        }
        // The application context is returned, not the context object AppContext holds.
        return app.getApplicationContext();
    }

    /**
     * The event is posted asynchronously, so observers run after the put method has already
     * returned. They receive the caller's section and key, not the built storage name.
     */
    private void broadcastChange(final String section, final String key) {
        // 通知配置修改
        ChargeEventCenter.getInstance().asyncNotify(EventType.CONFIG_OBSERVER, new ChargeEventCenter.Caller<ConfigObserver>() {

            @Override
            public void call() {
                ob.onConfigChanged(section, key);
            }
        });
    }

    /**
     * 获取bool值
     */
    public boolean getBoolean(String section, String key, boolean defValue) {
        // A value found in the PrefsStore takes precedence. The put methods write only through
        // PreferenceStore under the built key, so a key present here shadows any later put. Lookup
        // here uses the raw section and key.
        String v = prefs.getValue(section, key, null);
        if (v != null) {
            // Lowercasing lets "TRUE" and "True" count as true. Any other text, such as "yes" or
            // "0", gives false rather than defValue.
            v = v.toLowerCase();
            return "true".equals(v) || "1".equals(v);
        }

        Context ctx = getContext();
        if (ctx == null) {
            return defValue;
        }

        // Example of the storage name: section "Play" and key "Speed" are looked up as
        // "play@kuwo@speed".
        return PreferenceStore.getBoolean(ctx, buildKey(section, key), defValue);
    }

    /**
     * The HTTP callbacks forward to HttpListenerAdapter. onFailure is the only one that is
     * not forwarded.
     */
    @Override
    public void onSuccess(OkHttpRequest request, HttpResult result) {
        HttpListenerAdapter.onSuccess(this, request, result);
    }

    @Override
    public void onStart(OkHttpRequest request) {
        HttpListenerAdapter.onStart(this, request);
    }

    @Override
    public void onFailure(OkHttpRequest request, int state, HttpResult httpResult) {

    }

    @Override
    public void onProgress(OkHttpRequest request, long currentBytes, long totalBytes) {
        HttpListenerAdapter.onProgress(this, request, currentBytes, totalBytes);
    }

    @Override
    public boolean shouldContinue() {
        return HttpListenerAdapter.shouldContinue(this);
    }

    @Override
    public void onFinish(OkHttpRequest okHttpRequest, HttpResult httpResult) {
        HttpListenerAdapter.onFinish(this, okHttpRequest, httpResult);
    }

    @Override
    public void onComplete(OkHttpRequest okHttpRequest, HttpResult httpResult) {
        HttpListenerAdapter.onComplete(this, okHttpRequest, httpResult);
    }

    @Override
    public void onDataChunk(OkHttpRequest request, int total, int offset, byte[] data, int length) {
        HttpListenerAdapter.onDataChunk(this, request, total, offset, data, length);
    }

    @Override
    public void onResponse(Call httpCall, Response httpResponse) {
        HttpListenerAdapter.onResponse(this, httpCall, httpResponse);
    }

    @Override
    public void onNetworkError(Call httpCall, IOException e) {
        HttpListenerAdapter.onNetworkError(this, httpCall, e);
    }

    /**
     * 获取Float值
     */
    public float getFloat(String section, String key, float defValue) {
        String v = prefs.getValue(section, key, null);
        if (v != null) {
            // A present but unparsable value is handed defValue as the fallback. It does not fall
            // through to PreferenceStore.
            return StringUtils.parseFloatOr(v, defValue);
        }

        Context ctx = getContext();
        if (ctx == null) {
            return defValue;
        }

        return PreferenceStore.getFloat(ctx, buildKey(section, key), defValue);
    }

    /**
     * 获取int值
     */
    public int getInt(String section, String key, int defValue) {
        String v = prefs.getValue(section, key, null);
        if (v != null) {
            // As in getFloat, a present value is parsed with defValue as the fallback, and
            // PreferenceStore is not consulted.
            return StringUtils.parseIntOr(v, defValue);
        }

        Context ctx = getContext();
        if (ctx == null) {
            return defValue;
        }

        return PreferenceStore.getInt(ctx, buildKey(section, key), defValue);
    }

    /**
     * 获取字符串值
     */
    public String getString(String section, String key, String defValue) {
        String v = prefs.getValue(section, key, null);
        if (v != null) {
            // Any non-null value found here is returned as it is, including an empty string;
            // defValue is used only when the value is absent.
            return v;
        }

        Context ctx = getContext();
        if (ctx == null) {
            return defValue;
        }

        return PreferenceStore.getString(ctx, buildKey(section, key), defValue);
    }

    public void init() {
        // prefs is assigned only here; every getter dereferences it.
        prefs = new PrefsStore();
        new PrefsStore();
    }

    /**
     * 构建存储名字
     *
     * @param section 配置所在的段
     * @param key     配置的键值
     * @return 存储用的键名
     */
    @SuppressLint("DefaultLocale")
    protected String buildKey(String section, String key) {
        // With an empty section, the key is used as it is and is not lowercased. So ("", "Speed")
        // is stored as "Speed", while ("a", "Speed") is stored as "a@kuwo@speed".
        if (TextUtils.isEmpty(section)) {
            return key;
        }

        // A non-empty section with an empty key yields "", so every such call reads and writes the
        // same empty-named entry.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // Lowercasing makes section and key case-insensitive in PreferenceStore. The PrefsStore
        // lookup in the getters still uses the caller's case.
        return section.toLowerCase() + SEPARATOR + key.toLowerCase();
    }

    public boolean putBoolean(String section, String key, boolean value, boolean notify) {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        // The method reports true once the PreferenceStore call has been made; the outcome of that
        // call is not checked.
        PreferenceStore.putBoolean(ctx, buildKey(section, key), value);
        if (notify) {
            broadcastChange(section, key);
        }

        return true;
    }

    public boolean putFloat(String section, String key, float value, boolean notify) {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        PreferenceStore.putFloat(ctx, buildKey(section, key), value);
        if (notify) {
            broadcastChange(section, key);
        }

        return true;
    }

    public boolean putInt(String section, String key, int value, boolean notify) {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        PreferenceStore.putInt(ctx, buildKey(section, key), value);
        if (notify) {
            broadcastChange(section, key);
        }

        return true;
    }

    public boolean putLong(String section, String key, long value, boolean notify) {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        PreferenceStore.putLong(ctx, buildKey(section, key), value);
        if (notify) {
            broadcastChange(section, key);
        }

        return true;
    }

    public boolean putString(String section, String key, String value, boolean notify) {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }

        PreferenceStore.putString(ctx, buildKey(section, key), value);
        if (notify) {
            broadcastChange(section, key);
        }

        return true;
    }

    /**
     * Stays null until init assigns it.
     */
    private PrefsStore prefs = null;

    /**
     * 段和键之间的分隔符
     */
    private static final String SEPARATOR = "@kuwo@";
}
