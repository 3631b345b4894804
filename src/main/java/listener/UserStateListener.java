/*
 * Observer called when the user logs out; no data is passed.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface UserStateListener extends MessageObserver {

   void onLogout();
}
