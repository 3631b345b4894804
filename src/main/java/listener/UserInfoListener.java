/*
 * Observer given the old and new values when user information changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface UserInfoListener extends MessageObserver {

   void onUserInfoUpdated(String oldValue, String newValue);
}
