package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.log.SearchFrom;

/**
 * The log calls of the open API (OpenLogApi): lines for the app's log and the search statistic.
 */
public interface OpenLogService {
    void logInfo(String text);

    void setDebugMode(boolean enabled);

    void logError(String text);

    void logSearch(String keyword, SearchFrom from);
}
