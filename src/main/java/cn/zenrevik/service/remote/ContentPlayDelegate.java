package cn.zenrevik.service.remote;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;
import delegate.PlayDelegateListener;

/**
 * Service side: sends one play manager's events to the client's {@link PlayDelegateListener},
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
}
