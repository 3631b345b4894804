/*
 * Passes messages to a callback held only through a weak reference, so the handler does not keep
 * that callback alive.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<WeakHandler.Callback> callbackRef;

    /**
     * The implicit no-argument Handler constructor binds this handler to the Looper of the thread
     * that creates it.
     */
    public WeakHandler(WeakHandler.Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void handleMessage(Message msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[659] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(msg, this, 5274).isSupported) {
            return;
        }
        // Null once the callback has been garbage collected, in which case the message is dropped
        // silently.
        WeakHandler.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }
}
