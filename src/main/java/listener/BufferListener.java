/*
 * Observer for buffering progress, given as a percent, and for its end.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface BufferListener extends MessageObserver {

   void onBufferEnd();

   void onBuffering(int percent);
}
