/*
 * No-argument function that postStopPlay runs on the main thread to reach the manager's private
 * stopPlay through its static bridge.
 */
package cn.zenrevik.mod.stronglogin;

import kotlin.jvm.functions.Function0;

public final class StopPlayAction implements Function0 {
    public final PlayStrongLoginManager playManager;

    public StopPlayAction(PlayStrongLoginManager manager) {
        this.playManager = manager;
    }

    @Override
    public final Object invoke() {
        return PlayStrongLoginManager.stopPlayTask(playManager);
    }
}
