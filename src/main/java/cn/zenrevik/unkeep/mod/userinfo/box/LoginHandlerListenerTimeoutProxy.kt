/*
 * Wraps a UserInfoCallback so that only one outcome reaches it: either the real login result, or a
 * failure with message "timeOut" and the HTTP error code if no result arrives within 10 seconds of
 * startTimeoutCheck. Both paths check and then set the shared isCalled flag, so whichever runs
 * first wins and the other is only logged. The timeout is posted on a Handler bound to the main
 * looper. The log text in onResult and in both check methods states that they must run on the main
 * thread.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.MainThreadUtil
import cn.zenrevik.open.inner.ErrorCode
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback

internal class LoginHandlerListenerTimeoutProxy(
    private val listener: UserInfoCallback,
    timeoutCallback: () -> Unit
) : UserInfoCallback {

    var tag: String = ""

    /**
     * Set by whichever of onResult or runTimeoutCallback runs first and never reset, so one proxy
     * delivers at most one result and each new login needs a new proxy.
     */
    private var isCalled: Boolean = false

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 请求超时回调
     */
    private val timeoutRunnable = LoginTimeoutRunnable(this, timeoutCallback)

    override fun onResult(
        success: Boolean,
        message: String?,
        code: String?,
        result: LoginResultHandler?
    ) {
        MainThreadUtil.logLazy { "MyHandlerListenerProxy-onResult() must run in MainThread" }
        // A result arriving after the timeout has already reported failure is dropped here.
        if (isCalled) {
            KwLogger.debug(
                "LoginHandlerListenerTimeoutProxy",
                "LOGIN---$tag [normal] callback - called return"
            )
            return
        }
        KwLogger.debug("LoginHandlerListenerTimeoutProxy", "LOGIN---$tag [normal] callback")
        isCalled = true
        listener.onResult(success, message, code, result)
    }

    /**
     * 开始判断是否存在超时
     */
    fun startTimeoutCheck() {
        MainThreadUtil.logLazy { "MyHandlerListenerProxy-startTimeoutCheck() must run in MainThread" }
        KwLogger.debug("LoginHandlerListenerTimeoutProxy", "LOGIN---$tag startTimeoutCheck")
        // The delay is 10000 ms, or 10 s, measured from this call rather than from when the
        // request actually starts.
        handler.postDelayed(timeoutRunnable, 10000L)
    }

    /**
     * 关闭检测超时
     */
    fun stopTimeoutCheck() {
        MainThreadUtil.logLazy { "MyHandlerListenerProxy-cancel() must run in MainThread" }
        KwLogger.debug(
            "LoginHandlerListenerTimeoutProxy",
            "LOGIN---$tag stopTimeoutCheck isCalled:$isCalled"
        )
        // This only removes the pending runnable and leaves isCalled unchanged, so a normal result
        // can still be delivered afterwards.
        handler.removeCallbacks(timeoutRunnable)
    }

    companion object {
        /**
         * The body of the timeout runnable (LoginTimeoutRunnable): runs the owner's timeout action
         * once, unless a result came first.
         */
        @JvmStatic
        fun runTimeoutCallback(proxy: LoginHandlerListenerTimeoutProxy, timeoutCallback: () -> Any?) {
            if (proxy.isCalled) {
                KwLogger.debug(
                    "LoginHandlerListenerTimeoutProxy",
                    "LOGIN---${proxy.tag} [timeout] callback - called return"
                )
                return
            }
            // Set before the owner's action and the listener run, so any later onResult call for
            // this proxy is ignored.
            proxy.isCalled = true
            KwLogger.debug("LoginHandlerListenerTimeoutProxy", "LOGIN---${proxy.tag} [timeout] callback")
            timeoutCallback.invoke()
            // A timeout gives the listener success=false and a null LoginResultHandler, whereas a
            // normal result passes the parser through.
            proxy.listener.onResult(
                false, "timeOut",
                ErrorCode.LoginErrorCode.HTTPERROR.code, null
            )
        }
    }
}
