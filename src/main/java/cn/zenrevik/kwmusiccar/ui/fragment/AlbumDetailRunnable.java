package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls forceRefresh on the stored ScrollLoadListener when run.
 */
public final class AlbumDetailRunnable implements Runnable {
    public final ScrollLoadListener f$0;

    public AlbumDetailRunnable(ScrollLoadListener scrollLoadListener) {
        this.f$0 = scrollLoadListener;
    }

    @Override
    public final void run() {
        ScrollLoadListener.forceRefresh(this.f$0);
    }
}
