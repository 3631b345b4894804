/*
 * Message observer told when free mode updates, with its type and a long value, and when free mode
 * ends.
 */
package cn.zenrevik.commercialization;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface FreeModeView extends MessageObserver {
    void onFreeModeUpdate(FreeModeType type, long cd);
    void onFreeModeEnd();
}
