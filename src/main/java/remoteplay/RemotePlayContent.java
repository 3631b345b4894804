package remoteplay;

import android.media.AudioAttributes;
import android.os.RemoteException;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import delegate.PlayDelegateListener;

/**
 * The play service's remote interface for one content type (music 1, audiobook 4, FM 5): every
 * call goes to the service with this player's type.
 */
public class RemotePlayContent {
    private final AIDLPlayContentInterface remote;
    private final int type;

    public RemotePlayContent(AIDLPlayContentInterface remote, int type) {
        this.remote = remote;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void play(PlayContent content) throws RemoteException {
        remote.play(content);
    }

    public void prefetch(PlayContent content) throws RemoteException {
        remote.prefetch(content);
    }

    public void cancelPrefetch() throws RemoteException {
        remote.cancelPrefetch(type);
    }

    public void pause() throws RemoteException {
        remote.pause(type);
    }

    public void resume() throws RemoteException {
        remote.resume(type);
    }

    public void stop() throws RemoteException {
        remote.stop(type);
    }

    public void seek(int position) throws RemoteException {
        remote.seek(type, position);
    }

    public int getStatus() throws RemoteException {
        return remote.getStatus(type);
    }

    public int getCurrentPos() throws RemoteException {
        return remote.getCurrentPos(type);
    }

    public int getDuration() throws RemoteException {
        return remote.getDuration(type);
    }

    public int getBufferPos() throws RemoteException {
        return remote.getBufferPos(type);
    }

    public int getPreparingPercent() throws RemoteException {
        return remote.getPreparingPercent(type);
    }

    public int getAudioSessionId() throws RemoteException {
        return remote.getAudioSessionId(type);
    }

    /** Start of the try-listen window, in seconds. */
    public int getTryBeginTime() throws RemoteException {
        return remote.getTryBegainTime(type);
    }

    /** End of the try-listen window, in seconds. */
    public int getTryEndTime() throws RemoteException {
        return remote.getTryEndTime(type);
    }

    public float getSpeed() throws RemoteException {
        return remote.getSpeed(type);
    }

    public void setSpeed(float speed) throws RemoteException {
        remote.setSpeed(type, speed);
    }

    public void setAudioAttributes(AudioAttributes attributes) throws RemoteException {
        remote.setAudioAttributes(type, attributes);
    }

    public void setFFTDataEnable(boolean enable) throws RemoteException {
        remote.setFFTDataEnable(type, enable);
    }

    public void setPlayerVolumeRate(float rate) throws RemoteException {
        remote.setPlayerVolumeRate(type, rate);
    }

    public void setStreamType(int streamType) throws RemoteException {
        remote.setStreamType(type, streamType);
    }

    public void setPauseFailed(boolean pauseFailed) throws RemoteException {
        remote.setPauseFailed(type, pauseFailed);
    }

    public int setEffect(IEffectBean effectBean) throws RemoteException {
        return remote.setEffect(type, effectBean);
    }

    public ContentPlayInfo getPlayLogInfo() throws RemoteException {
        return remote.getPlayLogInfo(type);
    }

    public void setDelegate(PlayDelegateListener delegate) throws RemoteException {
        remote.setDelegate(delegate);
    }

    public boolean isMute() throws RemoteException {
        return remote.isMute();
    }

    public void setMute(boolean mute) throws RemoteException {
        remote.setMute(mute);
    }
}
