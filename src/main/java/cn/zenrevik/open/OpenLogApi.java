/*
 * Static logging facade whose methods pass their arguments unchanged to one OpenLogServiceImpl. It
 * covers info and error text, a debug-mode switch, and search keywords tagged with a SearchFrom.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.unkeep.open.OpenLogService;
import cn.zenrevik.unkeep.open.OpenLogServiceImpl;

public class OpenLogApi {

    private static OpenLogService impl = new OpenLogServiceImpl();

    public static void logInfo(String text) {
        impl.logInfo(text);
    }

    public static void setDebugMode(boolean enabled) {
        impl.setDebugMode(enabled);
    }

    public static void logError(String text) {
        impl.logError(text);
    }

    public static void logSearch(String keyword, SearchFrom from) {
        impl.logSearch(keyword, from);
    }
}
