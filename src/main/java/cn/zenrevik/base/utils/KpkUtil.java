/*
 * Loads the kpk and kkk native libraries when the class loads and exposes their functions;
 * fetchAsync runs the native fetch once on KwThreadPool.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.base.util.NativeLibLoader;
import cn.zenrevik.base.thread.KwThreadPool;

public class KpkUtil {
    static {
        NativeLibLoader.loadLibrary("kpk");
        NativeLibLoader.loadLibrary("kkk");
    }

    public static native void fetch();

    public static native String nmp(String t1);

    private static volatile boolean initialized = false;

    public static boolean isSupported() {
        return false;
    }

    public static void fetchAsync() {
        if (initialized) {
            return;
        }
        // The flag is set before the job is queued, so later calls return even if fetch has not
        // finished.
        initialized = true;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }
}
