/*
 * Stateless shared click listener; the private constructor leaves INSTANCE as the only one, and
 * every click goes to FmProgramFragment.onBackClicked with the clicked view.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.view.View;

public final class ProgramFragmentClickListener implements View.OnClickListener {
    public static final ProgramFragmentClickListener INSTANCE = new ProgramFragmentClickListener();

    private ProgramFragmentClickListener() {
    }

    @Override
    public final void onClick(View view) {
        FmProgramFragment.onBackClicked(view);
    }
}
