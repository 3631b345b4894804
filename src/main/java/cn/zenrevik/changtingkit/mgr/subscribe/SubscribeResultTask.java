/*
 * Event task posted after a successful subscribe change. When run, it passes the callback's book
 * and new subscribe flag to onBookLoaded.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import event.ChargeEventCenter;
import playback2.BookObserver;

class SubscribeResultTask extends ChargeEventCenter.Caller<BookObserver> {
    final SubscribeCallback callback;

    SubscribeResultTask(SubscribeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call() {
        ob.onBookLoaded(callback.book, callback.subscribe);
    }
}
