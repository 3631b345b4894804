/*
 * Click handler for one row's play button, created during bind with that row's adapter position. A
 * click forwards the position and the view through RadioItemViewHolder.handlePlayClick to the play
 * listener.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final RadioAudioAdapter.OnPlayClickListener listener;
    public final int position;

    public ItemClickListener(RadioAudioAdapter.OnPlayClickListener onPlayClickListener, int position) {
        this.listener = onPlayClickListener;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RadioAudioAdapter.RadioItemViewHolder.handlePlayClick(this.listener, this.position, view);
    }
}
