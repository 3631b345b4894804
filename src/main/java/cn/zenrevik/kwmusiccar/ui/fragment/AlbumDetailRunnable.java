package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Runnable that calls forceRefresh on the stored ScrollLoadListener when run.
 */
public final class AlbumDetailRunnable implements Runnable {
    public final ScrollLoadListener listener;

    public AlbumDetailRunnable(ScrollLoadListener scrollLoadListener) {
        this.listener = scrollLoadListener;
    }

    @Override
    public final void run() {
        ScrollLoadListener.forceRefresh(this.listener);
    }
}
