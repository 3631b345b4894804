/*
 * Runnable that, when run, calls NowPlayingFragment.showPlaylistFor with the fragment it was built
 * with.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

public final class FragmentUpdateTask implements Runnable {
    public final NowPlayingFragment fragment;

    public FragmentUpdateTask(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NowPlayingFragment.showPlaylistFor(fragment);
    }
}
