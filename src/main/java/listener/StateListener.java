/*
 * Observer told the new enabled or disabled state when it changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface StateListener extends MessageObserver {

   void onStateChanged(boolean enabled);
}
