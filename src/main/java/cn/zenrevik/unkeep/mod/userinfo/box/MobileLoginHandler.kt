/*
 * Performs a phone-number login by building a URL from the stored username, password and token,
 * fetching it over HTTP on the IO dispatcher and parsing the response. Each login call replaces
 * any earlier timeout proxy and CancellableAction, so the fields track only the newest request.
 * The proxy's 10-second timeout cancels the running action and broadcasts an HTTP error. The
 * action's completion stops that timeout and, unless cancelled, parses the result and forwards it
 * through the proxy. cancel() sets a flag and clears both the action and the proxy.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.text.TextUtils
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.NativeStringBridge
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.open.inner.ErrorCode
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMessageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MobileLoginHandler(private val userInfo: UserInfo) : LoginHandler {
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null

    private var loginAction: CancellableAction<HttpResult>? = null

    /**
     * Set only by cancel() and never cleared, so after cancel() any later login with valid
     * parameters returns without calling the listener.
     */
    private var cancelled = false

    override fun login(listener: UserInfoCallback) {
        KwLogger.debug("MobileLoginHandler", "LOGIN---MobileLoginHandler-login()")
        val userName = userInfo.username
        val password = userInfo.password
        val token = userInfo.token
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(token)) {
            val url = NativeStringBridge.buildLoginUrl(userName, password, token)
            // An empty URL is treated as a parameter error: the listener gets code "0", while the
            // broadcast message carries PARAMERROR's code.
            if (TextUtils.isEmpty(url)) {
                KwLogger.info("MobileLoginHandler", "LOGIN---MobileLoginHandler-url-empty")
                listener.onResult(false, "LOGIN_TYPE_LOGIN_MOBILE-url-empty", "0", null as LoginResultHandler?)
                val errorCode = ErrorCode.LoginErrorCode.PARAMERROR
                UserInfoMessageHelper.sendOnLoginMessage(false, errorCode.description, errorCode.code)
                return
            }
            if (cancelled) {
                KwLogger.info("MobileLoginHandler", "LOGIN---MobileLoginHandler-beforeDo-cancel")
                return
            }
            // The old proxy's timeout action reads the loginAction field when it fires, so leaving
            // its timer running would cancel the new request.
            timeoutProxy?.stopTimeoutCheck()
            timeoutProxy = LoginHandlerListenerTimeoutProxy(listener) {
                KwLogger.debug(
                    "MobileLoginHandler",
                    "LOGIN---MobileLoginHandler-login-timeout isActionRunning:${loginAction?.isActive() == true}"
                )
                loginAction?.cancel()
                val err = ErrorCode.LoginErrorCode.HTTPERROR
                UserInfoMessageHelper.sendOnLoginMessage(false, err.description, err.code)
            }.apply {
                tag = "MobileLoginHandler"
                startTimeoutCheck()
            }
            // Cancels any earlier request before loginAction is pointed at the new one.
            loginAction?.cancel()
            val action = CancellableAction<HttpResult>()
            loginAction = action
            action.doAction {
                withContext(Dispatchers.IO) {
                    HttpClient().apply {
                        // The HTTP timeout equals the proxy's 10 s, so either the client or the
                        // proxy may end a stalled request first.
                        setTimeout(10000L)
                    }.syncGet(url).also { r ->
                        CgiLogSender.send(
                            CgiLogSender.CgiLogBuilder("LOGIN")
                                .setHttpResult(r)
                                .setLoginMode(6)
                        )
                    }
                }
            }.onComplete = onComplete@{ r: HttpResult, wasCancelled: Boolean ->
                timeoutProxy?.stopTimeoutCheck()
                // A cancelled run delivers nothing here; if the proxy's timeout caused the cancel,
                // it has already reported failure to the listener.
                if (wasCancelled) {
                    KwLogger.info("MobileLoginHandler", "LOGIN---MobileLoginHandler-cancel")
                    return@onComplete
                }
                KwLogger.info("MobileLoginHandler", "LOGIN---MobileLoginHandler-parse")
                // The 6 passed here matches the login mode set in the CGI log for this request.
                val helper = object : LoginResultHandler(userInfo, 6) {
                    override fun onLoginResult(success: Boolean, message: String?, code: String?) {
                        super.onLoginResult(success, message, code)
                        val poster = this
                        MessageManager.getInstance().removeSubscriber(object : MessageManager.MessageSubscriber() {
                            override fun call() {
                                // timeoutProxy is read when the subscriber runs, so if cancel()
                                // has set it to null the result is dropped. Passing poster gives
                                // the listener the handler that parsed the response.
                                timeoutProxy?.onResult(success, message, code, poster)
                            }
                        })
                    }
                }
                helper.parseResult(r)
            }
            return
        }
        KwLogger.info("MobileLoginHandler", "LOGIN---MobileLoginHandler-params-error")
        // Reached when username, password or token is empty, and reported the same way as an empty
        // URL.
        listener.onResult(false, "LOGIN_TYPE_LOGIN_MOBILE-" + "登录参数错误", "0", null as LoginResultHandler?)
        val errorCode = ErrorCode.LoginErrorCode.PARAMERROR
        UserInfoMessageHelper.sendOnLoginMessage(false, errorCode.description, errorCode.code)
    }

    override fun cancel() {
        // cancel() stops the timer without calling the listener, so a cancelled login produces no
        // callback at all.
        cancelled = true
        loginAction?.cancel()
        loginAction = null
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = null
        KwLogger.debug("MobileLoginHandler", "LOGIN---MobileLoginHandler-cancel()")
    }
}
