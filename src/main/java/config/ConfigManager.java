package config;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Product switches of this build for the car maker (auto play, toasts, lossless download, the
 * download size limit in MB ...), as the server config delivers them. A switch the server did not
 * send keeps the default the caller passes.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return ConfMgr.getServerBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return ConfMgr.getServerInt(key, defValue);
    }
}
