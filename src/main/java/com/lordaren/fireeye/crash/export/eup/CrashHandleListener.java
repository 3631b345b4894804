package com.lordaren.fireeye.crash.export.eup;

/**
 * The app's hooks into crash handling, called on the crashing thread in this order:
 * onCrashHandleStart, getCrashExtraMessage and getCrashExtraData (text and bytes stored with the
 * record), onCrashSaving (false drops the crash), onCrashHandleEnd.
 * <p>
 * isNative tells a native crash from a Java one; crashType, crashAddress and crashStack describe
 * the exception; the int is the crash kind (CrashDetailBean.TYPE_*) and the long its time in ms.
 */
public interface CrashHandleListener {

    void onCrashHandleStart(boolean isNative);

    String getCrashExtraMessage(boolean isNative, String crashType, String crashAddress,
                                String crashStack, int crashKind, long crashTime);

    byte[] getCrashExtraData(boolean isNative, String crashType, String crashAddress,
                             String crashStack, int crashKind, long crashTime);

    /**
     * userId, deviceId, crashUuid and processName identify the record about to be stored; false
     * drops it.
     */
    boolean onCrashSaving(boolean isNative, String crashType, String crashAddress, String crashStack,
                          int crashKind, long crashTime, String userId, String deviceId,
                          String crashUuid, String processName);

    /** The return value is passed back to the crash module as the handling result. */
    boolean onCrashHandleEnd(boolean isNative);
}
