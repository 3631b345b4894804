/*
 * Fails fast on a broken condition in debug builds only: when App.isDebug is false, a false
 * condition is ignored and execution continues.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;

/**
 * 用于保证不影响线上，但是需要报错的场景，仅仅debug模式生效
 */
public class Assertions {

    public static void assertCondition(boolean condition, String reportMsgIfFalse) {
        if (!condition && App.isDebug) {
            // A null message skips the log line, but the Error is still thrown with a null
            // message.
            if (reportMsgIfFalse != null) KwLogger.error("Assertions", reportMsgIfFalse);
            // Throws Error rather than Exception, so ordinary catch (Exception) blocks in callers
            // do not swallow it.
            throw new Error(reportMsgIfFalse);
        }
    }

}
