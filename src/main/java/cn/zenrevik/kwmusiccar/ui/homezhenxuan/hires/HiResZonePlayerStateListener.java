/*
 * Relays player state changes to the owning fragment. Index changes and idle events go to a shared
 * helper instead and never reach the fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/** Forwards player state changes to the owning fragment. */
public final class HiResZonePlayerStateListener implements PlayerStateManager.PlayerStateChangeListener {
    public final HiResZoneFragment fragment;

    public HiResZonePlayerStateListener(HiResZoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIndexChanged(int index) {
        // The index is not forwarded to the fragment; the helper receives it together with this
        // listener.
        NoOpListenerHelper.onIndexChanged(this, index);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        HiResZoneFragment.dispatchPlayerState(fragment, state);
    }

    @Override
    public void onIdle() {
        // Idle events also bypass the fragment.
        NoOpListenerHelper.onIdle(this);
    }
}
