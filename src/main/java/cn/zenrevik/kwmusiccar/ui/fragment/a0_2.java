package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to MyMusicListFragment.onSearchClick.
 */
public final /* synthetic */ class a0_2 implements View.OnClickListener {
    public static final /* synthetic */ a0_2 INSTANCE = new a0_2();

    private a0_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MyMusicListFragment.onSearchClick(view);
    }
}
