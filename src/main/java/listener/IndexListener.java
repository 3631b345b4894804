/*
 * Observer receiving an integer index when that index changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface IndexListener extends MessageObserver {

   void onIndexChanged(int index);
}
