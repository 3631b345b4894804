/*
 * Stateless click listener that hands each clicked view to the static
 * MyMusicListFragment.onBackClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class MyMusicListBackClickListener implements View.OnClickListener {
    /**
     * Nothing is stored, so one shared instance serves every view.
     */
    public static final MyMusicListBackClickListener INSTANCE = new MyMusicListBackClickListener();

    private MyMusicListBackClickListener() {}

    @Override
    public final void onClick(View view) {
        MyMusicListFragment.onBackClick(view);
    }
}
