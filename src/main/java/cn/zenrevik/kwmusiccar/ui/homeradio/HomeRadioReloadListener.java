/*
 * StatusView retry listener for one HomeRadioFragment. Each retry calls the static
 * HomeRadioFragment.retryMusicList with that fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class HomeRadioReloadListener implements StatusView.RetryListener {
    public final HomeRadioFragment fragment;

    public HomeRadioReloadListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onRetry() {
        HomeRadioFragment.retryMusicList(this.fragment);
    }
}
