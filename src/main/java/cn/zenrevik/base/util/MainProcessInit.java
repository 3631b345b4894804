package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;

/**
 * One-time work of the main process once the application is created: counts this launch (per
 * install source), which the launch-dependent features read later.
 */
public class MainProcessInit {

    public static void run() {
        long launches = LaunchCounter.getLaunchCount();
        KwLogger.info("MainProcessInit", "launch " + launches);
    }
}
