/*
 * Runs a dedicated HandlerThread, started in the constructor, and lazily builds one Handler bound
 * to its Looper. When the looper is prepared, the new thread stores it and then calls the
 * ReadyListener on that thread. getHandler works before or after that callback, and the lock
 * ensures only one Handler is created.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class ThreadMessageHandler {
    private final Object lock = new Object();

    private Looper looper;

    private HandlerThread thread;

    private Handler handler;

    private String name;

    private ReadyListener listener;

    public ThreadMessageHandler(String name, ReadyListener listener) {
        this.thread = null;
        this.handler = null;
        this.name = "core.ThreadMessageHandler_" + name;
        this.listener = listener;
        this.thread = new HandlerThread(this.name) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // The looper is stored before notifyListener, so a listener that calls getHandler
                // finds the looper without asking the thread.
                ThreadMessageHandler.this.looper = getLooper();
                Log.i("ThreadMessageHandler", getName() + " onLooperPrepared");
                ThreadMessageHandler.this.notifyListener();
            }
        };
        this.thread.start();
    }

    private HandlerThread getThread() {
        return thread;
    }

    private Looper getLooper() {
        return looper;
    }

    private String getName() {
        return name;
    }

    private ReadyListener getListener() {
        return listener;
    }

    private void notifyListener() {
        ReadyListener listener = getListener();
        // A null listener is allowed; the thread still starts and getHandler still works.
        if (listener != null) {
            listener.onThreadReady(this);
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    Looper looper = getLooper();
                    if (looper == null) {
                        HandlerThread thread = getThread();
                        if (thread != null) {
                            Log.i("ThreadMessageHandler", getName() + " begin getLooper");
                            // HandlerThread.getLooper blocks until the looper exists and returns
                            // null if the thread is not alive. In that case no Handler is built,
                            // null is returned, and a later call tries again.
                            looper = thread.getLooper();
                            Log.i("ThreadMessageHandler", getName() + " end getLooper");
                        }
                    }
                    if (looper != null) {
                        handler = new Handler(looper);
                    }
                }
            }
        }
        return handler;
    }

    public interface ReadyListener {

        void onThreadReady(ThreadMessageHandler threadHandler);
    }
}
