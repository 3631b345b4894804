/*
 * Routes a dialog button callback through a singleton handler that either lets the patch proxy
 * consume it or runs the supplied default action. The impl offers dialog, which and superAction to
 * the proxy. If the proxy does not handle the call, the impl passes itself to
 * DialogActionHandlerUtils.handleDialogActionDefault, where a second bit and proxy get a chance
 * before superAction runs.
 */
package app.hooks2

import android.content.DialogInterface
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

/**
 * Declared as a fun interface, so a single lambda can implement handleDialogAction; the holder's
 * impl is an ordinary object.
 */
fun interface DialogActionHandler {
    fun handleDialogAction(dialog: DialogInterface, which: Int, superAction: () -> Unit)

    companion object DialogActionHandlerHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : DialogActionHandler {
            override fun handleDialogAction(dialog: DialogInterface, which: Int, superAction: () -> Unit) {
                val switches1 = SwordSwitches.switches1
                // Both stages read byte 998 but test different bits (3 here, 6 in the default), so
                // the two interception points switch independently.
                if (switches1 != null && (switches1[998].toInt() shr 3 and 1) > 0 &&
                    SwordProxy.proxyMoreArgs(arrayOf<Any?>(dialog, which, superAction), this, 7988).isSupported
                ) {
                    return
                }
                DialogActionHandlerUtils.handleDialogActionDefault(this, dialog, which, superAction)
            }
        }

        fun getInstance(): DialogActionHandler = impl
    }

    object DialogActionHandlerUtils {
        fun handleDialogActionDefault(handler: DialogActionHandler, dialog: DialogInterface, which: Int, superAction: () -> Unit) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[998].toInt() shr 6 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(handler, dialog, which, superAction), null, 7991).isSupported
            ) {
                return
            }
            // dialog and which only reach the proxies; this fallback ignores them and just invokes
            // superAction.
            superAction()
        }
    }
}
