package taskobserver;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Told (message type refreshType) when the cloud task manager has no list thread left running, so
 * the cloud sync may start a new round.
 */
public interface TaskIdleListener extends MessageObserver {
    void onTaskIdle();
}
