package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class MyMusicListClickListener2 implements View.OnClickListener {
    /**
     * Shared instance with no fragment; onBackClick receives only the clicked view.
     */
    public static final MyMusicListClickListener2 INSTANCE = new MyMusicListClickListener2();

    private MyMusicListClickListener2() {}

    @Override
    public final void onClick(View view) {
        MyMusicListFragment.onBackClick(view);
    }
}
