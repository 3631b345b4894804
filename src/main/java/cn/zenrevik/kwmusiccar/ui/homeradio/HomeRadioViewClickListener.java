/*
 * View click listener tied to one HomeRadioFragment. Each click passes that fragment and the
 * clicked view to the static HomeRadioFragment.clickTingshuMore.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.View;

public final class HomeRadioViewClickListener implements View.OnClickListener {
    public final HomeRadioFragment fragment;

    public HomeRadioViewClickListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeRadioFragment.clickTingshuMore(this.fragment, view);
    }
}
