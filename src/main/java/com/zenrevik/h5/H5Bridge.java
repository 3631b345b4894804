/*
 * Forwards each callJavascript call, with its function name and parameter unchanged, to the
 * wrapped WebJsBridge's nativeCallJavascript.
 */
package com.zenrevik.h5;

import listener.CompositeObserver;

public final class H5Bridge implements CompositeObserver {
    public final WebJsBridge webBridge;

    public H5Bridge(WebJsBridge webBridge) {
        this.webBridge = webBridge;
    }

    @Override
    public void callJavascript(String function, String param) {
        webBridge.nativeCallJavascript(function, param);
    }
}
