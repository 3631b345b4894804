/*
 * Shared, stateless click handler that forwards every tap to RadioMusicFragment.onBackClick, which
 * pops the navigation back stack.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public static final BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {
    }

    @Override
    public final void onClick(View view) {
        RadioMusicFragment.onBackClick(view);
    }
}
