/*
 * Forwards a view click to HiResMusicFragment.playAllStatic, passing the fragment stored at
 * construction so a plain OnClickListener can reach that static method.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final HiResMusicFragment fragment;

    public FragmentClickListener(HiResMusicFragment hiResMusicFragment) {
        this.fragment = hiResMusicFragment;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        HiResMusicFragment.playAllStatic(this.fragment, view);
    }
}
