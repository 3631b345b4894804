package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Told about the play time: that it changed (with the sender's flag), or that it was set.
 */
public interface PlayTimeObserver extends MessageObserver {
    void onTimeChanged(long time, boolean flag);

    void onTimeSet(long time);
}
