package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls refresh on the stored BaseMusicListFragment scroll listener.
 */
public final /* synthetic */ class BaseMusicListTaskRunnable implements Runnable {
    public final /* synthetic */ ScrollListener f$0;

    public /* synthetic */ BaseMusicListTaskRunnable(ScrollListener scrollListener) {
        this.f$0 = scrollListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollListener.refresh(this.f$0);
    }
}
