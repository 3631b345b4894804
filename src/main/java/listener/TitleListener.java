/*
 * Observer handed the new title text whenever a title changes.
 */
package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface TitleListener extends MessageObserver {

   void onTitleChanged(String title);
}
