package cn.zenrevik.kwmusiccar;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * The program's KwApp, in a host that binds services as Android does: Robolectric alone hands a bound
 * connection no component and no binder, so this creates the service the intent names and passes on
 * its own binder, on the main thread.
 */
public class HostKwApp extends KwApp {
    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Class<? extends Service> cls = serviceClass(intent);
            Service service = Robolectric.buildService(cls, intent).create().get();
            connection.onServiceConnected(new ComponentName(this, cls), service.onBind(intent));
        });
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
