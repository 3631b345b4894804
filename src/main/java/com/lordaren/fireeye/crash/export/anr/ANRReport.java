package com.lordaren.fireeye.crash.export.anr;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;

/**
 * The app's switch for ANR reporting; it needs crash reporting set up first
 * (CrashReport.initCrashReport).
 */
public final class ANRReport {

    private ANRReport() {
    }

    public static void startANRMonitor(Context context) {
        CrashManager manager = CrashManager.getInstance();
        if (manager == null) {
            ELog.warn("startANRMonitor before initCrashReport");
            return;
        }
        manager.startAnrMonitor();
    }
}
