/*
 * Click handler that passes every clicked view, together with the fragment held from construction,
 * to RecentChapterListFragment.handleClick, where the actual decision is made.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent;

import android.view.View;

public final class RecentChapterClickListener implements View.OnClickListener {
    public final RecentChapterListFragment fragment;

    public RecentChapterClickListener(RecentChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RecentChapterListFragment.handleClick(this.fragment, view);
    }
}
