package cn.zenrevik.service;

import android.app.Service;
import android.content.Intent;

import cn.zenrevik.base.log.KwLogger;

/**
 * Base of the app's own services that BaseServiceConnection starts and binds. The services stay
 * started until stopped (START_STICKY), so a bound client can rebind after it let go.
 */
public abstract class BaseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KwLogger.debug(getClass().getSimpleName(), "onStartCommand " + startId);
        return START_STICKY;
    }
}
