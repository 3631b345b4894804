/*
 * Click listener that hands every click, with its View, to
 * HomeZhenxuanFragment.dispatchVinylMoreClick together with the fragment it was built with, so the
 * handling stays in the fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.View;

public final class HomeZhenxuanClickListener implements View.OnClickListener {

    public final HomeZhenxuanFragment fragment;

    public HomeZhenxuanClickListener(HomeZhenxuanFragment homeZhenxuanFragment) {
        this.fragment = homeZhenxuanFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeZhenxuanFragment.dispatchVinylMoreClick(this.fragment, view);
    }
}
