/*
 * Holds a single binding to the remote playback service and exposes its AIDL play interface.
 * onServiceConnected wraps the binder, sets the play delegate and a client binder, runs the app's
 * start initialisation, links a death recipient, lets the base class finish, then subscribes to
 * retryType messages. forceRetryConnect posts a RetryConnectTask to the main thread; that task
 * goes through connectWith and retryConnect to realForceRetryConnect, which unbinds and binds
 * again. unbind and onServiceDisconnected clear the interface, so getPlayInterface returns null
 * between connections.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;

import delegate.PlayDelegateHolder;

import kotlin.Unit;

import listener.UserStateListener;

public class RemoteServiceConnection extends BaseServiceConnection {
    private static final RemoteServiceConnection INSTANCE = new RemoteServiceConnection();
    /**
     * Null until onServiceConnected; cleared again by unbind and onServiceDisconnected.
     */
    private AIDLPlayContentInterface remotePlayInterface;
    /**
     * One local Binder for the life of this object, handed to the service through setClient on
     * every connection.
     */
    private final IBinder clientBinder = new Binder();
    /**
     * On binder death it only logs and unlinks itself; the interface is not cleared and no
     * reconnect starts.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e("RemoteServiceConnection", "play Service binderDied ");
            if (remotePlayInterface != null) {
                remotePlayInterface.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    private RemoteServiceConnection() {

    }

    /**
     * Static entry used by RetryConnectTask to reach the private retryConnect.
     */
    public static Unit connectWith(RemoteServiceConnection remoteConnection, Context context, OnConnectedListener listener) {
        return remoteConnection.retryConnect(context, listener);
    }

    public static RemoteServiceConnection getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null as its Unit result.
     */
    private Unit retryConnect(Context context, OnConnectedListener listener) {
        realForceRetryConnect(context, listener);
        return null;
    }

    private void realForceRetryConnect(Context context, OnConnectedListener listener) {
        // A retry is skipped while a connection is in progress or when no bind has happened yet.
        if (getState() == State.CONNECTING) {
            KwLogger.warn("RemoteServiceConnection", "[RemoteConnection] realForceRetryConnect 正在连接中...");
        } else if (!binding) {
            KwLogger.warn("RemoteServiceConnection", "[RemoteConnection] realForceRetryConnect remoteService has not bind once");
        } else {
            // Disconnecting first means bind starts from an unbound state; the rebind targets
            // PlayService.
            forceDisconnect(context);
            bind(context, PlayService.class, listener);
        }
    }

    @Override
    public Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    @Override
    public void unbind(Context context) {
        super.unbind(context);
        KwLogger.info("RemoteServiceConnection", "RemoteServiceConnection.unbind invoked");
        this.remotePlayInterface = null;
    }

    public final void forceDisconnect(Context context) {
        KwLogger.debug("RemoteServiceConnection", "[RemoteConnection] forceDisconnect " + getServiceClass().getSimpleName());
        unbind(context);
    }

    public final void forceRetryConnect(Context context, OnConnectedListener listener) {
        // The lock covers only logging and posting; the reconnect itself runs later on the main
        // thread.
        synchronized (this) {
            KwLogger.debug("RemoteServiceConnection", "[RemoteConnection] forceRetryConnect" + getServiceClass().getName() + " status: " + getState().name());
            MainThreadUtil.runOnMainThread(new RetryConnectTask(this, context, listener));
        }
    }

    public AIDLPlayContentInterface getPlayInterface() {
        return this.remotePlayInterface;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        KwLogger.info("RemoteServiceConnection", "onServiceConnected componentName: " + componentName.getClassName());
        this.remotePlayInterface = AIDLPlayContentInterface.Stub.asInterface(iBinder);
        try {
            // A failure to set the delegate is logged and the connection setup continues.
            this.remotePlayInterface.setDelegate(PlayDelegateHolder.getPlayDelegate());
        } catch (RemoteException e) {
            LegacyLogger.errorWithThrowable("RemoteServiceConnection", e);
        }
        App.getInstance().initOnStart();
        try {
            // A failure to link the death recipient is printed and setup continues without death
            // notification.
            iBinder.linkToDeath(this.deathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.remotePlayInterface.setClient(this.clientBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base handling runs only after the interface, delegate, death link and client binder are
        // set.
        super.onServiceConnected(componentName, iBinder);
        // Every connection adds another subscriber; each one calls onLogout when a retryType
        // message arrives.
        MessageManager.getInstance().addObserver(MessageType.retryType, new MessageManager.TypedMessageSubscriber<UserStateListener>() {
            @Override
            public void call() {
                ob.onLogout();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        super.onServiceDisconnected(componentName);
        KwLogger.info("RemoteServiceConnection", "onServiceDisconnected componentName: " + componentName.getClassName());
        this.remotePlayInterface = null;
    }
}
