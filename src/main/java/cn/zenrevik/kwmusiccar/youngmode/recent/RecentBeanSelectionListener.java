/*
 * Callback contract for reporting which RecentBean the user selected.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent;

import cn.zenrevik.bean.RecentBean;

public interface RecentBeanSelectionListener {

    void onSelected(RecentBean bean);

}
