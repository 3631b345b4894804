package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Every transport callback carries no arguments, so implementers must track state themselves.
 */
public interface TransportListener extends MessageObserver {

   void onPlay();

   void onPause();

   void onStop();

   void onSeek();

   void onNext();
}
