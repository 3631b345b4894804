/*
 * Observer given the new play mode as an integer when it changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface PlayModeListener extends MessageObserver {

   void onPlayModeChanged(int mode);
}
