package app.hooks2

import android.content.Intent

/**
 * 媒体会话服务收到启动命令时交给定制方处理（例如车机按键路由）。
 */
interface RouteConfig {
    fun onStartCommand(intent: Intent?, flags: Int, startId: Int)
}
