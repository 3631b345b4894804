package com.lordaren.fireeye.crash.export.eup;

import android.content.Context;

import com.lordaren.fireeye.crash.comm.FireEyeStrategy;
import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager;
import com.lordaren.fireeye.crash.comm.upload.UploadManager;
import com.lordaren.fireeye.crash.comm.utils.ELog;
import com.lordaren.fireeye.crash.crashmodule.CrashManager;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

/**
 * The app's entry to crash reporting: who the app and the user are (set before
 * initCrashReport, carried by every record), which crashes to leave out, and the set-up of Java,
 * native and ANR monitoring. Records are stored and sent by CrashManager.
 */
public final class CrashReport {
    /** The module id crash uploads go out under. */
    public static final int MODULE_ID = 1003;

    private CrashReport() {
    }

    public static void setProductVersion(Context context, String version) {
        ComInfoManager.getCommonInfo(context).productVersion = version;
    }

    /** Whether the Android id may stand in for a device id the app did not set. */
    public static void enableAutoGetAndroidId(Context context, boolean enable) {
        ComInfoManager.getCommonInfo(context).autoGetAndroidId = enable;
    }

    public static void setDeviceId(Context context, String deviceId) {
        ComInfoManager.getCommonInfo(context).deviceId = deviceId;
    }

    public static void setUserId(Context context, String userId) {
        ComInfoManager.getCommonInfo(context).userId = userId;
    }

    public static void setDeviceModel(Context context, String model) {
        ComInfoManager.getCommonInfo(context).deviceModel = model;
    }

    public static void setRdmUuid(Context context, String rdmUuid) {
        ComInfoManager.getCommonInfo(context).rdmUuid = rdmUuid;
    }

    public static void setAppChannel(Context context, String channel) {
        ComInfoManager.getCommonInfo(context).appChannel = channel;
    }

    /** A key value every later record carries. */
    public static void putUserData(Context context, String key, String value) {
        ComInfoManager.getCommonInfo(context).putUserKeyValue(key, value);
    }

    /** Crashes whose stack contains filter are not recorded. */
    public static void setCrashFilter(String filter) {
        CrashManager.crashFilter = filter;
    }

    /** Crashes whose stack the regular expression finds something in are not recorded. */
    public static void setCrashRegularFilter(String regular) {
        CrashManager.crashRegularFilter = regular;
    }

    /** Turns the crash module's console log on or off. */
    public static void setLogAble(boolean logAble, boolean userLogAble) {
        ELog.isEnable = logAble || userLogAble;
    }

    /**
     * Sets up crash reporting with the app's strategy and listeners and starts catching Java
     * crashes. Only the main process (isMainProcess) sends the stored records.
     */
    public static void initCrashReport(Context context, String appKey, final CrashHandleListener listener,
                                       UploadHandleListener uploadListener, boolean isMainProcess,
                                       CrashStrategyBean strategy) {
        StrategyManager.getIntance().setLocalStrategy(strategy);
        UploadManager.getInstance().setUploadListener(uploadListener);
        FireEyeStrategy.CrashHandleCallback callback = listener == null ? null : new FireEyeStrategy.CrashHandleCallback() {
            @Override
            public void onCrashHandleStart(boolean isNative) {
                listener.onCrashHandleStart(isNative);
            }

            @Override
            public String getCrashExtraMessage(boolean isNative, String crashType, String crashAddress,
                                               String crashStack, int nativeSiCode, long crashTime) {
                return listener.getCrashExtraMessage(isNative, crashType, crashAddress, crashStack, nativeSiCode, crashTime);
            }

            @Override
            public byte[] getCrashExtraData(boolean isNative, String crashType, String crashAddress,
                                            String crashStack, int nativeSiCode, long crashTime) {
                return listener.getCrashExtraData(isNative, crashType, crashAddress, crashStack, nativeSiCode, crashTime);
            }

            @Override
            public boolean onCrashSaving(boolean isNative, String crashType, String crashAddress, String crashStack,
                                         int nativeSiCode, long crashTime, String userId, String deviceId,
                                         String crashUuid, String processName) {
                return listener.onCrashSaving(isNative, crashType, crashAddress, crashStack, nativeSiCode, crashTime,
                        userId, deviceId, crashUuid, processName);
            }

            @Override
            public boolean onCrashHandleEnd(boolean isNative) {
                return listener.onCrashHandleEnd(isNative);
            }
        };
        CrashManager manager = CrashManager.init(MODULE_ID, context, true, callback, null, null);
        manager.startJavaMonitor();
        if (isMainProcess) {
            manager.uploadCrashs(CrashManager.CRASH_UPLOAD_INTERVAL_TIME);
        }
        ELog.info("crash report initialised for %s", appKey);
    }

    /**
     * Starts native crash reporting with tombstones kept in tombDir; before initCrashReport it
     * does nothing. debug also turns the console log on.
     */
    public static void initNativeCrashReport(Context context, String tombDir, boolean debug) {
        CrashManager manager = CrashManager.getInstance();
        if (manager == null) {
            ELog.warn("initNativeCrashReport before initCrashReport");
            return;
        }
        if (debug) {
            ELog.isEnable = true;
        }
        ComInfoManager commInfo = ComInfoManager.getCommonInfo(context);
        if (commInfo.nativeInterface != null) {
            commInfo.nativeInterface.setRecordDir(tombDir);
        }
        if (StrategyManager.getIntance().getLocalStrategy().isEnableCatchAnrTrace()) {
            manager.startCatchAnrTrace();
        }
        manager.startNativeMonitor();
    }
}
