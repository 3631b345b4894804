/*
 * A single shared click listener that holds no state and passes the clicked view to
 * PathListFragment.onTitleBackClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class PathListBackClickListener implements View.OnClickListener {
    public static final PathListBackClickListener INSTANCE = new PathListBackClickListener();

    private PathListBackClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PathListFragment.onTitleBackClick(view);
    }
}
