package report;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

/**
 * Search history kept in the settings store through SearchHistoryUtils. The history is read from
 * the store on every get, since other code clears it there directly.
 */
public class ReportMgrImpl implements ReportMgr {
    @Override
    public void addSearchHistory(String key) {
        SearchHistoryUtils.addSearchHistory(key);
    }

    /**
     * Nothing to preload: getSearchHistory reads the store each time.
     */
    @Override
    public void loadSearchHistory() {
    }

    @Override
    public List<String> getSearchHistory() {
        return SearchHistoryUtils.getSearchHistory();
    }
}
