/*
 * A stateless click handler that is shared through the single INSTANCE. Every click is routed to
 * RadioAudioFragment.onBackClick, which normally pops the navigation back stack.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public static final BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {}

    @Override
    public final void onClick(View view) {
        RadioAudioFragment.onBackClick(view);
    }
}
