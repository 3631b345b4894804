/*
 * Tracks the binding of one Android service and runs queued listeners once it connects. bind
 * starts the service, as a foreground service on Android O and later when AppConfig asks for it,
 * then binds with BIND_AUTO_CREATE. onServiceConnected marks the state CONNECTED and fires and
 * clears the queued listeners, while unbind and onServiceDisconnected return it to NO_CONNECTION.
 * The state field keeps a second bind from starting while one is pending.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseServiceConnection implements ServiceConnection {

    public static enum State {
        NO_CONNECTION, CONNECTED, CONNECTING
    }

    public interface OnConnectedListener {
        /**
         * 服务连接成功后回调
         */
        public void onConnected();
    }

    /**
     * Shared by all subclasses; every bind call that gets past the CONNECTING check sets it to
     * true.
     */
    protected static boolean binding = false;

    private State state = State.NO_CONNECTION;

    private final List<OnConnectedListener> callbacks = new ArrayList<OnConnectedListener>();

    public void bind(Context context, OnConnectedListener listener) {
        bind(context, getServiceClass(), listener);
    }

    public void bind(Context context, Class<? extends BaseService> clazz, OnConnectedListener listener) {
        KwLogger.info("BaseServiceConnection", "bind " + clazz.getSimpleName() + " state " + state);

        if (listener != null) {
            // The listener is queued before the CONNECTING check, so a caller arriving during a
            // pending bind is still notified when that bind connects.
            callbacks.add(listener);
        }

        if (state == State.CONNECTING) { // 已在绑定中了
            return;
        }
        binding = true;
        state = State.CONNECTING;
        Intent intent = new Intent(context, clazz);
        try {
            // A failure to start the service is only logged; the bind below is still attempted.
            if(AppConfig.shouldStartForeground()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    context.startForegroundService(intent);
                }else {
                    context.startService(intent);
                }
            }else {
                context.startService(intent);
            }
        } catch (Throwable t) {
            KwLogger.errorWithThrowable("BaseServiceConnection", "bind.startService.Exception", t);
        }
        try {
            // A false return resets the state to NO_CONNECTION, so a later bind call tries again.
            boolean bindSuccess = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            KwLogger.error("BaseServiceConnection", "bindSuccess :" + bindSuccess + ",this:" + this);
            if (!bindSuccess) {
                state = State.NO_CONNECTION;
            }
        } catch (Throwable t) {
            state = State.NO_CONNECTION;
            KwLogger.errorWithThrowable("BaseServiceConnection", "bind.bindService.Exception", t);
        }
    }

    protected abstract Class<? extends BaseService> getServiceClass();

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * @see Context#unbindService(ServiceConnection)
     */
    public void unbind(Context context) {
        // When not bound there is nothing to undo, which also keeps a repeated unbind from calling
        // unbindService again.
        if (state == State.NO_CONNECTION) {
            KwLogger.error("BaseServiceConnection", "不用unbind NO_CONNECTION");
            return;
        }
        KwLogger.error("BaseServiceConnection", "unbind state : " + state.name());
        // The state is reset before unbinding, so it ends at NO_CONNECTION even if unbindService
        // or stopService throws; both exceptions are swallowed.
        state = State.NO_CONNECTION;
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        final Intent intent = new Intent(context, getServiceClass());
        try {
            context.stopService(intent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        state = State.CONNECTED;
        if (!callbacks.isEmpty()) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onConnected();
            }
            // Clearing after the loop means each listener fires once; a later bind must pass its
            // listener again.
            callbacks.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        state = State.NO_CONNECTION;
    }
}
