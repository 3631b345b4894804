/*
 * Relays player state changes to a YoungModeRecentChapterViewModel: onStateChanged passes each new
 * state to the view model's static onPlayerStateChanged. Seek and reset events are not forwarded
 * to the view model; they go to NoOpListenerHelper along with this listener.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent;

import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public final class RecentChapterPlayerListener implements PlayerStateManager.PlayerStateChangeListener {
    public final YoungModeRecentChapterViewModel viewModel;

    public RecentChapterPlayerListener(YoungModeRecentChapterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onStateChanged(PlayerState state) {
        YoungModeRecentChapterViewModel.onPlayerStateChanged(this.viewModel, state);
    }

    @Override
    public void onSeek(int progress) {
        NoOpListenerHelper.onIndexChanged(this, progress);
    }

    @Override
    public void onStateReset() {
        NoOpListenerHelper.onIdle(this);
    }
}
