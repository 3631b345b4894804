package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onTitleBackClick.
 */
public final /* synthetic */ class PathListBackClickListener implements View.OnClickListener {
    public static final /* synthetic */ PathListBackClickListener INSTANCE = new PathListBackClickListener();

    private PathListBackClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onTitleBackClick(view);
    }
}
