/*
 * Callback contract for reporting which RecentChapter the user selected.
 */
package cn.zenrevik.kwmusiccar.youngmode.delegate;

import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapter;

public interface RecentSelectionListener {

	public void onSelected(RecentChapter bean);

}
