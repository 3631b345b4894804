/*
 * Retry listener for a StatusView that hands each retry tap to FmProgramFragment.reloadPrograms,
 * along with the fragment given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class FmProgramBackCallback implements StatusView.RetryListener {
    public final FmProgramFragment fragment;

    public FmProgramBackCallback(FmProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        FmProgramFragment.reloadPrograms(this.fragment);
    }
}
