package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * The relax button of the folder page: each click goes to onRelaxClick with that page.
 */
public final class PathListClickListener implements View.OnClickListener {
    public final PathListFragment fragment;

    public PathListClickListener(PathListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PathListFragment.onRelaxClick(fragment, view);
    }
}
