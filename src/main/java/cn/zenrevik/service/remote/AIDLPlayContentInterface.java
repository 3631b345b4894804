package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import delegate.PlayDelegateListener;

/**
 * 播放服务的远程接口：the client (ServicePlayer, through RemotePlayContent) asks the play service
 * to play, pause, seek ... a content type (music 1, audiobook 4, FM 5) with it, and reads the
 * player's state back. {@link Stub} is the service side (AIDLPlayContentInterfaceImp extends it);
 * {@link Stub#asInterface} gives the client the local object in the same process, or a proxy that
 * sends each call across the binder.
 */
public interface AIDLPlayContentInterface extends IInterface {
    void setDelegate(PlayDelegateListener delegate) throws RemoteException;
    int getBufferPos(int type) throws RemoteException;
    int getTryBegainTime(int type) throws RemoteException;
    int getTryEndTime(int type) throws RemoteException;
    void setFFTDataEnable(int type, boolean enable) throws RemoteException;
    int getPreparingPercent(int type) throws RemoteException;
    void setPlayerVolumeRate(int type, float rate) throws RemoteException;
    void setStreamType(int type, int streamType) throws RemoteException;
    void changePlayer(int type, int playerType) throws RemoteException;
    int getCurrentPlayerType(int type) throws RemoteException;
    void setAudioAttributes(int type, AudioAttributes attr) throws RemoteException;
    void setAudioFadeout(int type, long startTime, long endTime, int step) throws RemoteException;
    void play(PlayContent content) throws RemoteException;
    ContentPlayInfo getPlayLogInfo(int type) throws RemoteException;
    void pause(int type) throws RemoteException;
    void resume(int type) throws RemoteException;
    void setPauseFailed(int type, boolean pauseFailed) throws RemoteException;
    void stop(int type) throws RemoteException;
    void seek(int type, int pos) throws RemoteException;
    float getSpeed(int type) throws RemoteException;
    void setSpeed(int type, float speed) throws RemoteException;
    void cancelPrefetch(int type) throws RemoteException;
    void prefetch(PlayContent content) throws RemoteException;
    int getAudioSessionId(int type) throws RemoteException;
    int getDuration(int type) throws RemoteException;
    int getCurrentPos(int type) throws RemoteException;
    int getStatus(int type) throws RemoteException;
    int setEffect(int type, IEffectBean effectBean) throws RemoteException;
    void killYourself() throws RemoteException;
    void onConnect() throws RemoteException;
    void openUltimateSound(int type) throws RemoteException;
    void closeUltimateSound(int type) throws RemoteException;
    void setVolume(int index) throws RemoteException;
    int getPlayTraffic() throws RemoteException;
    int getMaxVolume() throws RemoteException;
    int getVolume() throws RemoteException;
    boolean isMute() throws RemoteException;
    void setMute(boolean mute) throws RemoteException;
    void setAppStatus(int type, int status) throws RemoteException;
    void setClient(IBinder client) throws RemoteException;

