package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls refresh on the stored BaseMusicListFragment scroll listener.
 */
public final class BaseMusicListTaskRunnable implements Runnable {
    public final ScrollListener listener;

    public BaseMusicListTaskRunnable(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }

    @Override
    public final void run() {
        ScrollListener.refresh(this.listener);
    }
}
