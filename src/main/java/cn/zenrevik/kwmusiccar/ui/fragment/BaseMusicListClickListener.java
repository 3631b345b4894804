package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Click listener tied to one BaseMusicListFragment. It forwards each click to playAllClick with
 * that fragment.
 */
public final /* synthetic */ class BaseMusicListClickListener implements View.OnClickListener {
    public final /* synthetic */ BaseMusicListFragment f$0;

    public /* synthetic */ BaseMusicListClickListener(BaseMusicListFragment baseMusicListFragment) {
        this.f$0 = baseMusicListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseMusicListFragment.playAllClick(this.f$0, view);
    }
}
