/*
 * Observer handed the StartUpConfig once that startup configuration has loaded.
 */
package listener;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.core.messagemgr.MessageObserver;

public interface StartUpListener extends MessageObserver {

   void onConfigLoaded(StartUpConfig config);
}
