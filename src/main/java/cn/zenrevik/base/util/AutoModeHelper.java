package cn.zenrevik.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwCarPlay.TimeChangeReceiver;

/**
 * 自动保护模式：while the deep (night) mode follows the clock, a TimeChangeReceiver is registered for
 * the minute tick, so that each minute the skin manager may switch between day and night. The tick
 * is only delivered to a receiver registered at run time. SkinManager registers it when the stored
 * mode is automatic and unregisters it when it stops.
 */
public final class AutoModeHelper {
    private static final String TAG = "AutoModeHelper";

    private static TimeChangeReceiver receiver;

    private AutoModeHelper() {
    }

    /**
     * Registers the minute-tick receiver once; a second call while registered does nothing.
     */
    public static synchronized void register(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        TimeChangeReceiver tickReceiver = new TimeChangeReceiver();
        try {
            context.getApplicationContext().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            receiver = tickReceiver;
            KwLogger.info(TAG, "register time tick");
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, "register time tick", e);
        }
    }

    /**
     * Removes the receiver registered by register; without one it does nothing.
     */
    public static synchronized void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
            KwLogger.info(TAG, "unregister time tick");
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, "unregister time tick", e);
        }
        receiver = null;
    }
}
