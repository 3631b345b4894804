package cn.zenrevik.service.remote;

import android.app.Service;
import android.os.IBinder;

/**
 * The running play service as the code inside it sees it: its binder (the remote play interface)
 * and a way to stop it. {@link RemoteService} registers itself when it is created.
 */
public final class RemoteServiceWrap {
    private static volatile RemoteServiceWrap instance;

    private final Service service;
    private final IBinder binder;

    private RemoteServiceWrap(Service service, IBinder binder) {
        this.service = service;
        this.binder = binder;
    }

    static void attach(Service service, IBinder binder) {
        instance = new RemoteServiceWrap(service, binder);
    }

    static void detach(Service service) {
        RemoteServiceWrap current = instance;
        if (current != null && current.service == service) {
            instance = null;
        }
    }

    /** The running play service, or null while none runs. */
    public static RemoteServiceWrap getInstance() {
        return instance;
    }

    public IBinder getIBinder() {
        return binder;
    }

    public void stopSelf() {
        service.stopSelf();
    }
}
