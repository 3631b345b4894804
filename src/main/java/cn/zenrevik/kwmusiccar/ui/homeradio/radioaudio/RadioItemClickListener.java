/*
 * Connects the adapter's play-button callback to the fragment. Each clicked position goes to
 * RadioAudioFragment.dispatchRadioItemClick, which loads, pauses or resumes that album.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

public final class RadioItemClickListener implements RadioAudioAdapter.OnPlayClickListener {
    public final RadioAudioFragment fragment;

    public RadioItemClickListener(RadioAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlayClick(int position) {
        RadioAudioFragment.dispatchRadioItemClick(this.fragment, position);
    }
}
