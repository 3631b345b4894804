/*
 * Stateless singleton click listener that forwards every click to
 * FiveOneMusicsFragment.onBackClicked, which pops the navigation back stack.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public static final BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {
    }

    @Override
    public final void onClick(View v) {
        FiveOneMusicsFragment.onBackClicked(v);
    }
}
