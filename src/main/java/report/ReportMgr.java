package report;

import java.util.List;

/**
 * Keeps the search history that the search page shows.
 */
public interface ReportMgr {
    void addSearchHistory(String key);

    void loadSearchHistory();

    /**
     * Newest first; null when nothing is stored.
     */
    List<String> getSearchHistory();
}
