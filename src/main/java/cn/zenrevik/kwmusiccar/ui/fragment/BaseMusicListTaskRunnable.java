package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls refresh on the stored BaseMusicListFragment scroll listener.
 */
public final class BaseMusicListTaskRunnable implements Runnable {
    public final ScrollListener f$0;

    public BaseMusicListTaskRunnable(ScrollListener scrollListener) {
        this.f$0 = scrollListener;
    }

    @Override
    public final void run() {
        ScrollListener.refresh(this.f$0);
    }
}
