/*
 * Adapts player state callbacks into calls on the one PlayerEventHandler given at construction,
 * dropping each event when that handler is null. Start, pause, resume and buffering events report
 * a fixed PlayDelegate.Status ordinal instead of their incoming argument. Stop is routed through
 * the completion call, and seek completion through the position-change call.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.service.kwplayer.PlayStateListener;

public class PlayStateCallback implements PlayStateListener {
    private PlayerEventHandler listener;

    public PlayStateCallback(PlayerEventHandler listener) {
        this.listener = listener;
    }

    private PlayerEventHandler getListener() {
        return this.listener;
    }

    protected void reset() {
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    @Override
    public void onStart(int playIndex, long sessionId) {
        KwLogger.info("PlayStateNotifyCallback", "onStart");
        if (this.listener != null) {
            // Reports the PLAYING ordinal; playIndex is not passed on.
            this.listener.onStart(PlayDelegate.Status.PLAYING.ordinal(), sessionId);
        }
    }

    @Override
    public void onStop() {
        // A stop is reported as a completed stop with no reason, via onCompletion and then the
        // handler's onStop.
        onCompletion(null, true);
    }

    protected void onError(int errorcode, String msg) {
        if (this.listener != null) {
            this.listener.onError(errorcode, msg);
        }
    }

    protected void onTimeUpdate(int vaildtime, int totalTime, int seekto) {
        if (this.listener != null) {
            this.listener.onTimeUpdate(vaildtime, totalTime, seekto);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            handler.onPositionChanged(position);
        }
    }

    public void onSeekComplete(int position) {
        if (this.listener != null) {
            // Seek completion reuses onPositionChanged, so the handler cannot tell a seek from an
            // ordinary position change.
            this.listener.onPositionChanged(position);
        }
    }

    @Override
    public void onPause(PlayDelegate.Status pauseType) {
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            // pauseType is ignored; the handler always gets the PAUSE ordinal.
            handler.onPause(PlayDelegate.Status.PAUSE.ordinal());
        }
    }

    @Override
    public void onProgress(int time, int bufferTime) {
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            handler.onProgress(time, bufferTime);
        }
    }

    @Override
    public void onResume(int state) {
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            // The incoming state is ignored; a resume reports PLAYING, the same value onStart
            // sends.
            handler.onResume(PlayDelegate.Status.PLAYING.ordinal());
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    protected void onCompletion(String reason, boolean isComplete) {
        if (this.listener != null) {
            // Completion maps to the handler's onStop, carrying the reason (null when it comes
            // from onStop) and the completion flag.
            this.listener.onStop(reason, isComplete);
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStartBuffering() {
        KwLogger.debug("PlayStateNotifyCallback", "onStartBuffering");
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            // Reports the BUFFERING ordinal; the end of buffering is a separate call with no
            // arguments.
            handler.onBuffering(PlayDelegate.Status.BUFFERING.ordinal());
        }
    }

    @Override
    public void onEndBuffering() {
        KwLogger.debug("PlayStateNotifyCallback", "onEndBuffering");
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            handler.onBufferingEnd();
        }
    }

    public void onSpectrumData(double[] valLeft, double[] valRight) {
        if (this.listener != null) {
            this.listener.onSpectrumData(valLeft, valRight);
        }
    }

    @Override
    public void onTrackInfo(PlayErrorInfo playErrorInfo) {
        PlayerEventHandler handler = getListener();
        if (handler != null) {
            // Unpacks the player type, code and extra from the info object into separate
            // arguments.
            handler.onTrackInfo(playErrorInfo.playerType, playErrorInfo.code, playErrorInfo.extra);
        }
    }
}
