package com.lordaren.fireeye.crash.comm.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash module's background thread: crash handling and uploads are posted here, one at a
 * time, so they never run on the thread that crashed or on the main thread.
 */
public class AsyncTaskHandler {
    private static AsyncTaskHandler instance;

    private final Handler handler;

    private AsyncTaskHandler() {
        HandlerThread thread = new HandlerThread("FireEyeAsyncTask");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized AsyncTaskHandler getInstance() {
        if (instance == null) {
            instance = new AsyncTaskHandler();
        }
        return instance;
    }

    /** Runs task as soon as the thread is free; false when it could not be queued. */
    public boolean postANomalTask(Runnable task) {
        if (task == null) {
            return false;
        }
        return handler.post(task);
    }

    /** Runs task after delayMillis; false when it could not be queued. */
    public boolean postANomalTaskDelay(Runnable task, long delayMillis) {
        if (task == null) {
            return false;
        }
        return handler.postDelayed(task, Math.max(0, delayMillis));
    }
}
