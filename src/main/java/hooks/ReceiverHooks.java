package hooks;

import android.content.Context;

import app.hooks.CustomizerHolder;
import cn.zenrevik.application.App;

/**
 * What runs before a broadcast receiver handles an action of the play notification
 * (NotificationReceiver): the notification that its buttons belong to is set up through the
 * customizer's NotificationLifecycle, so the action's state change shows on it. Setting it up
 * again is a no-op while it is set up.
 */
public final class ReceiverHooks {

    private ReceiverHooks() {
    }

    public static void beforeReceive() {
        Context context = App.getRealApplication();
        if (context != null) {
            CustomizerHolder.customizer.getNotificationManager().init(context);
        }
    }
}
