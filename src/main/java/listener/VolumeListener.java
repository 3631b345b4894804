/*
 * Observer given the new volume as an integer when it changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface VolumeListener extends MessageObserver {

   void onVolumeChanged(int volume);
}
