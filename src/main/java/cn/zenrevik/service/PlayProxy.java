/*
 * Plays songs through the remote play service by way of ServicePlayer. play turns a Music into a
 * PlayContent and hands it to doPlay, preloadMusic does the same through doPreload, and
 * createRemotePlayer builds the RemotePlayContent from the service's AIDL interface. When a remote
 * call fails, onRemoteError logs the cause and, outside debug builds, reconnects with a throttle.
 * Errors reach PlayerListener observers through MessageManager.
 */
package cn.zenrevik.service;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

import listener.PlayerListener;

import app.log.LogUtils;

import remoteplay.RemotePlayContent;

public final class PlayProxy extends ServicePlayer {
    /**
     * Time of the last reconnect attempt in milliseconds; starting at 0 lets the first error
     * reconnect at once.
     */
    private long lastConnectTime = 0L;

    protected PlayProxy(ThreadMessageHandler callbackHandler) {
        super(callbackHandler);
    }

    /**
     * Maps the index kept by ServicePlayer to a Status by ordinal; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public PlayProxy.Status getStatus() {
        return PlayProxy.Status.values()[super.getStatusIndex()];
    }

    /**
     * Returns DATAERROR for a song with neither rid nor path, TOOFAST when doPlay refuses the
     * content, and otherwise SUCCESS.
     */
    public ErrorCode play(Music _m, boolean isRadio, int continuePosWhenBreak) {
        // A song needs either a non-zero rid or a non-empty file path.
        if (_m.rid == 0L && TextUtils.isEmpty(_m.filePath)) {
            KwLogger.error("PlayProxy", "playProcess -> play -> play music invalid " + _m.rid + "&" + _m.filePath);
            return PlayProxy.ErrorCode.DATAERROR;
        } else {
            KwLogger.info("PlayProxy", "playProcess -> play ->" + LogUtils.describeMusic(_m) + " isRadio: " + isRadio + " continuePos: " + continuePosWhenBreak);
            PlayContent content = MusicUtils.toPlayContent(_m);
            // useType 1 and the resume position are set on the converted content before it is
            // played.
            content.useType = 1;
            content.continuePos = continuePosWhenBreak;
            boolean ret = super.doPlay(content);
            return ret ? PlayProxy.ErrorCode.SUCCESS : PlayProxy.ErrorCode.TOOFAST;
        }
    }

    public void preloadMusic(Music _m) {
        super.doPreload(MusicUtils.toPlayContent(_m));
    }

    @Override
    protected void onRemoteError(Throwable exception, BaseServiceConnection.OnConnectedListener listener) {
        if (exception == null) {
            KwLogger.warn("PlayProxy", "no exception, try to connect remote service");
        } else if (exception instanceof DeadObjectException) {
            KwLogger.warn("PlayProxy", "remote object dead, try to connect remote service");
        } else if (exception instanceof RemoteException) {
            KwLogger.warn("PlayProxy", "remote exception： " + exception.getMessage());
        } else {
            KwLogger.warn("PlayProxy", "other exception： " + exception.getMessage());
        }

        if (App.isDebugBuild()) {
            KwLogger.info("PlayProxy", "app is exiting, ignore connect remote service");
        } else {
            // With lastConnectTime 10000, an error at 10800 is only logged, while one at 11200
            // reconnects and becomes the new lastConnectTime.
            long now = System.currentTimeMillis();
            // Reconnect at most once per second
            if (now - this.lastConnectTime > 1000L) {
                KwLogger.info("PlayProxy", "do connect remote service");
                this.lastConnectTime = now;
                RemoteServiceConnection.getInstance().forceRetryConnect(App.getRealApplication(), listener);
                KwLogger.info("PlayProxy", "do connect remote service finish");
            } else {
                KwLogger.info("PlayProxy", "不重连 last connect time: " + this.lastConnectTime + " now: " + now);
            }

        }
    }

    @Override
    protected int getContentType() {
        return 1;
    }

    /**
     * Returns null while the remote interface is unavailable, and onRemoteError handles
     * reconnecting.
     */
    @Override
    protected RemotePlayContent createRemotePlayer() {
        AIDLPlayContentInterface playInterface = RemoteServiceConnection.getInstance().getPlayInterface();
        if (playInterface == null) {
            KwLogger.warn("PlayProxy", "remote interface is null, try to connect remote service");
            return null;
        } else {
            return new RemotePlayContent(playInterface, this.getContentType());
        }
    }

    @Override
    protected void notifyPlayError() {
        // Posts to connectType observers a message whose call reports PLAYER_ERROR through
        // onError.
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onError(PlayDelegate.ErrorCode.PLAYER_ERROR);
            }
        });
    }

    @Override
    protected void notifyNotConnected() {
        // Posts to connectType observers a message whose call reports PLAYER_NOT_CONNECTED through
        // onError.
        MessageManager.getInstance().addObserver(MessageType.connectType, new MessageManager.TypedMessageSubscriber<PlayerListener>() {
            @Override
            public void call() {
                ob.onError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
            }
        });
    }

    public static enum ErrorCode {
        SUCCESS,
        NOCOPYRIGHT,
        TOOFAST,
        DATAERROR;
    }

    /**
     * Constant order matters, because getStatus picks the constant whose ordinal equals the status
     * index.
     */
    public static enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP;
    }
}
