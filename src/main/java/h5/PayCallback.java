package h5;

import cn.zenrevik.core.messagemgr.MessageObserver;

import org.json.JSONObject;

/**
 * Observer of the H5 pay and VIP pages, registered under MessageType.finishType. WebJsBridge turns
 * each action the page posts into one of these calls. Every method does nothing by default, so an
 * observer overrides only the actions it handles.
 */
public interface PayCallback extends MessageObserver {
    /**
     * The page asks to play an item after paying: type 0 album, 1 song, 2 song list, 3 billboard,
     * 4 artist. fromPage is only set for albums (-1 otherwise).
     */
    default void onPlay(long id, int payload, int type, int fromPage) {
    }

    /**
     * The page reports a successful payment of the given type.
     */
    default void onPaySuccess(String type) {
    }

    /**
     * The page asks the app to log in before paying.
     */
    default void onPayLogin(String fromSrc, String psrc) {
    }

    /**
     * The payment flow has finished.
     */
    default void onPayFinished(String type) {
    }

    default void onShowToast(String msg) {
    }

    /**
     * The page asks to open another page inside the app; the JSON carries url, title, pagetype,
     * showQuestions and type.
     */
    default void onOpenPage(JSONObject json) {
    }

    /**
     * The page asks to refresh the VIP state.
     */
    default void onUpdateVip(String from) {
    }

    /**
     * The page asks to close its window.
     */
    default void onCloseWindow() {
    }
}
