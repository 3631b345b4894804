package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.PlayObserver;

/**
 * Observer 类型的标记接口
 *
 */
public interface MessageObserver extends PlayObserver {
}
