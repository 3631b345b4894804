/*
 * Wraps RemoteService, logging the bind, start-command and destroy callbacks under TAG and then
 * delegating each one unchanged to the parent. The returned binder and start mode are therefore
 * those of RemoteService.
 */
package cn.zenrevik.service.remote

import android.content.Intent
import android.os.IBinder
import cn.zenrevik.base.log.KwLogger

class PlayService : RemoteService() {

    companion object {
        const val TAG = "PlayService"
    }

    override fun onBind(intent: Intent?): IBinder? {
        KwLogger.debug(TAG, "onBind")
        return super.onBind(intent)
    }

    override fun onDestroy() {
        KwLogger.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        KwLogger.debug(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

}
