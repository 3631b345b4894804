/*
 * Observer for outcomes reported three ways: with a numeric code, a message alone, or extra data
 * text.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface ErrorListener extends MessageObserver {

   void onRequestResult(boolean success, String message, int code);

   void onFailed(boolean success, String message);

   void onResult(boolean success, String message, String data);
}
