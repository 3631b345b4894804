package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls refresh on the stored BaseMusicListFragment scroll listener.
 */
public final /* synthetic */ class d_2 implements Runnable {
    public final /* synthetic */ BaseMusicListFragment.ScrollListener f$0;

    public /* synthetic */ d_2(BaseMusicListFragment.ScrollListener scrollListener) {
        this.f$0 = scrollListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseMusicListFragment.ScrollListener.refresh(this.f$0);
    }
}
