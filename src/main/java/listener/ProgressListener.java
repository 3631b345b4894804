/*
 * Observer for progress carrying state, finished flag, current and total amounts, and a percent.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface ProgressListener extends MessageObserver {

   void onProgressUpdated(int state, boolean finished, long current, long total, int percent);
}
