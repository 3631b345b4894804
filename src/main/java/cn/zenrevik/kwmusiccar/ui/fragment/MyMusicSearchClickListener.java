package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to MyMusicListFragment.onSearchClick.
 */
public final /* synthetic */ class MyMusicSearchClickListener implements View.OnClickListener {
    public static final /* synthetic */ MyMusicSearchClickListener INSTANCE = new MyMusicSearchClickListener();

    private MyMusicSearchClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MyMusicListFragment.onSearchClick(view);
    }
}
