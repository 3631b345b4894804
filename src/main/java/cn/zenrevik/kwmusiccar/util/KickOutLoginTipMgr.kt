/*
 * Queues a login-lost tip when a logout is observed and shows it once an activity is available.
 * registerListener subscribes the observer, which turns the logout result code into a tip message.
 * flushPendingTip shows the tip only when both a message and an attached activity exist; otherwise
 * the tip waits for the next attach. After the tip dialog, the privilege dialog is opened on the
 * same activity.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity

import cn.zenrevik.base.util.MainThreadUtil
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import login.LoginObserver

object KickOutLoginTipMgr {

    private var tipMessage: String? = null
    private var currentActivity: Activity? = null
    private val loginListener =
        object : LoginObserver() {
            override fun onLogout(success: Boolean, message: String?, result: Int) {
                // Codes 2 and 3 give the expired-login tip and 111 the deleted-account tip; any
                // other code clears a pending tip, so an unshown earlier tip is dropped.
                if (result == 2) {
                    tipMessage = "您的登录信息失效了，请重新登录"
                } else if (result == 111) {
                    tipMessage = "账号已注销，请重新登录"
                } else if (result == 3) {
                    tipMessage = "您的登录信息失效了，请重新登录"
                } else {
                    tipMessage = null
                }
                flushPendingTip()
            }
        }

    private fun flushPendingTip() {
        val tip = tipMessage ?: return
        val activity = currentActivity ?: return
        // The message is cleared before the dialog opens, so a later attach or logout cannot show
        // it a second time.
        tipMessage = null
        DialogUtils.showDialogThenRun(
            activity,
            "示例音乐提示",
            tip,
            { showKickOutDialogNow(activity) }
        )
    }

    private fun showKickOutDialogNow(activity: Activity) {
        DialogUtils.showPrivilegeDialog(activity)
    }

    fun attach(activity: Activity) {
        MainThreadUtil.logLazy { "KickOutLoginTipMgr#attach() must run in mainThread" }
        currentActivity = activity
        flushPendingTip()
    }

    fun detach(activity: Activity) {
        MainThreadUtil.logLazy { "KickOutLoginTipMgr#detach() must run in mainThread" }
        // The activity is cleared only when it matches, so a late detach from an old activity does
        // not discard a newer one that is already attached.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    fun registerListener() {
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginListener)
    }

    @JvmStatic
    fun showKickOutDialog(activity: Activity) = showKickOutDialogNow(activity)
}
