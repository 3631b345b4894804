package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to PathListFragment.onHomeClick.
 */
public final /* synthetic */ class PathListHomeClickListener implements View.OnClickListener {
    public static final /* synthetic */ PathListHomeClickListener INSTANCE = new PathListHomeClickListener();

    private PathListHomeClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PathListFragment.onHomeClick(view);
    }
}
