package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onSearchClick.
 */
public final /* synthetic */ class PathListSearchClickListener implements View.OnClickListener {
    public static final /* synthetic */ PathListSearchClickListener INSTANCE = new PathListSearchClickListener();

    private PathListSearchClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onSearchClick(view);
    }
}
