package webpay;

import cn.zenrevik.base.log.KwLogger;
import h5.PayCallback;

/**
 * A PayCallback for pages that also post plain messages: onJsMessage hears them and, unless
 * overridden, logs them. The other actions do nothing unless overridden.
 */
public abstract class SimplePayCallback implements PayCallback {

    /**
     * A message the page posted as plain text.
     */
    public void onJsMessage(String message) {
        KwLogger.debug("SimplePayCallback", "onJsMessage: " + message);
    }
}
