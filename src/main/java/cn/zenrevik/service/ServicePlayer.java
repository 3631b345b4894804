package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.os.RemoteException;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.effect.IEffectBean;
import delegate.PlayDelegateHolder;
import remoteplay.RemotePlayContent;

/**
 * 客户端播放器：drives the play service's player for one content type (music, audiobook, FM)
 * through the remote interface.
 * <p>
 * Each call reaches the service through {@link #createRemotePlayer()}. When the service is not
 * connected, {@link #onRemoteError} is told (subclasses reconnect there) and, for the calls that
 * start or change playback, {@link #notifyNotConnected()}; when the remote call fails,
 * onRemoteError and {@link #notifyPlayError()}. Getters then answer as an idle player would.
 * Events from the service reach the {@link PlayDelegate} given to {@link #setDelegate} through
 * the process-wide {@link #delegateWrapper}.
 */
public abstract class ServicePlayer {
    private static final String LOG_TAG = "ServicePlayer";

    /** FM content type; the FM control's delegate is bound under it. */
    private static final int FM_CONTENT_TYPE = 5;

    /** A play request this soon after the previous one is refused as too fast. */
    private static final long MIN_PLAY_INTERVAL_MS = 200;

    protected final ThreadMessageHandler messageHandler;

    /** The listener the play service reports to; routes events by content type. */
    protected final PlayDelegateHolder.Dispatcher delegateWrapper = PlayDelegateHolder.getPlayDelegate();

    private long lastPlayTime;

