/*
 * Observer for a login attempt's result: success flag, user id and message.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface LoginListener extends MessageObserver {

   void onLoginResult(boolean success, String uid, String message);
}
