/*
 * Observer told when a BaseQukuItem changes, with a flag saying whether that succeeded.
 */
package listener;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.messagemgr.MessageObserver;

public interface QukuItemListener extends MessageObserver {

   void onItemChanged(BaseQukuItem item, boolean success);
}
