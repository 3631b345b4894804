/*
 * Adapts the adapter's play-button callback to the album fragment, handing the tapped position to
 * its static playClickFromHost.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

public final class FiveOnePositionListener implements FiveOneAlbumAdapter.PositionListener {
    public final FiveOneAlbumFragment fragment;

    public FiveOnePositionListener(FiveOneAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositionClick(final int position) {
        FiveOneAlbumFragment.playClickFromHost(this.fragment, position);
    }
}
