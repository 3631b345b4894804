package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Click listener tied to one BaseMusicListFragment. It forwards each click to playAllClick with
 * that fragment.
 */
public final class BaseMusicListClickListener implements View.OnClickListener {
    public final BaseMusicListFragment fragment;

    public BaseMusicListClickListener(BaseMusicListFragment baseMusicListFragment) {
        this.fragment = baseMusicListFragment;
    }

    @Override
    public final void onClick(View view) {
        BaseMusicListFragment.playAllClick(this.fragment, view);
    }
}
