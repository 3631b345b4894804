package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onTitleBackClick.
 */
public final /* synthetic */ class d0_2 implements View.OnClickListener {
    public static final /* synthetic */ d0_2 INSTANCE = new d0_2();

    private d0_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onTitleBackClick(view);
    }
}
