/*
 * Process-wide RecentFilter that forwards to a replaceable delegate, created lazily through a
 * holder class on the first getInstance call.
 */
package recent;

import cn.zenrevik.bean.RecentBean;

public class DelegatingRecentFilter implements RecentFilter {
    private RecentFilter delegateFilter;

    private static final class RecentFilterHolder {
        private static final DelegatingRecentFilter INSTANCE = new DelegatingRecentFilter();
    }

    private DelegatingRecentFilter() {
    }

    public static DelegatingRecentFilter getInstance() {
        return RecentFilterHolder.INSTANCE;
    }

    public boolean matches(String action, RecentBean recentBean) {
        // With no delegate set, nothing matches; setDelegate(null) restores that state.
        return this.delegateFilter == null ? false : this.delegateFilter.matches(action, recentBean);
    }

    public void setDelegate(RecentFilter recentFilter) {
        this.delegateFilter = recentFilter;
    }
}
