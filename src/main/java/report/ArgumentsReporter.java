package report;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.log.SearchStatInfo;
import cn.zenrevik.open.OpenLogApi;

/**
 * Reports what a search page was opened with. The search page hands over the statistics of a
 * search picked from the suggestions (or null for any other search); each result tab reports its
 * arguments, the keyword ("key") and how the search was started ("key_from"), before it asks for
 * results.
 */
public final class ArgumentsReporter {

    private ArgumentsReporter() {
    }

    /**
     * The statistics go into every search log line from now on, until the next search replaces
     * them; null clears them, so an unrelated search carries no stale suggestion data.
     */
    public static void setSearchStatInfo(SearchStatInfo info) {
        SearchConvertLog.getInstance().setTips(info);
    }

    /**
     * Logs the search named by a result tab's arguments. Arguments without a keyword are not
     * logged; a missing source counts as an active search.
     */
    public static void report(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        String keyword = arguments.getString("key");
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchFrom from = arguments.getSerializable("key_from") instanceof SearchFrom
                ? (SearchFrom) arguments.getSerializable("key_from") : SearchFrom.active;
        OpenLogApi.logSearch(keyword, from);
    }
}
