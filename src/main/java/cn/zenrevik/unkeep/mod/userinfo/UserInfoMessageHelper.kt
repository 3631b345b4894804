/*
 * Provides static helpers that pass login, login-result and logout outcomes to MessageManager,
 * plus one that shows an account-cancelled toast. Each send method registers an anonymous
 * TypedMessageSubscriber<ErrorListener> under MessageType.emptyType through addObserver. That
 * subscriber's call() forwards the captured arguments to a method on ob.
 */
package cn.zenrevik.unkeep.mod.userinfo

import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import listener.ErrorListener
import app.core.ToastHelper

object UserInfoMessageHelper {

    @JvmStatic
    fun sendLoginMessage(isSuc: Boolean, msg: String) {
        MessageManager.getInstance().addObserver(MessageType.emptyType, object : MessageManager.TypedMessageSubscriber<ErrorListener>() {
            override fun call() {
                // isSuc and msg are the values captured when sendLoginMessage was invoked, not
                // values read when call() runs.
                ob.onFailed(isSuc, msg)
            }
        })
    }

    @JvmStatic
    fun sendOnLoginMessage(isSuc: Boolean, msg: String, retErrType: String) {
        KwLogger.debug("UserInfoMessageHelper", "sendOnLoginMessage-kuwoApp-isSuc:$isSuc")
        MessageManager.getInstance().addObserver(MessageType.emptyType, object : MessageManager.TypedMessageSubscriber<ErrorListener>() {
            override fun call() {
                ob.onResult(isSuc, msg, retErrType)
            }
        })
    }

    @JvmStatic
    fun sendLogout(code: Int) {
        MessageManager.getInstance().addObserver(MessageType.emptyType, object : MessageManager.TypedMessageSubscriber<ErrorListener>() {
            override fun call() {
                // The success flag is always true and the message text is fixed; only code varies
                // between calls.
                ob.onRequestResult(true, "登出成功", code)
            }
        })
    }

    @JvmStatic
    fun showAccountCancelled() {
        // Shows a fixed short toast directly, without going through MessageManager.
        ToastHelper.showShortToast("当前账号在其他设备已注销")
    }
}
