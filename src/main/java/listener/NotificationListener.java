/*
 * Observer for a notification being shown, with id and message, or dismissed.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface NotificationListener extends MessageObserver {

   void onDismiss();

   void onShow(int id, String message);
}
