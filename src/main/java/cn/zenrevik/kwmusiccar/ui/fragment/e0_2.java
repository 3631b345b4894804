package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onSearchClick.
 */
public final /* synthetic */ class e0_2 implements View.OnClickListener {
    public static final /* synthetic */ e0_2 INSTANCE = new e0_2();

    private e0_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onSearchClick(view);
    }
}
