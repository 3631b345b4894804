/*
 * Observer whose single callback reports readiness and passes no data.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface ReadyListener extends MessageObserver {

   void onReady();
}
