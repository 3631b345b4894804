package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NativeLibLoader;

/**
 * Background start-up work of a process that plays: loads the player's native libraries, so the
 * first play does not wait for them. AppDelegate runs it off the main thread in the main process
 * (only when the app is split into processes) and at start in every other process.
 */
public class BgTasks {
    private static volatile boolean started;

    /** Runs once per process; later calls return at once. */
    public static void start() {
        synchronized (BgTasks.class) {
            if (started) {
                return;
            }
            started = true;
        }
        long begin = System.currentTimeMillis();
        NativeLibLoader.loadNativeLibraries();
        KwLogger.info("BgTasks", "native libraries loaded in " + (System.currentTimeMillis() - begin) + " ms");
    }
}
