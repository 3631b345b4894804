package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Adds no callbacks of its own beyond what MessageObserver requires.
 */
public interface CompositeObserver extends MessageObserver {
}
