/*
 * A single shared click listener that holds no state and passes the clicked view to
 * PathListFragment.onSearchClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class PathListSearchClickListener implements View.OnClickListener {
    public static final PathListSearchClickListener INSTANCE = new PathListSearchClickListener();

    private PathListSearchClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PathListFragment.onSearchClick(view);
    }
}
