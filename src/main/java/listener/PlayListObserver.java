package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Observer of the now-playing list: told when the list being played changes.
 */
public interface PlayListObserver extends MessageObserver {
    void onPlayListChanged();
}
