/*
 * Holds back dialogs aimed at MainActivity while it isn't resumed, and shows them once it resumes.
 * Before showing, callers ask canDialogShow; a false answer means the dialog has been queued.
 * registerLifecycleCallbacks must be installed on the Application so that the resumed flag follows
 * MainActivity and the queue gets flushed. cancelDialog and dismissDialog take a dialog out of the
 * queue so it won't pop up later.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.ui.MainActivity

object DialogShowHelper {

    /**
     * Stays false until MainActivity first resumes, so dialogs shown against it before then are
     * queued.
     */
    private var mainActivityResumed = false
    /**
     * A set, so the same dialog queued twice is shown only once.
     */
    private val pendingDialogs = hashSetOf<Dialog>()

    fun getPendingDialogs(): HashSet<Dialog> = pendingDialogs

    // Dialog wraps the activity it was built with in a ContextThemeWrapper; ownerActivity stays
    // null because BaseDialog never sets it.
    private fun ownerOf(dialog: Dialog): Activity? = (dialog.context as? ContextWrapper)?.baseContext as? Activity

    private fun setMainActivityResumed(resumed: Boolean) {
        mainActivityResumed = resumed
    }

    @JvmStatic
    fun canDialogShow(context: Context,dialog:Dialog): Boolean {
        // Only MainActivity contexts are gated. Any other context gets true, whatever the resumed
        // flag says.
        if (context is MainActivity && !mainActivityResumed) {
            pendingDialogs.add(dialog)
            KwLogger.debug("FixMainActivityDialogShowHelper", "canDialogShow-[false]-add-size:${pendingDialogs.size}")
            return false
        }
        KwLogger.debug("FixMainActivityDialogShowHelper", "canDialogShow-[true]-size:${pendingDialogs.size}")
        return true
    }

    @JvmStatic
    fun cancelDialog(context: Context,dialog:Dialog) {
        pendingDialogs.remove(dialog)
        KwLogger.debug("FixMainActivityDialogShowHelper", "cancelDialog-dialog:$dialog size:${pendingDialogs.size}")
    }

    @JvmStatic
    fun dismissDialog(context: Context,dialog:Dialog) {
        pendingDialogs.remove(dialog)
        KwLogger.debug("FixMainActivityDialogShowHelper", "dismissDialog-dialog:$dialog size:${pendingDialogs.size}")
    }

    @JvmStatic
    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is MainActivity) {
                    setMainActivityResumed(true)
                    KwLogger.debug("FixMainActivityDialogShowHelper", "MainActivity-onActivityResumed-size:${getPendingDialogs().size}")
                    // A dialog whose owner can't be found (null) is still shown, because null !=
                    // true. Only dialogs whose owner is known to be destroyed are skipped.
                    getPendingDialogs().forEach { dialog ->
                        if (ownerOf(dialog)?.isDestroyed != true) {
                            dialog.show()
                        }
                    }
                    // Cleared after the loop, which also drops the skipped dialogs instead of
                    // keeping them for a later resume.
                    getPendingDialogs().clear()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity is MainActivity) {
                    // Once paused, new MainActivity dialogs wait for the next resume.
                    setMainActivityResumed(false)
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainActivity) {
                    // Removes only dialogs that belong to this destroyed instance; dialogs queued
                    // for another MainActivity instance stay.
                    getPendingDialogs().removeAll { ownerOf(it) === activity }
                }
            }
        })
    }
}
