/*
 * Supplies the Resources used to turn dp values into pixels. A Resources given to setResources is
 * held only weakly. While it is still reachable, it decides the scale for dpToPx. Once it is
 * collected, the getter falls back to the top activity's resources and then to the application's.
 * Each member first checks a SwordSwitches bit, and when SwordProxy reports the call as supported
 * it returns the proxy's result instead.
 */
package app.display

import android.content.res.Resources
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.util.AppActivityManager
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import java.lang.ref.WeakReference

/**
 * 用于取得当前应该使用的 Resources 以动态转换配置上操作的 DP 值
 */
object ResourceProvider {
    private var resourcesRef: WeakReference<Resources> = WeakReference(null)

    val resources: Resources
        get() {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1064].toInt() shr 1 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(null, this, 8514)
                if (proxyResult.isSupported) return proxyResult.result as Resources
            }
            val resources = resourcesRef.get()
            return resources ?:
            AppActivityManager.getInstance().topActivity?.resources ?:
            KwApp.getInstance().resources
        }

    fun dpToPx(dp: Float): Int {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1063].toInt() shr 6 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(dp, this, 8511)
            if (proxyResult.isSupported) return proxyResult.result as Int
        }
        val scaleFactor = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (dp * scaleFactor + 0.5f).toInt()
    }

    fun setResources(resources: Resources) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1063].toInt() shr 0 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(resources, this, 8505)
            if (proxyResult.isSupported) return
        }
        resourcesRef = WeakReference(resources)
    }
}
