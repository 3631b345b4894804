/*
 * Turns a retry tap on the status view into a call to the fragment's static reloadFromHost for the
 * fragment held here.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class FragmentRefreshListener implements StatusView.RetryListener {
    public final FiveOneAlbumFragment fragment;

    public FragmentRefreshListener(FiveOneAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        FiveOneAlbumFragment.reloadFromHost(this.fragment);
    }
}
