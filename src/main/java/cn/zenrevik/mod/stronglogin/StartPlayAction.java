/*
 * No-argument function that postStartPlay runs on the main thread to reach the manager's private
 * startPlay through its static bridge.
 */
package cn.zenrevik.mod.stronglogin;

import kotlin.jvm.functions.Function0;

public final class StartPlayAction implements Function0 {
    public final PlayStrongLoginManager playManager;

    public StartPlayAction(PlayStrongLoginManager manager) {
        this.playManager = manager;
    }

    @Override
    public final Object invoke() {
        return PlayStrongLoginManager.startPlayTask(playManager);
    }
}
