/*
 * Bound service that gives every client the same AIDL binder, taken from the customizer in
 * CustomizerHolder when the service object is created.
 */
package cn.zenrevik.autosdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.hooks.CustomizerHolder;

public class AutoSdkService extends Service {

    /**
     * Fetched during field initialization, so CustomizerHolder.customizer must be set before the
     * system creates this service.
     */
    private final AutoSdkAidlInterface.Stub binder = CustomizerHolder.customizer.getAutoSdkClient();

    public AutoSdkService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
