package cn.zenrevik.unkeep.open;

import android.util.Log;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;

/**
 * OpenLogService over the app's logs: info and error lines go to KwLogger under the tag
 * "OpenLog" (in debug mode echoed to the console as well), searches to the search statistic
 * (SearchConvertLog) under the search mode in force.
 */
public class OpenLogServiceImpl implements OpenLogService {
    private static final String TAG = "OpenLog";

    private volatile boolean debugMode;

    @Override
    public void logInfo(String text) {
        KwLogger.info(TAG, text);
        if (debugMode) {
            Log.i(TAG, String.valueOf(text));
        }
    }

    @Override
    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

    @Override
    public void logError(String text) {
        KwLogger.error(TAG, text);
        if (debugMode) {
            Log.e(TAG, String.valueOf(text));
        }
    }

    @Override
    public void logSearch(String keyword, SearchFrom from) {
        SearchConvertLog log = SearchConvertLog.getInstance();
        log.logSearch(keyword, log.getSearchModeName(), from);
    }
}
