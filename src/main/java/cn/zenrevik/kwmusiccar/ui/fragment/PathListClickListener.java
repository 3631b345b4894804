package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Click listener tied to one PathListFragment. It forwards each click to onRelaxClick with that
 * fragment.
 */
public final class PathListClickListener implements View.OnClickListener {
    public final PathListFragment fragment;

    public PathListClickListener(PathListFragment pathListFragment) {
        this.fragment = pathListFragment;
    }

    @Override
    public final void onClick(View view) {
        PathListFragment.onRelaxClick(this.fragment, view);
    }
}
