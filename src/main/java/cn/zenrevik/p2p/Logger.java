/*
 * Static logging facade for the p2p package that forwards to a replaceable ILog. By default, info,
 * warn and error go to KwLogger, while verbose and debug messages are dropped.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.log.KwLogger;

public class Logger {
    private static ILog mLogger = new ILog() {

        @Override
        public void v(String tag, String msg) {
        }

        @Override
        public void i(String tag, String msg) {
            KwLogger.info(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void w(String tag, String msg) {
            KwLogger.warn(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            KwLogger.error(tag, msg);
        }
    };

    public static void d(String tag, String msg) {
        if (mLogger != null)
            mLogger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mLogger != null)
            mLogger.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (mLogger != null)
            mLogger.i(tag, msg);
    }

    /**
     * Passing null silences every level, since each static method checks for null before
     * forwarding.
     */
    public static void setLog(ILog logger) {
        mLogger = logger;
    }

    public static void v(String tag, String msg) {
        if (mLogger != null)
            mLogger.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (mLogger != null)
            mLogger.w(tag, msg);
    }
}
