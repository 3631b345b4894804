/*
 * Retry handler for the StatusView built by RadioMusicFragment. Pressing retry asks the presenter
 * again for page 0 of the radios.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class RefreshCallback implements StatusView.RetryListener {
    public final RadioMusicFragment fragment;

    public RefreshCallback(RadioMusicFragment radioMusicFragment) {
        this.fragment = radioMusicFragment;
    }

    @Override
    public final void onRetry() {
        RadioMusicFragment.refreshRadios(this.fragment);
    }
}
