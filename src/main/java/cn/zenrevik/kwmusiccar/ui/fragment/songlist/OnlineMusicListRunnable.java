/*
 * Runnable that, when run, passes its stored OnlineMusicListFragment to the static
 * OnlineMusicListFragment.ScrollListener.notifyScrollEnd.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist;

public final class OnlineMusicListRunnable implements Runnable {
    public final OnlineMusicListFragment fragment;

    public OnlineMusicListRunnable(OnlineMusicListFragment onlineMusicListFragment) {
        this.fragment = onlineMusicListFragment;
    }

    @Override
    public final void run() {
        OnlineMusicListFragment.ScrollListener.notifyScrollEnd(this.fragment);
    }
}
