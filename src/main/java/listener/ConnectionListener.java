/*
 * Observer told when network connectivity changes and when a retry happens.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface ConnectionListener extends MessageObserver {

   void onNetworkChanged(boolean connected);

   void onRetry();
}
