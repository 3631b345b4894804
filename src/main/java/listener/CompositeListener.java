/*
 * Single type combining message-observer and playback-listener contracts, adding no methods.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;
import messaging.PlaybackListener;

public interface CompositeListener extends MessageObserver, PlaybackListener {
}
