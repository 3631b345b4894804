/*
 * A single shared click listener that holds no state and passes the clicked view to
 * BaseMusicListFragment.onEmptyClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class BaseMusicListEmptyClickListener implements View.OnClickListener {
    public static final BaseMusicListEmptyClickListener INSTANCE = new BaseMusicListEmptyClickListener();

    private BaseMusicListEmptyClickListener() {
    }

    @Override
    public final void onClick(View view) {
        BaseMusicListFragment.onEmptyClick(view);
    }
}
