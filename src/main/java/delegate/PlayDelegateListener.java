package delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * 播放服务回调客户端的接口：the play service reports player events for a content type (music 1,
 * audiobook 4, FM 5) and the device volume and mute state through it. The client implements
 * {@link Stub} (PlayDelegateHolder's dispatcher); the service holds the interface it got from
 * PlayDelegateListener.setDelegate, a local object or a proxy across processes.
 */
public interface PlayDelegateListener extends IInterface {
    void onPreStart(int type, boolean start) throws RemoteException;
    void onPlayFailed(int type, int error, ErrorExtraInfo extraInfo) throws RemoteException;
    void onDownloadFinished(int type, String path) throws RemoteException;
    void onMuteChanged(boolean mute) throws RemoteException;
    void onVolumeChanged(int volume) throws RemoteException;
    void onRealStart(int type, long time) throws RemoteException;
    void onPause(int type) throws RemoteException;
    void onContinue(int type) throws RemoteException;
    void onStop(int type, boolean isUserStop, String message) throws RemoteException;
    void onWaitForBuffering(int type) throws RemoteException;
    void onBufferingEnd(int type) throws RemoteException;
    /** Sent one way: the service does not wait for the client. */
    void onPlayProgress(int type, int duration, int playPos, int bufferPos) throws RemoteException;
    /** Sent one way: the service does not wait for the client. */
    void onSpectrumData(int type, double[] fftData, double[] waveData) throws RemoteException;
    void onSeekSuccess(int type, int position) throws RemoteException;

    /**
     * Receiving side of the binder. Transaction codes follow the declaration order above; both
     * sides are this file, so they always agree.
     */
    abstract class Stub extends Binder implements PlayDelegateListener {
        private static final String DESCRIPTOR = "delegate.PlayDelegateListener";
        static final int TRANSACTION_onPreStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPlayFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloadFinished = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onMuteChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onRealStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onContinue = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onWaitForBuffering = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onBufferingEnd = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onPlayProgress = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onSpectrumData = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onSeekSuccess = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface for a received binder: the local object, or a proxy. */
        public static PlayDelegateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PlayDelegateListener) {
                return (PlayDelegateListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onPreStart: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    boolean start = data.readInt() != 0;
                    onPreStart(type, start);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int error = data.readInt();
                    ErrorExtraInfo extraInfo = data.readInt() != 0 ? ErrorExtraInfo.CREATOR.createFromParcel(data) : null;
                    onPlayFailed(type, error, extraInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String path = data.readString();
                    onDownloadFinished(type, path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMuteChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean mute = data.readInt() != 0;
                    onMuteChanged(mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVolumeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int volume = data.readInt();
                    onVolumeChanged(volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRealStart: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    long time = data.readLong();
                    onRealStart(type, time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    onPause(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onContinue: {
                    data.enforceInterface(DESCRIPTOR);
                    onContinue(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    boolean isUserStop = data.readInt() != 0;
                    String message = data.readString();
                    onStop(type, isUserStop, message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWaitForBuffering: {
                    data.enforceInterface(DESCRIPTOR);
                    onWaitForBuffering(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBufferingEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onBufferingEnd(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int duration = data.readInt();
                    int playPos = data.readInt();
                    int bufferPos = data.readInt();
                    onPlayProgress(type, duration, playPos, bufferPos);
                    return true;
                }
                case TRANSACTION_onSpectrumData: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    double[] fftData = data.createDoubleArray();
                    double[] waveData = data.createDoubleArray();
                    onSpectrumData(type, fftData, waveData);
                    return true;
                }
                case TRANSACTION_onSeekSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int position = data.readInt();
                    onSeekSuccess(type, position);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side across processes: each call is one transaction. */
        private static class Proxy implements PlayDelegateListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPreStart(int type, boolean start) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(start ? 1 : 0);
                    remote.transact(TRANSACTION_onPreStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayFailed(int type, int error, ErrorExtraInfo extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(error);
                    if (extraInfo != null) { data.writeInt(1); extraInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_onPlayFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFinished(int type, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(path);
                    remote.transact(TRANSACTION_onDownloadFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMuteChanged(boolean mute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mute ? 1 : 0);
                    remote.transact(TRANSACTION_onMuteChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVolumeChanged(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(volume);
                    remote.transact(TRANSACTION_onVolumeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRealStart(int type, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                data.writeLong(time);
                call(TRANSACTION_onRealStart, data);
            }

            @Override
            public void onPause(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                call(TRANSACTION_onPause, data);
            }

            @Override
            public void onContinue(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                call(TRANSACTION_onContinue, data);
            }

            @Override
            public void onStop(int type, boolean isUserStop, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(isUserStop ? 1 : 0);
                data.writeString(message);
                call(TRANSACTION_onStop, data);
            }

            @Override
            public void onWaitForBuffering(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                call(TRANSACTION_onWaitForBuffering, data);
            }

            @Override
            public void onBufferingEnd(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                call(TRANSACTION_onBufferingEnd, data);
            }

            @Override
            public void onPlayProgress(int type, int duration, int playPos, int bufferPos) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(duration);
                    data.writeInt(playPos);
                    data.writeInt(bufferPos);
                    remote.transact(TRANSACTION_onPlayProgress, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSpectrumData(int type, double[] fftData, double[] waveData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeDoubleArray(fftData);
                    data.writeDoubleArray(waveData);
                    remote.transact(TRANSACTION_onSpectrumData, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSeekSuccess(int type, int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                data.writeInt(position);
                call(TRANSACTION_onSeekSuccess, data);
            }

            /** Sends data (recycled after) as transaction code and waits for the reply. */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
