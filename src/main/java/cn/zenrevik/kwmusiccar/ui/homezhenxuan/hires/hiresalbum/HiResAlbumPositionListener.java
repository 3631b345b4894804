/*
 * Implements the adapter's play-button callback by passing the clicked position to
 * HiResAlbumFragment.refreshItemAt on the captured fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

public final class HiResAlbumPositionListener implements HiResAlbumAdapter.ItemClickListener {
    public final HiResAlbumFragment fragment;

    public HiResAlbumPositionListener(HiResAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        HiResAlbumFragment.refreshItemAt(fragment, position);
    }
}
