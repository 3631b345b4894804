package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Told what kind of source playback is about to switch to (PLAY_SOURCE_CHANGED); no call carries
 * data.
 */
public interface TransportListener extends MessageObserver {

   void onPlayList();

   void onPlayFm();

   void onPlayOnline();

   void onPlayBook();

   void onReplacePlay();
}