    protected ServicePlayer(ThreadMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** The content type this player plays. */
    protected abstract int getContentType();

    /** The remote player for this content type, or null while the service is not connected. */
    protected abstract RemotePlayContent createRemotePlayer();

    /** Tells the observers that playback failed because the service is not connected. */
    protected abstract void notifyNotConnected();

    /** Tells the observers that the remote player failed. */
    protected abstract void notifyPlayError();

    /**
     * The service was not reachable (e null) or a remote call threw e; listener, when given,
     * wants to hear when the service is connected again.
     */
    protected abstract void onRemoteError(Throwable e, BaseServiceConnection.OnConnectedListener listener);

    // ---------------------------------------------------------------- remote calls

    protected interface RemoteCall<T> {
        T call(RemotePlayContent remote) throws RemoteException;
    }

    protected interface RemoteAction {
        void run(RemotePlayContent remote) throws RemoteException;
    }

    /**
     * Runs c on the remote player. Without a connection, or when c throws, the error hooks run
     * (the notify hooks only when notify is set) and fallback is returned.
     */
    protected <T> T callRemote(RemoteCall<T> c, T fallback, boolean notify) {
        RemotePlayContent remote = createRemotePlayer();
        if (remote == null) {
            onRemoteError(null, null);
            if (notify) {
                notifyNotConnected();
            }
            return fallback;
        }
        try {
            return c.call(remote);
        } catch (Exception e) {
            KwLogger.error(LOG_TAG, "remote call failed: " + e);
            onRemoteError(e, null);
            if (notify) {
                notifyPlayError();
            }
            return fallback;
        }
    }

    /** Like {@link #callRemote}, for calls without a result; true when the call went through. */
    protected boolean runRemote(final RemoteAction action, boolean notify) {
        return callRemote(new RemoteCall<Boolean>() {
            @Override
            public Boolean call(RemotePlayContent remote) throws RemoteException {
                action.run(remote);
                return Boolean.TRUE;
            }
        }, Boolean.FALSE, notify);
    }

    // ---------------------------------------------------------------- playing

    /**
     * Asks the service to play content. False when the request came too soon after the previous
     * one, or the service could not take it.
     */
    protected boolean doPlay(final PlayContent content) {
        long now = System.currentTimeMillis();
        if (now - lastPlayTime < MIN_PLAY_INTERVAL_MS && now >= lastPlayTime) {
            KwLogger.warn(LOG_TAG, "play refused: too fast");
            return false;
        }
        lastPlayTime = now;
        return runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.play(content);
            }
        }, true);
    }

    public boolean play(PlayContent content) {
        return doPlay(content);
    }

    protected boolean playContent(PlayContent content) {
        return doPlay(content);
    }

    /** Downloads content ahead of playing it. */
    protected void doPreload(final PlayContent content) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.prefetch(content);
            }
        }, false);
    }

    public void cancelPrefetch() {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.cancelPrefetch();
            }
        }, false);
    }

    public void pause() {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.pause();
            }
        }, false);
    }

    /**
     * Resumes playback. When the service is not connected this reconnects, calls
     * callback.onRetry() once connected, and returns false.
     */
    public boolean resume(final ResumeCallback callback) {
        RemotePlayContent remote = createRemotePlayer();
        if (remote == null) {
            onRemoteError(null, new BaseServiceConnection.OnConnectedListener() {
                @Override
                public void onConnected() {
                    if (callback != null) {
                        callback.onRetry();
                    }
                }
            });
            return false;
        }
        try {
            remote.resume();
            return true;
        } catch (Exception e) {
            onRemoteError(e, null);
            notifyPlayError();
            return false;
        }
    }

    public void stop() {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.stop();
            }
        }, false);
    }

    /** Stops playback and drops a pending prefetch. */
    public void reset() {
        stop();
        cancelPrefetch();
    }

    public void seek(int position) {
        seekTo(position);
    }

    /** True when the seek reached the service. */
    public boolean seekTo(final int position) {
        return runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.seek(position);
            }
        }, false);
    }

    // ---------------------------------------------------------------- state

    /** The player status as a PlayDelegate.Status ordinal; INIT while not connected. */
    protected int getStatusIndex() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getStatus();
            }
        }, PlayDelegate.Status.INIT.ordinal(), false);
    }

    public int getState() {
        return getStatusIndex();
    }

    protected PlayDelegate.Status getPlayStatus() {
        int index = getStatusIndex();
        PlayDelegate.Status[] all = PlayDelegate.Status.values();
        return index >= 0 && index < all.length ? all[index] : PlayDelegate.Status.INIT;
    }

    public int getCurrentPos() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getCurrentPos();
            }
        }, 0, false);
    }

    public int getPlayPos() {
        return getCurrentPos();
    }

    public int getDuration() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getDuration();
            }
        }, 0, false);
    }

    public int getPlayDuration() {
        return getDuration();
    }

    public int getBufferPos() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getBufferPos();
            }
        }, 0, false);
    }

    public int getPreparingPercent() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getPreparingPercent();
            }
        }, 0, false);
    }

    public int getAudioSessionId() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getAudioSessionId();
            }
        }, 0, false);
    }

    /** Start of the try-listen window, in seconds. */
    public int getStartTime() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getTryBeginTime();
            }
        }, 0, false);
    }

    /** End of the try-listen window, in seconds. */
    public int getTotalTime() {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.getTryEndTime();
            }
        }, 0, false);
    }

    public ContentPlayInfo getPlayLogInfo() {
        return callRemote(new RemoteCall<ContentPlayInfo>() {
            @Override
            public ContentPlayInfo call(RemotePlayContent remote) throws RemoteException {
                return remote.getPlayLogInfo();
            }
        }, null, false);
    }

    public ContentPlayInfo getContentPlayInfo() {
        return getPlayLogInfo();
    }

    // ---------------------------------------------------------------- settings

    public float getSpeed() {
        return callRemote(new RemoteCall<Float>() {
            @Override
            public Float call(RemotePlayContent remote) throws RemoteException {
                return remote.getSpeed();
            }
        }, 1.0f, false);
    }

    public void setSpeed(final float speed) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setSpeed(speed);
            }
        }, false);
    }

    public void setAudioAttributes(final AudioAttributes attributes) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setAudioAttributes(attributes);
            }
        }, false);
    }

    public void setFFTDataEnable(final boolean enable) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setFFTDataEnable(enable);
            }
        }, false);
    }

    /** Volume factor 0..1 for this player. */
    public void setPlayerVolumeRate(final float rate) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setPlayerVolumeRate(rate);
            }
        }, false);
    }

    public boolean isMute() {
        return callRemote(new RemoteCall<Boolean>() {
            @Override
            public Boolean call(RemotePlayContent remote) throws RemoteException {
                return remote.isMute();
            }
        }, Boolean.FALSE, false);
    }

    public void setMute(final boolean mute) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setMute(mute);
            }
        }, false);
    }

    /**
     * Records on the service whether the last pause failed; callers clear it (false) before they
     * play or continue.
     */
    public void setPauseState(final boolean pauseFailed) {
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setPauseFailed(pauseFailed);
            }
        }, false);
    }

    public void setPaused(boolean pauseFailed) {
        setPauseState(pauseFailed);
    }

    /**
     * Applies a sound effect to this player; null switches effects off. Returns the service's
     * result (0 when applied), or -109 when the service is not reachable.
     */
    public int applyEffect(final IEffectBean effectBean) {
        return callRemote(new RemoteCall<Integer>() {
            @Override
            public Integer call(RemotePlayContent remote) throws RemoteException {
                return remote.setEffect(effectBean);
            }
        }, -109, false);
    }

    /** Effect mode 0 switches the sound effect off; other modes come with a bean (applyEffect). */
    public void setEffectMode(int mode) {
        if (mode == 0) {
            applyEffect(null);
        } else {
            KwLogger.warn(LOG_TAG, "setEffectMode " + mode + " needs an effect bean");
        }
    }

    // ---------------------------------------------------------------- delegates

    /** Events of this player's content type go to delegate from now on. */
    public void setDelegate(final PlayDelegate delegate) {
        delegateWrapper.bind(getContentType(), delegate);
        runRemote(new RemoteAction() {
            @Override
            public void run(RemotePlayContent remote) throws RemoteException {
                remote.setDelegate(delegateWrapper);
            }
        }, false);
    }

    /** FM events go to delegate from now on. */
    public void setFmDelegate(PlayDelegate delegate) {
        delegateWrapper.bind(FM_CONTENT_TYPE, delegate);
    }
}
