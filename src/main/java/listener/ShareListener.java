/*
 * Observer called when a share operation completes; the call carries no data.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface ShareListener extends MessageObserver {

   void onShareComplete();
}
