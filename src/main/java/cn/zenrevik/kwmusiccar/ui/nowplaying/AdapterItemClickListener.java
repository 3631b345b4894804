/*
 * Passes each row click from a NowPlayingAdapter, with the clicked row's position, to
 * NowPlayingFragment.confirmDeleteFor for the fragment given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

public final class AdapterItemClickListener implements NowPlayingAdapter.ItemClickListener {
    public final NowPlayingFragment fragment;

    public AdapterItemClickListener(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(NowPlayingAdapter nowPlayingAdapter, int position) {
        NowPlayingFragment.confirmDeleteFor(fragment, nowPlayingAdapter, position);
    }
}
