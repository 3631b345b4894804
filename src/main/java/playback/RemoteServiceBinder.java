/*
 * Shared entry point that delegates to the RemoteServiceConnection singleton. bindService forces a
 * reconnect attempt and passes the caller's listener along, and getPlayContent returns that
 * connection's play interface.
 */
package playback;

import android.content.Context;

import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class RemoteServiceBinder {

    private static final RemoteServiceBinder instance = new RemoteServiceBinder();

    /**
     * The constructor is public, so other instances can exist besides getInstance's, but they all
     * delegate to the same connection.
     */
    public RemoteServiceBinder() {
    }

    public static RemoteServiceBinder getInstance() {
        return instance;
    }

    public void bindService(Context context, BaseServiceConnection.OnConnectedListener listener) {
        RemoteServiceConnection.getInstance().forceRetryConnect(context, listener);
    }

    public AIDLPlayContentInterface getPlayContent() {
        return RemoteServiceConnection.getInstance().getPlayInterface();
    }

}
