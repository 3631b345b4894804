package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Asks a web page to run one of its script functions: function is the function's name, param the
 * text (usually JSON) handed to it (the pay page's bridge, WebJsBridge, listens for it).
 */
public interface CompositeObserver extends MessageObserver {
    void callJavascript(String function, String param);
}
