package cn.zenrevik.kwmusiccar.ui;

import listener.VolumeListener;

/**
 * Adapts VolumeListener callbacks: each onVolumeChanged value is passed unchanged, with the held
 * fragment, to MainFragment.selectTabFrom.
 */
public final class MainFragmentIndexListener implements VolumeListener {
    public final MainFragment fragment;

    public MainFragmentIndexListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onVolumeChanged(int i) {
        MainFragment.selectTabFrom(this.fragment, i);
    }
}
