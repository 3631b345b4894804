package support;

import cn.zenrevik.base.util.AppConfig;

/**
 * Whether the HTTP DNS client logs each cache look-up: in debug builds only.
 */
public class LogConfig {
    private LogConfig() {
    }

    public static boolean isEnabled() {
        return AppConfig.isDebugBuild();
    }
}
