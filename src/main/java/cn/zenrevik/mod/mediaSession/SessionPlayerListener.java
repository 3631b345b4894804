/*
 * Passes each player state change, with the service given at construction, to
 * KwMediaSessionService.dispatchStateChange. Status codes and clear events go to
 * NoOpListenerHelper, which gets this listener and the code unchanged.
 */
package cn.zenrevik.mod.mediaSession;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class SessionPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
    public final KwMediaSessionService service;

    public SessionPlayerListener(KwMediaSessionService service) {
        this.service = service;
    }

    @Override
    public void onStatusCode(int code) {
        NoOpListenerHelper.onStatusCode(this, code);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        KwMediaSessionService.dispatchStateChange(service, state);
    }

    @Override
    public void onCleared() {
        NoOpListenerHelper.onCleared(this);
    }
}
