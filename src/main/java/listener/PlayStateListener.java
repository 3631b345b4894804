/*
 * Observer for playback start and for the pause state switching on or off.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface PlayStateListener extends MessageObserver {

   void onPlayStart();

   void onPauseChanged(boolean paused);
}
