/*
 * Forwards a selected recent chapter to the recommend fragment: onSelected passes the chapter
 * unchanged to YoungModeRecommendFragment.handleRecentSelected, together with the fragment held
 * from construction, and keeps no state of its own.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import cn.zenrevik.kwmusiccar.youngmode.delegate.RecentSelectionListener;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapter;

public final class RecentItemListener implements RecentSelectionListener {
    public final YoungModeRecommendFragment fragment;

    public RecentItemListener(YoungModeRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelected(RecentChapter recentBean) {
        YoungModeRecommendFragment.handleRecentSelected(this.fragment, recentBean);
    }
}
