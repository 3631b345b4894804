/*
 * Handles StatusView retry requests by calling RadioAudioFragment.onRetryClick with the stored
 * fragment, which asks the presenter for the albums again.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class RetryListener implements StatusView.RetryListener {
    public final RadioAudioFragment fragment;

    public RetryListener(RadioAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        RadioAudioFragment.onRetryClick(this.fragment);
    }
}