    /**
     * Service side of the binder. Transaction codes follow the declaration order above; both
     * sides are this file, so they always agree.
     */
    abstract class Stub extends Binder implements AIDLPlayContentInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";
        static final int TRANSACTION_setDelegate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getBufferPos = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTryBegainTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getTryEndTime = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setFFTDataEnable = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPreparingPercent = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setPlayerVolumeRate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setStreamType = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_changePlayer = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCurrentPlayerType = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setAudioAttributes = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setAudioFadeout = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getPlayLogInfo = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setPauseFailed = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_seek = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getSpeed = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setSpeed = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_cancelPrefetch = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_prefetch = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getAudioSessionId = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getCurrentPos = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setEffect = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_killYourself = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_onConnect = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_openUltimateSound = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_closeUltimateSound = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getPlayTraffic = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getMaxVolume = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isMute = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setMute = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_setAppStatus = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setClient = IBinder.FIRST_CALL_TRANSACTION + 39;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface for a binder from onServiceConnected: the local object, or a proxy. */
        public static AIDLPlayContentInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLPlayContentInterface) {
                return (AIDLPlayContentInterface) local;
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
                case TRANSACTION_setDelegate: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayDelegateListener delegate = PlayDelegateListener.Stub.asInterface(data.readStrongBinder());
                    setDelegate(delegate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBufferPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getBufferPos(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTryBegainTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getTryBegainTime(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTryEndTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getTryEndTime(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setFFTDataEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    boolean enable = data.readInt() != 0;
                    setFFTDataEnable(type, enable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPreparingPercent: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getPreparingPercent(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setPlayerVolumeRate: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    float rate = data.readFloat();
                    setPlayerVolumeRate(type, rate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStreamType: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int streamType = data.readInt();
                    setStreamType(type, streamType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int playerType = data.readInt();
                    changePlayer(type, playerType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPlayerType: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getCurrentPlayerType(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAudioAttributes: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    AudioAttributes attr = data.readInt() != 0 ? AudioAttributes.CREATOR.createFromParcel(data) : null;
                    setAudioAttributes(type, attr);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioFadeout: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    long startTime = data.readLong();
                    long endTime = data.readLong();
                    int step = data.readInt();
                    setAudioFadeout(type, startTime, endTime, step);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayContent content = data.readInt() != 0 ? PlayContent.CREATOR.createFromParcel(data) : null;
                    play(content);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayLogInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    ContentPlayInfo result = getPlayLogInfo(type);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    pause(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    resume(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPauseFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    boolean pauseFailed = data.readInt() != 0;
                    setPauseFailed(type, pauseFailed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    stop(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int pos = data.readInt();
                    seek(type, pos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    float result = getSpeed(type);
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_setSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    float speed = data.readFloat();
                    setSpeed(type, speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelPrefetch: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    cancelPrefetch(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prefetch: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayContent content = data.readInt() != 0 ? PlayContent.CREATOR.createFromParcel(data) : null;
                    prefetch(content);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getAudioSessionId(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getDuration(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCurrentPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getCurrentPos(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = getStatus(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setEffect: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    IEffectBean effectBean = (IEffectBean) data.readSerializable();
                    int result = setEffect(type, effectBean);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_killYourself: {
                    data.enforceInterface(DESCRIPTOR);
                    killYourself();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    onConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openUltimateSound: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    openUltimateSound(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeUltimateSound: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    closeUltimateSound(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    setVolume(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayTraffic: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayTraffic();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getMaxVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMaxVolume();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVolume();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isMute: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isMute();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMute: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean mute = data.readInt() != 0;
                    setMute(mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int status = data.readInt();
                    setAppStatus(type, status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClient: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder client = data.readStrongBinder();
                    setClient(client);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Client side across processes: each call is one transaction. */
        private static class Proxy implements AIDLPlayContentInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setDelegate(PlayDelegateListener delegate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                    remote.transact(TRANSACTION_setDelegate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBufferPos(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getBufferPos, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTryBegainTime(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getTryBegainTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTryEndTime(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getTryEndTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setFFTDataEnable(int type, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setFFTDataEnable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPreparingPercent(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getPreparingPercent, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPlayerVolumeRate(int type, float rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeFloat(rate);
                    remote.transact(TRANSACTION_setPlayerVolumeRate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStreamType(int type, int streamType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(streamType);
                    remote.transact(TRANSACTION_setStreamType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void changePlayer(int type, int playerType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(playerType);
                    remote.transact(TRANSACTION_changePlayer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPlayerType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getCurrentPlayerType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioAttributes(int type, AudioAttributes attr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    if (attr != null) { data.writeInt(1); attr.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_setAudioAttributes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioFadeout(int type, long startTime, long endTime, int step) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    data.writeInt(step);
                    remote.transact(TRANSACTION_setAudioFadeout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play(PlayContent content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (content != null) { data.writeInt(1); content.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getPlayLogInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ContentPlayInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_resume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPauseFailed(int type, boolean pauseFailed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(pauseFailed ? 1 : 0);
                    remote.transact(TRANSACTION_setPauseFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seek(int type, int pos) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(pos);
                    remote.transact(TRANSACTION_seek, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getSpeed(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getSpeed, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeed(int type, float speed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeFloat(speed);
                    remote.transact(TRANSACTION_setSpeed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelPrefetch(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_cancelPrefetch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prefetch(PlayContent content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (content != null) { data.writeInt(1); content.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(TRANSACTION_prefetch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAudioSessionId(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getAudioSessionId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDuration(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPos(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getCurrentPos, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setEffect(int type, IEffectBean effectBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeSerializable(effectBean);
                    remote.transact(TRANSACTION_setEffect, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void killYourself() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_killYourself, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openUltimateSound(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_openUltimateSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeUltimateSound(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_closeUltimateSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    remote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayTraffic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayTraffic, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMaxVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getMaxVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isMute, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMute(boolean mute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mute ? 1 : 0);
                    remote.transact(TRANSACTION_setMute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppStatus(int type, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_setAppStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setClient(IBinder client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(client);
                    remote.transact(TRANSACTION_setClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
