/*
 * View click listener bound to one OnlineMusicListFragment. Each click forwards that fragment and
 * the clicked view to the static OnlineMusicListFragment.reportPlayAll.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist;

import android.view.View;

public final class OnlineMusicListClickListener implements View.OnClickListener {
    public final OnlineMusicListFragment fragment;

    public OnlineMusicListClickListener(OnlineMusicListFragment onlineMusicListFragment) {
        this.fragment = onlineMusicListFragment;
    }

    @Override
    public final void onClick(View view) {
        OnlineMusicListFragment.reportPlayAll(this.fragment, view);
    }
}
