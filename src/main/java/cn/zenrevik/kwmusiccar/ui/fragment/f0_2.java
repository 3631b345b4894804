package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onHomeClick.
 */
public final /* synthetic */ class f0_2 implements View.OnClickListener {
    public static final /* synthetic */ f0_2 INSTANCE = new f0_2();

    private f0_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onHomeClick(view);
    }
}
