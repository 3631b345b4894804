/*
 * Passes each progress update from PlayerStateManager to
 * KwMediaSessionService.dispatchStateUpdate, together with the service given at construction.
 */
package cn.zenrevik.mod.mediaSession;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class PlayerStateForwarder implements PlayerStateManager.ProgressChangeListener {
    public final KwMediaSessionService service;

    public PlayerStateForwarder(KwMediaSessionService service) {
        this.service = service;
    }

    @Override
    public final void onProgressChanged(PlayerState state) {
        KwMediaSessionService.dispatchStateUpdate(service, state);
    }
}
