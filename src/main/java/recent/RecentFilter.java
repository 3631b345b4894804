/*
 * Decides whether a RecentBean matches for a given action string.
 */
package recent;

import cn.zenrevik.bean.RecentBean;

public interface RecentFilter {
    boolean matches(String action, RecentBean recentBean);
}
