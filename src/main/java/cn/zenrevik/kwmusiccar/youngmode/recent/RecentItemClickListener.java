/*
 * Binds one RecentBean to a click handler: each instance captures the adapter and a single bean,
 * and a click passes both, plus the clicked view, to RecentChapterAdapter.handleItemClick.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent;

import android.view.View;

import cn.zenrevik.bean.RecentBean;

public final class RecentItemClickListener implements View.OnClickListener {
    public final RecentChapterAdapter adapter;
    public final RecentBean recentBean;

    public RecentItemClickListener(RecentChapterAdapter adapter, RecentBean recentBean) {
        this.adapter = adapter;
        this.recentBean = recentBean;
    }

    @Override
    public final void onClick(View view) {
        RecentChapterAdapter.handleItemClick(this.adapter, this.recentBean, view);
    }
}
