package cn.zenrevik.service.remote;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;
import delegate.PlayDelegateListener;

/**
 * Service side: sends one play manager's events (start, pause, stop, buffering, progress,
 * spectrum, failure ...) to the client's {@link PlayDelegateListener},
 * tagged with the manager's content type (music 1, audiobook 4, FM 5). Without a listener the
 * events are dropped.
 */
public class ContentPlayDelegate {
    private final int type;
    private volatile PlayDelegateListener playDelegate;

    public ContentPlayDelegate(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPlayDelegate(PlayDelegateListener playDelegate) {
        this.playDelegate = playDelegate;
    }

    /** Playback of the content is about to start. */
    public void PlayDelegate_PreStart(boolean start) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onPreStart(type, start);
        }
    }

    /** Playback failed; error is a PlayDelegate.ErrorCode ordinal. */
    public void PlayDelegate_Failed(int error, ErrorExtraInfo extraInfo) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onPlayFailed(type, error, extraInfo);
        }
    }

    /** The content's file finished downloading to path. */
    public void PlayDelegate_DownloadFinished(String path) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onDownloadFinished(type, path);
        }
    }

    public void PlayDelegate_SetMute(boolean mute) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onMuteChanged(mute);
        }
    }

    public void PlayDelegate_SetVolume(int volume) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onVolumeChanged(volume);
        }
    }

    /** Playback really started at time (ms). */
    public void PlayDelegate_RealStart(long time) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onRealStart(type, time);
        }
    }

    public void PlayDelegate_Pause() throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onPause(type);
        }
    }

    public void PlayDelegate_Continue() throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onContinue(type);
        }
    }

    /** Playback stopped; isUserStop is false when the content played to its end. */
    public void PlayDelegate_Stop(boolean isUserStop, String message) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onStop(type, isUserStop, message);
        }
    }

    public void PlayDelegate_WaitForBuffering() throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onWaitForBuffering(type);
        }
    }

    public void PlayDelegate_BufferingEnd() throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onBufferingEnd(type);
        }
    }

    /** Duration, position and buffered position, in ms. */
    public void PlayDelegate_PlayProgress(int duration, int playPos, int bufferPos) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onPlayProgress(type, duration, playPos, bufferPos);
        }
    }

    public void PlayDelegate_SpectrumData(double[] fftData, double[] waveData) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onSpectrumData(type, fftData, waveData);
        }
    }

    public void PlayDelegate_SeekSuccess(int position) throws RemoteException {
        PlayDelegateListener listener = playDelegate;
        if (listener != null) {
            listener.onSeekSuccess(type, position);
        }
    }
}
