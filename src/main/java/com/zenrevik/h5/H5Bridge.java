package com.zenrevik.h5;

import listener.CompositeObserver;

/**
 * Implements CompositeObserver; built with the WebJsBridge of its page.
 */
public final class H5Bridge implements CompositeObserver {
    public H5Bridge(WebJsBridge webBridge) {
    }
}
