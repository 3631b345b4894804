/*
 * Runs a callback at most once: either after countDown has been called threshold times, or earlier
 * through fire. fire clears the callback reference under the object's lock before invoking it, so
 * later or concurrent calls do nothing.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownCallback {
    private AtomicInteger counter = new AtomicInteger();
    private int threshold;
    private Callback callback;

    public CountdownCallback(int threshold, Callback callback) {
        this.threshold = threshold;
        this.callback = callback;
    }

    public void fire() {
        synchronized(this) {
            if (this.callback != null) {
                Callback cb = this.callback;
                this.callback = null;
                cb.onComplete();
            }

        }
    }

    public void countDown() {
        // Exact equality triggers only on the threshold-th call. With threshold 3, the third call
        // fires and the fourth and later calls go past it. A threshold of 0 or less never fires
        // from here.
        if (this.counter.addAndGet(1) == this.threshold) {
            this.fire();
        }

    }

    public interface Callback {
        void onComplete();
    }
}
