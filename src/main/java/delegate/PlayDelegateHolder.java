package delegate;

import android.os.RemoteException;
import android.util.SparseArray;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;

/**
 * Holds the one {@link PlayDelegateListener} this process hands to the play service. It passes
 * each event to the {@link PlayDelegate} bound under the event's content type (music, audiobook,
 * FM), and keeps the last volume and mute state the service reported.
 */
public final class PlayDelegateHolder {
    private static final String TAG = "PlayDelegateHolder";

    private static final Dispatcher dispatcher = new Dispatcher();

    private PlayDelegateHolder() {
    }

    /** The listener to give the play service. */
    public static Dispatcher getPlayDelegate() {
        return dispatcher;
    }

    /**
     * Routes service events to the delegates bound per content type.
     */
    public static final class Dispatcher extends PlayDelegateListener.Stub {
        private final SparseArray<PlayDelegate> delegates = new SparseArray<>();
        private volatile boolean mute;
        private volatile int volume = -1;

        /** Binds (or, with null, unbinds) the delegate for a content type. */
        public synchronized void bind(int type, PlayDelegate delegate) {
            if (delegate == null) {
                delegates.remove(type);
            } else {
                delegates.put(type, delegate);
            }
        }

        public synchronized PlayDelegate getDelegate(int type) {
            return delegates.get(type);
        }

        public boolean isMute() {
            return mute;
        }

        /** The last volume the service reported, or -1 before any. */
        public int getVolume() {
            return volume;
        }

        @Override
        public void onPreStart(int type, boolean start) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onPreStart(start);
            }
        }

        @Override
        public void onPlayFailed(int type, int error, ErrorExtraInfo extraInfo) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onFailed(error, extraInfo);
            } else {
                KwLogger.warn(TAG, "onPlayFailed: no delegate for type " + type);
            }
        }

        @Override
        public void onDownloadFinished(int type, String path) throws RemoteException {
            KwLogger.info(TAG, "download finished, type " + type + ": " + path);
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onDownloadFinished(path);
            }
        }

        @Override
        public void onMuteChanged(boolean mute) throws RemoteException {
            this.mute = mute;
        }

        @Override
        public void onVolumeChanged(int volume) throws RemoteException {
            this.volume = volume;
        }

        @Override
        public void onRealStart(int type, long time) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onRealStart(time);
            }
        }

        @Override
        public void onPause(int type) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onPause();
            }
        }

        @Override
        public void onContinue(int type) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onContinue();
            }
        }

        @Override
        public void onStop(int type, boolean isUserStop, String message) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onStop(isUserStop, message);
            }
        }

        @Override
        public void onWaitForBuffering(int type) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onWaitForBuffering();
            }
        }

        @Override
        public void onBufferingEnd(int type) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onBufferingEnd();
            }
        }

        @Override
        public void onPlayProgress(int type, int duration, int playPos, int bufferPos) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onPlayProgress(duration, playPos, bufferPos);
            }
        }

        @Override
        public void onSpectrumData(int type, double[] fftData, double[] waveData) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onSpectrumData(fftData, waveData);
            }
        }

        @Override
        public void onSeekSuccess(int type, int position) throws RemoteException {
            PlayDelegate delegate = getDelegate(type);
            if (delegate != null) {
                delegate.onSeekSuccess(position);
            }
        }
    }
}
