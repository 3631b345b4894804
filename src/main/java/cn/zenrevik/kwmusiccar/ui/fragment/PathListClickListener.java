package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Click listener tied to one PathListFragment. It forwards each click to onRelaxClick with that
 * fragment.
 */
public final class PathListClickListener implements View.OnClickListener {
    public final PathListFragment f$0;

    public PathListClickListener(PathListFragment pathListFragment) {
        this.f$0 = pathListFragment;
    }

    @Override
    public final void onClick(View view) {
        PathListFragment.onRelaxClick(this.f$0, view);
    }
}
