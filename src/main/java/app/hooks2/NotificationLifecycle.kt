package app.hooks2

import android.content.Context

/**
 * 播放通知的生命周期：init when the app starts, release when it ends.
 */
interface NotificationLifecycle {
    fun init(context: Context)

    fun release()
}
