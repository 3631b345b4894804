package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A thread of its own with a Handler on it. The thread starts when the object is made; once its
 * looper runs, the ready listener is told, on that thread, and getHandler answers the thread's
 * Handler (null before).
 */
public class TmsHandler {
    private final HandlerThread thread;
    private volatile Handler handler;

    public TmsHandler(String name, final ReadyListener listener) {
        thread = new HandlerThread(name) {
            @Override
            protected void onLooperPrepared() {
                handler = new Handler(getLooper());
                if (listener != null) {
                    listener.onThreadReady(TmsHandler.this);
                }
            }
        };
        thread.start();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Told once the thread's looper runs.
     */
    public interface ReadyListener {
        void onThreadReady(TmsHandler handler);
    }
}
