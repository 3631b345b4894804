package app.observer;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Observer of the app moving between foreground and background, registered under
 * MessageType.localType.
 */
public interface IActivityListener extends MessageObserver {
    /**
     * @param fromFront true when the app came back to the foreground
     * @param created   true when this happens as the first activity is created
     */
    void onAppStateChanged(boolean fromFront, boolean created);
}
