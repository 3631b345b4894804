/*
 * Plays FM content through the remote play service. FM items are converted to play content and
 * passed to the ServicePlayer base, which reaches the remote interface through createRemotePlayer.
 * A remote failure triggers a reconnect of the shared RemoteServiceConnection, at most one attempt
 * per three seconds. Player errors are broadcast to FmListener observers on the playType message
 * channel.
 */
package cn.zenrevik.service;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import listener.FmListener;
import remoteplay.RemotePlayContent;

/**
 * fm播放代理
 */
public final class FmPlayProxy extends ServicePlayer {

	private static final String TAG = "FmPlayProxy";

	public enum ErrorCode {
		SUCCESS, NOCOPYRIGHT, TOOFAST
	}

	/**
	 * Time in milliseconds of the last reconnect attempt; starting at 0 lets the first error
	 * reconnect at once.
	 */
	private long lastConnectTime = 0;

	protected FmPlayProxy(ThreadMessageHandler messageHandler) {
		super(messageHandler);
	}

	public PlayDelegate.Status getStatus() {
		return super.getPlayStatus();
	}

	public ErrorCode playFm(FMContent fm) {
		KwLogger.info(TAG, "play " + fm);
		if (super.playContent(ContentUtil.toPlayContent(fm))) {
			return ErrorCode.SUCCESS;
		} else {
			// Any false result from playContent is reported as TOOFAST.
			return ErrorCode.TOOFAST;
		}
	}

	@Override
	protected void onRemoteError(Throwable e, BaseServiceConnection.OnConnectedListener conListener) {
		if (e == null) {
			KwLogger.warn(TAG, "no exception, try to connect remote service");
		} else if (e instanceof DeadObjectException) {
			KwLogger.warn(TAG, "remote object dead, try to connect remote service");
		} else if (e instanceof RemoteException) {
			KwLogger.warn(TAG, "remote exception： " + e.getMessage());
		} else {
			KwLogger.warn(TAG, "other exception： " + e.getMessage());
		}
		long now = System.currentTimeMillis();
		// With lastConnectTime at 10000, an error at 12500 falls within 3000 ms and is only
		// logged, while one at 13001 reconnects and moves lastConnectTime to 13001.
		if (now - lastConnectTime > 3000) {
			KwLogger.info(TAG, "do connect remote service");
			lastConnectTime = now;
			RemoteServiceConnection conn = RemoteServiceConnection.getInstance();
			conn.forceRetryConnect(App.getRealApplication(), conListener);
			KwLogger.info(TAG, "do connect remote service finish");
		} else {
			KwLogger.info(TAG, "last connect time: " + lastConnectTime + " now: " + now);
		}
	}

	@Override
	protected int getContentType() {
		// The same value is handed to RemotePlayContent in createRemotePlayer.
		return 5;
	}

	@Override
	protected RemotePlayContent createRemotePlayer() {
		AIDLPlayContentInterface aidlpci = RemoteServiceConnection.getInstance().getPlayInterface();
		// Returns null while the shared connection has no play interface, so no remote player can
		// be built yet.
		if (aidlpci == null) {
			KwLogger.warn(TAG, "remote interface is null, try to connect remote service");
			 return null;
		}
		return new RemotePlayContent(aidlpci, getContentType());
	}

	@Override
	protected void notifyPlayError() {
		// Each playType observer receives onFmError with PLAYER_ERROR; notifyNotConnected below
		// does the same with PLAYER_NOT_CONNECTED.
		MessageManager.getInstance().addObserver(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
			@Override
			public void call() {
				ob.onFmError(PlayDelegate.ErrorCode.PLAYER_ERROR);
			}
		});
	}

	@Override
	protected void notifyNotConnected() {
		MessageManager.getInstance().addObserver(MessageType.playType, new MessageManager.TypedMessageSubscriber<FmListener>() {
			@Override
			public void call() {
				ob.onFmError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
			}
		});
	}

}
