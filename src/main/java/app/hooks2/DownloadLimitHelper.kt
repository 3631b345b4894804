/*
 * Decides whether a download-limit notice may be shown, shows it as a confirm dialog, and builds a
 * rounded-corner image transformation, each behind the same two-stage interception. A call on
 * getInstance() first meets a switch bit and proxy in the impl, then a second bit and proxy in
 * DownloadLimitUtils, and only then the real behaviour. That behaviour is ActivityUtils.isValid
 * for the check, a RadiusBitmapTransformation for the loader and DialogUtils.showConfirmDialog for
 * the notice. The dialog's button goes through onDialogClick to dismissDialog, which can also be
 * intercepted before it dismisses.
 */
package app.hooks2

import android.app.Activity
import android.content.DialogInterface
import cn.zenrevik.base.imageloader.glide.KuwoBitmapTransformation
import cn.zenrevik.base.imageloader.glide.RadiusBitmapTransformation
import cn.zenrevik.base.util.ActivityUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccasvip.R
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

interface DownloadLimitHelper {
    fun shouldShowDialog(activity: Activity?): Boolean

    fun showDownloadLimitDialog(activity: Activity?)

    fun createGlideLoader(radius: Int): KuwoBitmapTransformation

    companion object DownloadLimitHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : DownloadLimitHelper {
            override fun shouldShowDialog(activity: Activity?): Boolean {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[996].toInt() shr 6 and 1) > 0) {
                    // Value-returning members must take the proxy's answer. result.result is cast
                    // directly, so a proxy that reports support but returns a non-Boolean would
                    // throw ClassCastException here.
                    val result = SwordProxy.proxyOneArg(activity, this, 7975)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return DownloadLimitUtils.shouldShow(this, activity)
            }

            override fun createGlideLoader(radius: Int): KuwoBitmapTransformation {
                val switches1 = SwordSwitches.switches1
                // When the bit is set but the proxy reports no support, control falls through to
                // the default, the same as when the bit is clear.
                if (switches1 != null && (switches1[997].toInt() shr 7 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(radius, this, 7984)
                    if (result.isSupported) {
                        return result.result as KuwoBitmapTransformation
                    }
                }
                return DownloadLimitUtils.createLoader(this, radius)
            }

            override fun showDownloadLimitDialog(activity: Activity?): Unit {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[998].toInt() shr 1 and 1) > 0 &&
                    SwordProxy.proxyOneArg(activity, this, 7986).isSupported
                ) {
                    return
                }
                DownloadLimitUtils.showLimitDialog(this, activity)
            }
        }

        fun getInstance(): DownloadLimitHelper = impl
    }

    object DownloadLimitUtils {
        fun shouldShow(helper: DownloadLimitHelper, activity: Activity?): Boolean {
            val switches1 = SwordSwitches.switches1
            // Second interception point: here the helper travels inside the argument array and the
            // instance slot is null.
            if (switches1 != null && (switches1[997].toInt() shr 6 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(helper, activity), null, 7983)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            // Without interception, the answer is whatever ActivityUtils.isValid reports for the
            // activity, including a null one.
            return ActivityUtils.isValid(activity)
        }

        fun createLoader(helper: DownloadLimitHelper, radius: Int): KuwoBitmapTransformation {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[998].toInt() shr 2 and 1) > 0) {
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(helper, radius), null, 7987)
                if (result.isSupported) {
                    return result.result as KuwoBitmapTransformation
                }
            }
            // Built with the application instance from KwApp rather than the activity; radius is
            // passed through unchanged.
            return RadiusBitmapTransformation(KwApp.getInstance(), radius)
        }

        fun showLimitDialog(helper: DownloadLimitHelper, activity: Activity?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[998].toInt() shr 5 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(helper, activity), null, 7990).isSupported
            ) {
                return
            }
            // A null activity returns quietly here, after the proxy check, so the proxy still sees
            // calls with a null activity.
            val activity = activity ?: return
            // Title, message and button text come from string resources through the application
            // instance, and the single button's listener routes to onDialogClick.
            DialogUtils.showConfirmDialog(
                activity,
                KwApp.getInstance().getString(R.string.dialog_title),
                KwApp.getInstance().getString(R.string.download_limit_tips),
                KwApp.getInstance().getString(R.string.i_know),
                DialogInterface.OnClickListener { dialog, which ->
                    onDialogClick(dialog, which)
                },
            )
        }

        /**
         * Public click entry that delegates to the private dismissDialog, where the interception
         * sits.
         */
        fun onDialogClick(dialog: DialogInterface, which: Int) {
            dismissDialog(dialog, which)
        }

        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[999].toInt() shr 1 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(dialog, which), null, 7994).isSupported
            ) {
                return
            }
            // Fallback dismisses the dialog whichever button was pressed; which only reaches the
            // proxy.
            dialog.dismiss()
        }
    }
}
