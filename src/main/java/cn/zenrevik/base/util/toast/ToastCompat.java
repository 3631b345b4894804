/*
 * Wraps a Toast's internal handler so that exceptions thrown while its messages are dispatched are
 * caught and dropped. The static block looks up both fields once by reflection. hook then replaces
 * the handler inside a given toast's inner object with a SafeHandler that wraps the original
 * handler.
 */
package cn.zenrevik.base.util.toast;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 通过反射替换Toast内部的Handler，吞掉分发消息时抛出的异常
 */
public class ToastCompat {
    private static Field tnField;
    private static Field handlerField;

    static {
        // If either lookup fails, the fields stay null. hook's get call then throws inside its own
        // catch, so hooking does nothing.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    public static void hook(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(handler));
        } catch (Exception ignored) {
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * calls hook.
     */
    private static class SafeHandler extends Handler {
        private Handler delegate;

        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The original handler still processes each message, but now under the try in
            // dispatchMessage.
            delegate.handleMessage(msg);
        }
    }
}
