package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Told when the program on the playing FM station changes.
 */
public interface FmProgramObserver extends MessageObserver {
    void onProgramUpdate(String program);
}
