package keyevent;

import java.lang.ref.WeakReference;

/**
 * Knows which part of the current page takes the key events (such as back) first: the play bar
 * sets itself while its list is open and clears it again. The handler is held weakly, so a page
 * that goes away without clearing it is not kept.
 */
public final class KeyEventDispatcher {
    private static volatile WeakReference<Object> pageHandler;

    private KeyEventDispatcher() {
    }

    /** Makes handler the first to get key events; null clears it. */
    public static void setPageHandler(Object handler) {
        pageHandler = handler == null ? null : new WeakReference<>(handler);
    }

    /** The current page handler, or null. */
    public static Object getPageHandler() {
        WeakReference<Object> ref = pageHandler;
        return ref == null ? null : ref.get();
    }
}
