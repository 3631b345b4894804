package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to BaseMusicListFragment.onEmptyClick.
 */
public final /* synthetic */ class BaseMusicListEmptyClickListener implements View.OnClickListener {
    public static final /* synthetic */ BaseMusicListEmptyClickListener INSTANCE = new BaseMusicListEmptyClickListener();

    private BaseMusicListEmptyClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseMusicListFragment.onEmptyClick(view);
    }
}
