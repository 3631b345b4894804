/*
 * View click listener tied to one HomeRadioFragment. Each click passes that fragment and the
 * clicked view to the static HomeRadioFragment.clickRadioMore.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.View;

public final class HomeRadioActionClickListener implements View.OnClickListener {
    public final HomeRadioFragment fragment;

    public HomeRadioActionClickListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeRadioFragment.clickRadioMore(this.fragment, view);
    }
}
