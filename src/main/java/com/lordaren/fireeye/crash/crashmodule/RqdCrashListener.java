package com.lordaren.fireeye.crash.crashmodule;

/**
 * Told about every crash CrashHandlerHelper has stored, after it is saved and before the crash
 * handling ends (e.g. to keep a copy in another reporter).
 */
public interface RqdCrashListener {
    void onCrashSaved(CrashDetailBean crash);
}
