/*
 * Callable whose call returns the manager's audio path; startPlay hands it to the cancelable play
 * task.
 */
package cn.zenrevik.mod.stronglogin;

import java.util.concurrent.Callable;

public final class PlayUrlCallable implements Callable {
    public final PlayStrongLoginManager playManager;

    public PlayUrlCallable(PlayStrongLoginManager manager) {
        this.playManager = manager;
    }

    @Override
    public final Object call() {
        return playManager.getAudioPath();
    }
}
