/*
 * A single shared click listener that holds no state and passes the clicked view to
 * PathListFragment.onHomeClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class PathListHomeClickListener implements View.OnClickListener {
    public static final PathListHomeClickListener INSTANCE = new PathListHomeClickListener();

    private PathListHomeClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PathListFragment.onHomeClick(view);
    }
}
