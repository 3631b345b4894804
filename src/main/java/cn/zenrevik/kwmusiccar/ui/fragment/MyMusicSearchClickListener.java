/*
 * A single shared click listener that holds no state and passes the clicked view to
 * MyMusicListFragment.onSearchClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class MyMusicSearchClickListener implements View.OnClickListener {
    public static final MyMusicSearchClickListener INSTANCE = new MyMusicSearchClickListener();

    private MyMusicSearchClickListener() {
    }

    @Override
    public final void onClick(View view) {
        MyMusicListFragment.onSearchClick(view);
    }
}
