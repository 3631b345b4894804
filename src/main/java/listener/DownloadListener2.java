/*
 * Observer of download tasks, identified by id, changing state or being removed.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface DownloadListener2 extends MessageObserver {

   void onTaskStateChanged(long taskId, boolean success);

   void onTaskRemoved(long taskId);
}
