package dispatch;

import cn.zenrevik.base.log.KwLogger;
import messages.EventMessage;

/**
 * Where the main screen hands the pendant ad's events. Nothing in the app subscribes to them, so
 * each event is logged and goes no further.
 */
public final class EventDispatcher {
    private static final String TAG = "EventDispatcher";

    private EventDispatcher() {
    }

    public static void dispatch(EventMessage eventMessage) {
        KwLogger.debug(TAG, "dispatch " + eventMessage);
    }
}
