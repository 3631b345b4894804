package cn.zenrevik.kwmusiccar.ad;

import callback.AdCallback;

/**
 * Holds the listener of the splash ad now running, so that it outlives the page that started it;
 * the splash controller clears it (setCallback(null)) when it is released.
 */
public final class AdStateHolder {
    private static AdCallback callback;

    private AdStateHolder() {
    }

    public static void setCallback(AdCallback adCallback) {
        callback = adCallback;
    }
}
