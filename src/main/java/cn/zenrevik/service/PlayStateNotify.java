package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Passes a play controller's player events to the client through the content's
 * {@link ContentPlayDelegate}. Without a delegate the events are dropped; a failed remote call is
 * only logged.
 */
public class PlayStateNotify implements PlayerEventHandler {
    private static final String TAG = "PlayStateNotify";

    private volatile ContentPlayDelegate delegate;
    /** When the current content was asked for (onReset), for the start-up time. */
    private long resetTime;
    private int lastDuration;

    public void setDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Playback really started, playUsedTime ms after the content was asked for. Controllers
     * override this to act first (super sound, a pending pause) and then call it.
     */
    public void onPlayStart(int audioSessionId, long playUsedTime) {
        KwLogger.info(TAG, "onPlayStart session:" + audioSessionId + " used:" + playUsedTime);
        ContentPlayDelegate d = delegate;
        if (d != null) {
            try {
                d.PlayDelegate_RealStart(System.currentTimeMillis());
            } catch (RemoteException e) {
                KwLogger.warn(TAG, "onPlayStart: " + e);
            }
        }
    }

    @Override
    public void onReset() {
        resetTime = System.currentTimeMillis();
        lastDuration = 0;
    }

    @Override
    public void onStart(int status, long sessionId) {
        long used = resetTime > 0 ? System.currentTimeMillis() - resetTime : 0;
        onPlayStart((int) sessionId, used);
    }

    @Override
    public void onError(int status, String path) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_DownloadFinished(path);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onDownloadFinished: " + e);
        }
    }

    @Override
    public void onTimeUpdate(int duration, int position, int seekTo) {
        lastDuration = duration;
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_PlayProgress(duration, position, seekTo);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onTimeUpdate: " + e);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_SeekSuccess(position);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onPositionChanged: " + e);
        }
    }

    @Override
    public void onPause(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Pause();
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onPause: " + e);
        }
    }

    /** Position and buffered position (ms), with the duration last reported. */
    @Override
    public void onProgress(int time, int bufferTime) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_PlayProgress(lastDuration, time, bufferTime);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onProgress: " + e);
        }
    }

    @Override
    public void onResume(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Continue();
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onResume: " + e);
        }
    }

    @Override
    public void onStop(String reason, boolean isComplete) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Stop(!isComplete, reason);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onStop: " + e);
        }
    }

    @Override
    public void onBuffering(int status) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_WaitForBuffering();
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onBuffering: " + e);
        }
    }

    @Override
    public void onBufferingEnd() {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_BufferingEnd();
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onBufferingEnd: " + e);
        }
    }

    @Override
    public void onSpectrumData(double[] left, double[] right) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_SpectrumData(left, right);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onSpectrumData: " + e);
        }
    }

    @Override
    public void onTrackInfo(int playerType, int code, int extra) {
        KwLogger.warn(TAG, "play failed, player " + playerType + " code " + code + " extra " + extra);
        ContentPlayDelegate d = delegate;
        if (d == null) {
            return;
        }
        try {
            d.PlayDelegate_Failed(code, null);
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "onTrackInfo: " + e);
        }
    }
}
