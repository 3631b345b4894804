package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * 下载回调：the music downloader reports one task's start, progress and end through it, with the
 * download type, error code and data source as ordinals (DownloadProxy.DownType,
 * DownloadDelegate.ErrorCode, DownloadDelegate.DataSrc), so it can cross processes.
 * cn.zenrevik.mod.download.DownloadDelegate implements {@link Stub} and turns the ordinals back
 * into the enums.
 */
public interface AIDLDownloadDelegate extends IInterface {
    void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize, int currentSize, int bitrate, int dataSrc, long antiStealingTime, long elapsedTime) throws RemoteException;
    void DownloadDelegate_Progress(int taskId, int downType, int totalSize, int currentSize, float speed) throws RemoteException;
    void DownloadDelegate_Finish(int taskId, int downType, int errorCode, String savePath, ErrorExtraInfo extraInfo) throws RemoteException;
    void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo extraInfo) throws RemoteException;

    /**
     * Receiving side of the binder. Transaction codes follow the declaration order above; both
     * sides are this file, so they always agree.
     */
    abstract class Stub extends Binder implements AIDLDownloadDelegate {
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate";
        static final int TRANSACTION_DownloadDelegate_Start = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_DownloadDelegate_Progress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_DownloadDelegate_Finish = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_DownloadDelegate_NotifyResult = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface for a received binder: the local object, or a proxy. */
        public static AIDLDownloadDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLDownloadDelegate) {
                return (AIDLDownloadDelegate) local;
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
                case TRANSACTION_DownloadDelegate_Start: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int downType = data.readInt();
                    String url = data.readString();
                    String tempPath = data.readString();
                    int totalSize = data.readInt();
                    int currentSize = data.readInt();
                    int bitrate = data.readInt();
                    int dataSrc = data.readInt();
                    long antiStealingTime = data.readLong();
                    long elapsedTime = data.readLong();
                    DownloadDelegate_Start(taskId, downType, url, tempPath, totalSize, currentSize, bitrate, dataSrc, antiStealingTime, elapsedTime);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Progress: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int downType = data.readInt();
                    int totalSize = data.readInt();
                    int currentSize = data.readInt();
                    float speed = data.readFloat();
                    DownloadDelegate_Progress(taskId, downType, totalSize, currentSize, speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_Finish: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int downType = data.readInt();
                    int errorCode = data.readInt();
                    String savePath = data.readString();
                    ErrorExtraInfo extraInfo = data.readInt() != 0 ? ErrorExtraInfo.CREATOR.createFromParcel(data) : null;
                    DownloadDelegate_Finish(taskId, downType, errorCode, savePath, extraInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownloadDelegate_NotifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    ErrorExtraInfo extraInfo = data.readInt() != 0 ? ErrorExtraInfo.CREATOR.createFromParcel(data) : null;
                    DownloadDelegate_NotifyResult(taskId, extraInfo);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side across processes: each call is one transaction. */
        private static class Proxy implements AIDLDownloadDelegate {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void DownloadDelegate_Start(int taskId, int downType, String url, String tempPath, int totalSize, int currentSize, int bitrate, int dataSrc, long antiStealingTime, long elapsedTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(downType);
                    data.writeString(url);
                    data.writeString(tempPath);
                    data.writeInt(totalSize);
                    data.writeInt(currentSize);
                    data.writeInt(bitrate);
                    data.writeInt(dataSrc);
                    data.writeLong(antiStealingTime);
                    data.writeLong(elapsedTime);
                    remote.transact(TRANSACTION_DownloadDelegate_Start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Progress(int taskId, int downType, int totalSize, int currentSize, float speed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(downType);
                    data.writeInt(totalSize);
                    data.writeInt(currentSize);
                    data.writeFloat(speed);
                    remote.transact(TRANSACTION_DownloadDelegate_Progress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_Finish(int taskId, int downType, int errorCode, String savePath, ErrorExtraInfo extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(downType);
                    data.writeInt(errorCode);
                    data.writeString(savePath);
                    if (extraInfo != null) { data.writeInt(1); extraInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_DownloadDelegate_Finish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    if (extraInfo != null) { data.writeInt(1); extraInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_DownloadDelegate_NotifyResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
