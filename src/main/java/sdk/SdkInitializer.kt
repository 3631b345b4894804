package sdk

import android.app.Application
import app.sdk.KwSdk
import cn.zenrevik.base.log.KwLogger

/**
 * Start-up step of the SDK build (network features off): AppDelegate calls it once in the main
 * process. The host app gives its ids through KwSdk.init; this starts the SDK's services.
 */
object SdkInitializer {
    fun init(application: Application) {
        KwLogger.info("SdkInitializer", "init in " + application.packageName)
        KwSdk.start()
    }
}
