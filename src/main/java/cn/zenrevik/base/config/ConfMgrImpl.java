/*
 * Stores typed configuration values and loads server-supplied ones into them. Each get and put
 * goes to one of three stores: LocalConfigStore when it holds the key (checked only by the int and
 * string methods), else the ConfigDelegate if one is set, else PreferenceStore under a key from
 * buildKey. requestServerConfig hands ServerConfigTask to the NET thread pool, which calls back
 * into doRequestServerConfig. That method fetches the config URL, decodes the body, writes every
 * entry through the put methods, caches the JSON and tells stopType observers whether it worked.
 * The delegate field is shared by all these paths, so swapping it redirects later reads and
 * writes.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;

import cache.CacheManager;
import codec.StringCodec;
import listener.StateListener;
import moduleconfig.ModuleConfig;
import multiprocess.PreferenceStore;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class ConfMgrImpl {
    /**
     * Null means PreferenceStore; every get and put, and remove, checks it at call time, so
     * setDelegate takes effect on the next call.
     */
    private ConfigDelegate delegate;

    /**
     * Pairs the on-disk file name with the CacheManager key for one online config; SERVER is the
     * only constant, so the switch statements below handle just that case.
     */
    public enum OnlineConfig {

        SERVER("server.dat", "app_config_server");

        private final String dirPrefix;
        private final String fileName;
        private final String cacheKey;

        OnlineConfig(String name, String cacheKey) {
            fileName = name;
            this.cacheKey = cacheKey;
            // Evaluated once, when the constant is created; getFilePath appends the file name with
            // no separator, so the path is only right if this prefix ends with one.
            dirPrefix = DirectoryUtils.getDirectory(32);
        }

        public String getCacheKey() {
            return cacheKey;
        }

        public String getFilePath() {
            return dirPrefix + fileName;
        }
    }


    /**
     * Runs only in the main process, on the NET thread pool. It reads a path stored in
     * CacheManager under CONFIG_CACHE. A missing path or an empty file clears the serverconfig
     * section; otherwise the file is applied only when the server file is missing, empty or older
     * than it.
     */
    private void loadCachedConfig() {
        if (App.getInstance().isCurrentProcessMain()) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    OnlineConfig config = OnlineConfig.SERVER;
                    final String clientCachePath = CacheManager.getInstance().getString("CONFIG_CACHE", config.getCacheKey());
                    KwLogger.debug("ConfigMgrImpl", StringUtils.formatSafe("cache path: %s", clientCachePath));
                    if (TextUtils.isEmpty(clientCachePath)) {
                        KwLogger.debug("ConfigMgrImpl", "can not find cache");
                        fallbackToServerConfig(config);
                        return;
                    }

                    File file = new File(clientCachePath);
                    // File.length returns 0 for a file that does not exist, so this also covers a
                    // deleted cache.
                    if (file.length() <= 0) {
                        KwLogger.debug("ConfigMgrImpl", StringUtils.formatSafe(" %s cache is empty", clientCachePath));
                        fallbackToServerConfig(config);
                        return;
                    }

                    //缓存不为空

                    File serverFile = new File(config.getFilePath());
                    // lastModified is 0 for a missing file; for example, a server file stamped at
                    // 100 ms and a cache file stamped at 200 ms lead to applying the cache.
                    if (serverFile.length() <= 0 //当前配置不存在
                            || serverFile.lastModified() < file.lastModified() //当前配置时间小于缓存时间
                    ) {
                        applyCachedConfig(config, clientCachePath);
                    }
                }
            });
        }
    }

    /**
     * Writes the file's entries through parseJsonConfig but neither recaches them nor notifies
     * observers; an empty read changes nothing.
     */
    private void applyCachedConfig(OnlineConfig config, String clientCachePath) {
        String resultString = FileUtils2.readString(clientCachePath);
        if (TextUtils.isEmpty(resultString)) {
            KwLogger.debug("ConfigMgrImpl", "[updateOnlineConfigFromCache]  resultString empty");
            return;
        }
        parseJsonConfig(resultString);
    }

    /**
     * Static so that ServerConfigTask, which holds the instance, can run the fetch on the NET
     * thread.
     */
    public static void refreshServerConfig(ConfMgrImpl manager) {
        manager.doRequestServerConfig();
    }

    /**
     * Returns true, so requestServerConfig goes on to the network check rather than to
     * loadCachedConfig.
     */
    private boolean shouldRequestServerConfig() {
        return true;
    }

    /**
     * Clears every key of the serverconfig section, through the delegate or by prefix in
     * PreferenceStore; buildKey lowercases sections and "serverconfig" is already lowercase, so
     * the prefix matches what the put methods stored.
     */
    private void fallbackToServerConfig(OnlineConfig config) {
        switch (config) {
            case SERVER:
                remove("serverconfig");
                break;
        }
    }

    private Context getContext() {
        return ModuleConfig.getContext();
    }

    /**
     * Blocks on syncGet, so it runs on the NET pool through ServerConfigTask. Each path past the
     * URL check ends in notifyConfigUpdated with the parse result. On failure the log text carries
     * the HTTP codes or the reason that parseOnlineConfig wrote into errorDescribe.
     */
    private void doRequestServerConfig() {
        boolean success = false;
        String url = NativeStringBridge.getServerConfigUrl();
        KwLogger.debug("ConfigMgrImpl", StringUtils.formatSafe("[requestServerConfig] url: %s", url));

        // Returns before notifyConfigUpdated, so observers hear nothing when no URL is available.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //开始更新
        HttpClient httpClient = new HttpClient();
        HttpResult re = httpClient.syncGet(url);
        if (re != null && re.isOk()) {
            success = parseOnlineConfig(re.dataToUtf8String(), OnlineConfig.SERVER, re);
            if (!success) {
                LogSender.send(LogDef.LogType.UPDATE_CONF_FAIL.name(), "requestServerConfig isOk but parseOnlineConfig error " + re.errorDescribe, 0);
            }
        } else {
            if (re == null) {
                KwLogger.debug("ConfigMgrImpl", StringUtils.formatSafe("[requestServerConfig] failed:  %s", "re is null"));
                LogSender.send(LogDef.LogType.UPDATE_CONF_FAIL.name(), "requestServerConfig failed re is null", 0);
            } else {
                String msg = re.code + " " + re.serverResponseCode + " " + re.errorDescribe;
                KwLogger.debug("ConfigMgrImpl", StringUtils.formatSafe("[requestServerConfig] failed:  %s", msg));
                LogSender.send(LogDef.LogType.UPDATE_CONF_FAIL.name(), "requestServerConfig failed " + msg, 0);
            }
        }
        notifyConfigUpdated(success);
    }

    /**
     * Called by the put methods on the PreferenceStore path when broadcast is true; its body is
     * empty, so broadcasting adds no effect there.
     */
    private void onConfigChanged(String section, String key) {
    }

    /**
     * Observers of stopType (StateListener) get onStateChanged with the flag. After a request the
     * flag is the parse result.
     */
    private void notifyConfigUpdated(final boolean enabled) {
        MessageManager.getInstance().addObserver(MessageType.stopType, new MessageManager.TypedMessageSubscriber<StateListener>() {
            @Override
            public void call() {
                ob.onStateChanged(enabled);
            }
        });
    }

    /**
     * Expects a top-level JSON object whose values are objects of key and value pairs, and writes
     * each pair, with broadcast off, into the section named by its outer key. Every value is read
     * as text and typed by its form: true or false in any case becomes a boolean, an optional
     * minus followed by digits becomes an int or long, and anything else a string, so "1.5" or
     * "+5" is stored as a string.
     */
    private boolean parseJsonConfig(String result) {
        if (result == null) {
            return false;
        }

        JSONObject newConfig = null;
        try {
            KwLogger.info("ConfigMgrImpl", "requestServerConfig parse:" + result);
            newConfig = new JSONObject(result);
        } catch (Exception e) {
            KwLogger.error("ConfigMgrImpl", " m:parse " + e.getMessage() + " config not json format,result:" + result);
            return false;
        }
        try {
            Iterator<String> it1 = newConfig.keys();
            while (it1.hasNext()) {
                String sectionKey = it1.next();
                JSONObject keysJson = newConfig.optJSONObject(sectionKey);
                // A section whose value is not a JSON object gives null here, so keys() throws;
                // the outer catch then returns false, but pairs already written stay written.
                Iterator<String> it2 = keysJson.keys();
                while (it2.hasNext()) {
                    String key = it2.next();
                    String value = keysJson.optString(key);
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                        boolean vb = Boolean.parseBoolean(value);
                        putBoolean(sectionKey, key, vb, false);
                    } else if (value.matches("^(-?)\\d+$")) {
                        try {
                            int v = Integer.parseInt(value);
                            putInt(sectionKey, key, v, false);
                        } catch (NumberFormatException e) {
                            // Digits beyond int range land here: "2147483648" fails
                            // Integer.parseInt and is stored by putLong, while a value beyond long
                            // range is only logged and skipped.
                            KwLogger.error("ConfigMgrImpl", " m:parse1 " + e.getMessage());
                            try {
                                long v = Long.parseLong(value);
                                putLong(sectionKey, key, v, false);
                            } catch (NumberFormatException e1) {
                                KwLogger.error("ConfigMgrImpl", " m:parse2 " + e1.getMessage());
                            }
                        }
                    } else {
                        putString(sectionKey, key, value, false);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            KwLogger.error("ConfigMgrImpl", " m:parse " + e.getMessage());
        }
        return false;
    }

    /**
     * An empty body, an empty decode, a failed parse and a thrown exception each return false and,
     * when re is given, leave the reason in errorDescribe for the caller's log. On success the
     * decoded JSON is cached under CONFIG_CACHE with the config's cache key.
     */
    private boolean parseOnlineConfig(String resultString, OnlineConfig config, HttpResult re) {
        try {
            if (TextUtils.isEmpty(resultString)) { //response result null
                if (re != null) {
                    re.errorDescribe = "resultString empty";
                }
                KwLogger.debug("ConfigMgrImpl", "[parseResult]  resultString empty");
                return false;
            }
            // Starts empty, so a config with no case in the switch fails as an empty decode.
            String json = "";
            switch (config) {
                case SERVER:
                    json = StringCodec.decode(resultString, "gbk");
                    break;
            }
            if (TextUtils.isEmpty(json)) { //解码结果是空的
                if (re != null) {
                    re.errorDescribe = "decode result empty";
                }
                KwLogger.debug("ConfigMgrImpl", "[parseResult] decode result empty");
                return false;
            }

            boolean success = parseJsonConfig(json);
            if (!success) { //解析失败
                if (re != null) {
                    re.errorDescribe = "parse error";
                }
                KwLogger.debug("ConfigMgrImpl", "[parseResult] parse error");
                return false;
            }
            //成功
            KwLogger.debug("ConfigMgrImpl", "update config success");

            //缓存结果
            CacheManager.getInstance().put("CONFIG_CACHE", 3600, 1, config.getCacheKey(), json);
            return true;
        } catch (Exception e) {
            KwLogger.error("ConfigMgrImpl", " m:parseOnlineConfig " + e.getMessage());
            if (re != null) {
                re.errorDescribe = e.getMessage();
            }
            LegacyLogger.errorWithThrowable("ConfigMgrImpl", e);
        }
        return false;
    }

    /**
     * Unlike putInt and putString, never consults LocalConfigStore. The delegate's result is
     * returned as is, and the PreferenceStore path returns true.
     */
    public boolean putLong(String section, String key, long value, boolean broadcast) {
        if (delegate != null) {
            return delegate.putLong(section, key, value, broadcast);
        }

        PreferenceStore.putLong(getContext(), buildKey(section, key), value);
        if (broadcast) {
            onConfigChanged(section, key);
        }
        return true;
    }

    /**
     * A LocalConfigStore key is written there by key alone, ignoring section, broadcast and any
     * delegate, so getString finds it in the same place.
     */
    public boolean putString(String section, String key, String value, boolean broadcast) {
        if (LocalConfigStore.contains(key)) {
            LocalConfigStore.putString(key, value);
            return true;
        }

        if (delegate != null) {
            return delegate.putString(section, key, value, broadcast);
        }

        PreferenceStore.putString(getContext(), buildKey(section, key), value);
        if (broadcast) {
            onConfigChanged(section, key);
        }
        return true;
    }

    /**
     * Without a delegate, clears PreferenceStore entries using the raw section text as a prefix.
     */
    public void remove(String section) {
        if (delegate != null) {
            delegate.remove(section);
            return;
        }
        PreferenceStore.removeByPrefix(getContext(), section);
    }


    /**
     * Passes key, not section, to shouldUseDelegate. Returns the delegate's answer only when one
     * is set and LocalConfigStore lacks the key; otherwise it returns false, whatever
     * PreferenceStore holds.
     */
    public boolean containsKey(String section, String key) {
        if (shouldUseDelegate(key)) {
            return delegate.containsKey(section, key);
        }
        return false;
    }

    /**
     * getBoolean, getFloat and getLong skip LocalConfigStore; only the int and string methods
     * check it.
     */
    public boolean getBoolean(String section, String key, boolean defaultValue) {
        if (delegate != null) {
            return delegate.getBoolean(section, key, defaultValue);
        }
        return PreferenceStore.getBoolean(getContext(), buildKey(section, key), defaultValue);
    }

    public float getFloat(String section, String key, float defaultValue) {
        if (delegate != null) {
            return delegate.getFloat(section, key, defaultValue);
        }
        return PreferenceStore.getFloat(getContext(), buildKey(section, key), defaultValue);
    }


    /**
     * Checks the stores in the same order as putInt, so a value is read from where it was written.
     */
    public int getInt(String section, String key, int defaultValue) {
        if (LocalConfigStore.contains(key)) {
            return LocalConfigStore.getInt(key, defaultValue);
        }

        if (delegate != null) {
            return delegate.getInt(section, key, defaultValue);
        }

        return PreferenceStore.getInt(getContext(), buildKey(section, key), defaultValue);
    }

    public long getLong(String section, String key, long defaultValue) {
        if (delegate != null) {
            return delegate.getLong(section, key, defaultValue);
        }

        return PreferenceStore.getLong(getContext(), buildKey(section, key), defaultValue);
    }

    public String getString(String section, String key, String defaultValue) {
        if (LocalConfigStore.contains(key)) {
            return LocalConfigStore.getString(key, defaultValue);
        }
        if (delegate != null) {
            return delegate.getString(section, key, defaultValue);
        }
        return PreferenceStore.getString(getContext(), buildKey(section, key), defaultValue);
    }


    /**
     * ConfMgr.getImpl calls this once before first use; it does nothing, so no loading precedes
     * the first read.
     */
    public void init() {

    }

    /**
     * The argument is looked up in LocalConfigStore as a key.
     */
    public boolean shouldUseDelegate(String section) {
        return delegate != null && !LocalConfigStore.contains(section);
    }

    /**
     * A null or empty section returns key unchanged; a non-empty section with a null or empty key
     * returns "", so all such writes share one entry. Both parts are lowercased, so ("Play",
     * "Vol") and ("play", "vol") name the same preference.
     */
    @SuppressLint("DefaultLocale")
    protected String buildKey(String section, String key) {
        if (TextUtils.isEmpty(section)) {
            return key;
        }

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        return section.toLowerCase() + '@' + "kuwo" + '@' + key.toLowerCase();
    }

    /**
     * With no network there is no fetch and no notification; otherwise ServerConfigTask runs the
     * blocking request on the NET pool and notifies when done.
     */
    public void requestServerConfig() {
        //1. 请求服务器配置

        if (!shouldRequestServerConfig()) {
            KwLogger.debug("ConfigMgrImpl", "[requestServerConfig] not need request server config");
            loadCachedConfig();
            // Sent right away, before the loadCachedConfig thread has applied anything.
            notifyConfigUpdated(true);
            return;
        }

        if (!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.debug("ConfigMgrImpl", "[requestServerConfig] network not available");
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new ServerConfigTask(this));
    }

    public boolean putBoolean(String section, String key, boolean value, boolean broadcast) {
        if (delegate != null) {
            return delegate.putBoolean(section, key, value, broadcast);
        }

        PreferenceStore.putBoolean(getContext(), buildKey(section, key), value);
        if (broadcast) {
            onConfigChanged(section, key);
        }
        return true;
    }


    public boolean putFloat(String section, String key, float value, boolean broadcast) {
        if (delegate != null) {
            return delegate.putFloat(section, key, value, broadcast);
        }

        PreferenceStore.putFloat(getContext(), buildKey(section, key), value);
        if (broadcast) {
            onConfigChanged(section, key);
        }
        return true;
    }

    /**
     * A LocalConfigStore key goes there regardless of section or delegate, and broadcast is
     * skipped.
     */
    public boolean putInt(String section, String key, int value, boolean broadcast) {
        if (LocalConfigStore.contains(key)) {
            LocalConfigStore.putInt(key, value);
            return true;
        }

        if (delegate != null) {
            return delegate.putInt(section, key, value, broadcast);
        }

        PreferenceStore.putInt(getContext(), buildKey(section, key), value);
        if (broadcast) {
            onConfigChanged(section, key);
        }
        return true;
    }


    /**
     * Values already written to PreferenceStore are not copied to the new delegate, so reads that
     * go through the delegate no longer see them.
     */
    public void setDelegate(ConfigDelegate delegate) {
        this.delegate = delegate;
    }

}
