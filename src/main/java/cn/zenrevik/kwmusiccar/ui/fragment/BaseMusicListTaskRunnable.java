package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * Posted by ScrollListener when the next page of songs is requested: adds the loading row at the
 * end of the list, after the scroll callback has returned.
 */
final class BaseMusicListTaskRunnable implements Runnable {
    private final ScrollListener listener;

    BaseMusicListTaskRunnable(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ScrollListener.refresh(listener);
    }
}
