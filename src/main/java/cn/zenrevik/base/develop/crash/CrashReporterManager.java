/*
 * Holds one process-wide CrashReporter. initReporter creates it only for type 1, wrapping the
 * given delegate, and calls init once. A reporter already set makes later calls no-ops. The id
 * setters are ignored until a reporter exists.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;
import android.content.Context;

public class CrashReporterManager {
    /**
     * Volatile so the unsynchronized id setters see the reporter published inside the synchronized
     * initReporter.
     */
    private static volatile CrashReporter reporter;

    public static synchronized void initReporter(Application application, String processName, int type, CrashReporter delegate) {
        synchronized (CrashReporterManager.class) {
            if (reporter == null) {
                if (type == 1) {
                    // Any other type leaves reporter null, so a later call with type 1 can still
                    // create it.
                    reporter = new DelegatingCrashReporter(delegate);
                }
                if (reporter != null) {
                    reporter.init(application, processName);
                }
            }
        }
    }

    public static void setDeviceId(Context context, String deviceId) {
        if (reporter != null) {
            reporter.setDeviceId(context, deviceId);
        }
    }

    public static void setUserId(Context context, String userId) {
        if (reporter != null) {
            reporter.setUserId(context, userId);
        }
    }
}
