package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls forceRefresh on the stored ScrollLoadListener when run.
 */
public final /* synthetic */ class AlbumDetailRunnable implements Runnable {
    public final /* synthetic */ ScrollLoadListener f$0;

    public /* synthetic */ AlbumDetailRunnable(ScrollLoadListener scrollLoadListener) {
        this.f$0 = scrollLoadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollLoadListener.forceRefresh(this.f$0);
    }
}
