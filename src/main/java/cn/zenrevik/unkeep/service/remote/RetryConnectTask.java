/*
 * Packs a connection, context and listener into a Kotlin Function0 so MainThreadUtil can run the
 * reconnect later; invoke forwards them to RemoteServiceConnection.connectWith and returns its
 * null Unit result.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.Context;

import cn.zenrevik.service.BaseServiceConnection;

import kotlin.jvm.functions.Function0;

public final class RetryConnectTask implements Function0 {
    public final RemoteServiceConnection connection;
    public final Context context;
    public final BaseServiceConnection.OnConnectedListener listener;

    public RetryConnectTask(RemoteServiceConnection connection, Context context, BaseServiceConnection.OnConnectedListener listener) {
        this.connection = connection;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        return RemoteServiceConnection.connectWith(connection, context, listener);
    }
}
