/*
 * Relays player state changes to VerticalPlayController.onPlayerStateChanged, together with the
 * controller instance this listener was created for, so the controller can react to each new
 * state.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class YoungModePlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final VerticalPlayController owner;

    public YoungModePlayerStateListener(VerticalPlayController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        VerticalPlayController.onPlayerStateChanged(owner, state);
    }
}
