package env

import android.content.Context
import android.os.Process

/**
 * Tells whether this app runs as a proxy package: hosted inside another app (a cloning or
 * virtual-space container) instead of installed on its own. Crash reports carry the answer.
 */
object ProxyDetector {

    /**
     * True when the app's data folder is not named after its package, or when its uid is shared
     * with another package, as happens inside such a container.
     */
    fun isProxyPackage(context: Context): Boolean {
        return try {
            val packageName = context.packageName
            val dataDir = context.applicationInfo.dataDir ?: return false
            if (!dataDir.trimEnd('/').endsWith("/$packageName")) {
                return true
            }
            val packages = context.packageManager.getPackagesForUid(Process.myUid())
            packages != null && packages.any { it != packageName }
        } catch (e: Exception) {
            false
        }
    }
}
