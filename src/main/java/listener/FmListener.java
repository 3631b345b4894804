/*
 * Observer for FM playback: content loading with a success flag, transport events (start, pause,
 * stop, next, previous), content changes and updates, and errors carrying a play delegate error
 * code.
 */
package listener;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.service.PlayDelegate;

public interface FmListener extends MessageObserver {

   void onFmLoaded(FMContent content, boolean success);

   void onFmStart();

   void onFmPause();

   void onFmStop();

   void onFmNext();

   void onFmPrevious();

   void onFmContentChanged(FMContent content);

   void onFmContentUpdated(FMContent content);

   void onFmError(PlayDelegate.ErrorCode errorCode);
}
