package cn.zenrevik.mod.fm;

import cn.zenrevik.base.util.KwTimer;

/**
 * Timer callback of the schedule reload: each tick goes to FmProgramMgrImpl.invokeOnTimer, which
 * reloads the schedule of the channel still playing.
 */
final class LoadTimerCallback implements KwTimer.KwTimerCallback {
    private final FmProgramMgrImpl mgr;

    LoadTimerCallback(FmProgramMgrImpl mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onTimerTick(KwTimer kwTimer) {
        FmProgramMgrImpl.invokeOnTimer(mgr, kwTimer);
    }
}
