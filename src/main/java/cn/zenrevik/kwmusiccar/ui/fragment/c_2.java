package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to BaseMusicListFragment.onEmptyClick.
 */
public final /* synthetic */ class c_2 implements View.OnClickListener {
    public static final /* synthetic */ c_2 INSTANCE = new c_2();

    private c_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseMusicListFragment.onEmptyClick(view);
    }
}
