package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * The play-all button of a song list page: each click goes to playAllClick with that page.
 */
public final class BaseMusicListClickListener implements View.OnClickListener {
    public final BaseMusicListFragment fragment;

    public BaseMusicListClickListener(BaseMusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseMusicListFragment.playAllClick(fragment, view);
    }
}
