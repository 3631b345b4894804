/*
 * Reports the app start and new install events through LogReporter. Each event has its own static
 * flag that stores whether the last report succeeded. Once a report succeeds, later calls only log
 * the flag and return. A failed report leaves the flag false, so the next call tries again.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

public class AppStartLogger {

    private static final String TAG = "j";
    /**
     * Holds the boolean that LogReporter.logAppEvent returned for the start event; true makes
     * later sendAppStart calls return early.
     */
    private static boolean appStartSent;
    private static boolean newInstallSent;

    public static void sendAppStart() {
        LegacyLogger.infoSecondary(TAG, "sendAppStart:" + appStartSent);
        if (appStartSent) {
            return;
        }

        appStartSent = LogReporter.logAppEvent(AppLog.LogType.Start);
        if (appStartSent) {
            System.currentTimeMillis();
        }
    }

    public static void sendNewInstall() {
        LegacyLogger.infoSecondary(TAG, "sendNewInstall:" + newInstallSent);
        if (newInstallSent) {
            return;
        }

        newInstallSent = LogReporter.logAppEvent(AppLog.LogType.Install);
    }
}
