/*
 * StatusView retry listener for one HomeRadioFragment. Each retry calls the static
 * HomeRadioFragment.retryAudioList with that fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class HomeRadioRefreshListener implements StatusView.RetryListener {
    public final HomeRadioFragment fragment;

    public HomeRadioRefreshListener(HomeRadioFragment homeRadioFragment) {
        this.fragment = homeRadioFragment;
    }

    @Override
    public final void onRetry() {
        HomeRadioFragment.retryAudioList(this.fragment);
    }
}
