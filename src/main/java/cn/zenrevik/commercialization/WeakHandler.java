/*
 * Android Handler that keeps its listener only through a weak reference, so the handler does not
 * keep the listener reachable. It forwards each message to the listener while the listener still
 * exists, and silently drops messages once it has been collected.
 */
package cn.zenrevik.commercialization;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listener;

    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[164] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(msg, this, 1314).isSupported) {
            return;
        }
        // Read once into a local, so the listener cannot be collected between the null check and
        // the call.
        MessageListener messageListener = this.listener.get();
        if (messageListener != null) {
            messageListener.handleMessage(msg);
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
