package com.lordaren.fireeye.crash.comm;

import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;

/**
 * Contracts between the crash module and the one who set it up.
 */
public final class FireEyeStrategy {

    private FireEyeStrategy() {
    }

    /**
     * The crash module's side of the app's CrashHandleListener: CrashHandlerHelper calls it while
     * it handles a crash, with the same hooks and in the same order.
     */
    public interface CrashHandleCallback extends CrashHandleListener {
    }
}
