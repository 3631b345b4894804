/*
 * Replaces the Handler inside a Toast's internal mTN object with a ToastHandler that forwards to
 * the original handler. The static block looks up both private fields by reflection once. install
 * then reads a toast's current handler and writes the wrapper back in its place.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Field;

/**
 * Wraps the internal handler of a {@link Toast} so that exceptions thrown while it is shown are swallowed.
 */
public class ToastHook {
    private static Field hook;
    private static Field handlerField;
    static {
        // Lookup failures are ignored and leave the fields null. install then fails on its first
        // get, and its own catch ends the call with nothing changed.
        try {
            hook = Toast.class.getDeclaredField("mTN");
            hook.setAccessible(true);
            handlerField = hook.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Calling install twice on one toast wraps the wrapper again.
     */
    public static void install(Toast toast) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (((switches[689] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(toast, null, 5517).isSupported)) {
            try {
                Object tn = hook.get(toast);
                Handler handler = (Handler) handlerField.get(tn);
                handlerField.set(tn, new ToastHandler(handler));
            } catch (Exception e) {

            }
        }
    }

    private static class ToastHandler extends Handler {
        private Handler target;

        /**
         * The wrapper comes from the no-argument Handler constructor, so it uses the looper of the
         * thread that called install.
         */
        public ToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message message) {
            byte[] switches = SwordSwitches.switches1;
            if (switches == null || (((switches[687] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(message, this, 5502).isSupported)) {
                try {
                    // Handler's own dispatch ends in the overridden handleMessage for messages
                    // without a callback, so a failure at either stage is caught here.
                    super.dispatchMessage(message);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void handleMessage(Message message) {
            byte[] switches = SwordSwitches.switches1;
            if (switches == null || (((switches[688] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(message, this, 5509).isSupported)) {
                try {
                    this.target.handleMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }
}
