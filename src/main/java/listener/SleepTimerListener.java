/*
 * Observer called when the sleep timer stops; the call carries no data.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface SleepTimerListener extends MessageObserver {

   void onSleepTimerStop();
}
