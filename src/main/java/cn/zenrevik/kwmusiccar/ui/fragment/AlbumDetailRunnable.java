package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Posted by ScrollLoadListener when the next album page is requested: adds the loading row at the
 * end of the list, after the scroll callback has returned.
 */
final class AlbumDetailRunnable implements Runnable {
    private final ScrollLoadListener listener;

    AlbumDetailRunnable(ScrollLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ScrollLoadListener.forceRefresh(listener);
    }
}
