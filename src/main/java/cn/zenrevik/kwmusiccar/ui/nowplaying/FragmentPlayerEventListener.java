/*
 * Listens for player state on the fragment's behalf: only onStateChanged reaches
 * NowPlayingFragment, through onPlaybackStateFor. Seek and reset events go to NoOpListenerHelper
 * with this listener and never touch the fragment.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class FragmentPlayerEventListener implements PlayerStateManager.StateListener {
    public final NowPlayingFragment fragment;

    public FragmentPlayerEventListener(NowPlayingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeek(int position) {
        NoOpListenerHelper.onIndexChanged(this, position);
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        NowPlayingFragment.onPlaybackStateFor(fragment, state);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
