package cn.zenrevik.mod.fm;

import cn.zenrevik.base.util.KwTimer;

/**
 * Timer callback of the buffering watchdog: when it fires, FmProgramMgrImpl.invokeOnBufferTimer
 * replays the FM list if playback is still buffering.
 */
final class BufferTimerCallback implements KwTimer.KwTimerCallback {
    private final FmProgramMgrImpl mgr;

    BufferTimerCallback(FmProgramMgrImpl mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onTimerTick(KwTimer kwTimer) {
        FmProgramMgrImpl.invokeOnBufferTimer(mgr, kwTimer);
    }
}
