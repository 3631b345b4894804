/*
 * Logs in with a user name and password over HTTP. login validates and URL-encodes the
 * credentials, builds the request URL natively and wraps the listener in a
 * LoginHandlerListenerTimeoutProxy. It then runs a GET on the IO dispatcher inside a
 * CancellableAction; onComplete stops the timeout and hands the HttpResult to a
 * LoginResultHandler, whose outcome reaches the listener through the proxy. loginAction and
 * timeoutProxy are shared by login, the timeout lambda, onComplete and cancel, and each new login
 * cancels the previous ones before replacing them.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.NativeStringBridge
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMessageHelper
import codec.StringCodec
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NPLoginHandler(private val userInfo: UserInfo) : LoginHandler {
    private val loginType = 2
    private var cancelled = false
    private var loginAction: CancellableAction<HttpResult>? = null
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null
    override fun login(listener: UserInfoCallback) {
        KwLogger.debug(TAG, "LOGIN---NPLoginHandler-login()")
        var name = userInfo.userName
        var psw = userInfo.password
        // Only non-empty fields are encoded; an empty or null field keeps its raw value, so the
        // emptiness check below still rejects it.
        if (!TextUtils.isEmpty(userInfo.userName)) {
            name = URLEncoder.encode(userInfo.userName)
        }
        if (!TextUtils.isEmpty(userInfo.password)) {
            // The password goes through StringCodec.encode and then URL encoding; the user name
            // gets only URL encoding.
            psw = URLEncoder.encode(StringCodec.encode(userInfo.password))
        }
        // This failure is reported twice: as a broadcast login message with the PARAMERROR code,
        // and as a direct listener call with token "0" and no result handler. No timeout or
        // request is started.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            KwLogger.debug(TAG, "LOGIN---NPLoginHandler-login-登录参数错误")
            val errorCode: LoginErrorCode = LoginErrorCode.PARAMERROR
            UserInfoMessageHelper.sendOnLoginMessage(false, errorCode.description + " " + loginType + "-登录参数错误", errorCode.code)
            listener.onResult(false, "$loginType-登录参数错误", "0", null)
            return
        }
        // Spaces are stripped from the device model before it goes into the URL, e.g. "Pixel 7"
        // becomes "Pixel7".
        val phoneModel = if (Build.MODEL.contains(" ")) Build.MODEL.replace(" ".toRegex(), "") else Build.MODEL
        val url = NativeStringBridge.genNPLoginUrl(name, psw, phoneModel)
        if (TextUtils.isEmpty(url)) {
            KwLogger.debug(TAG, "LOGIN---NPLoginHandler-login-url-empty")
            val errorCode: LoginErrorCode = LoginErrorCode.PARAMERROR
            UserInfoMessageHelper.sendOnLoginMessage(false, errorCode.description + " " + loginType + "-登录参数错误-无法构建url", errorCode.code)
            listener.onResult(false, "$loginType-登录参数错误-无法构建url", "0", null)
            return
        }
        // The cancel check comes after validation, so a cancelled handler with bad input still
        // reports the parameter error.
        if (cancelled) {
            // 已取消
            KwLogger.debug(TAG, "LOGIN---NPLoginHandler-login-before-cancel")
            return
        }
        // A proxy left from an earlier login is stopped before it is replaced, so its timeout
        // cannot fire for this attempt.
        if (timeoutProxy != null) {
            timeoutProxy?.stopTimeoutCheck()
        }
        // On timeout this lambda cancels the pending request and broadcasts an HTTPERROR message.
        timeoutProxy = LoginHandlerListenerTimeoutProxy(listener) {
            KwLogger.debug(TAG, "LOGIN---NPLoginHandler-login-timeout " +
                    "isActionRunning:" + (loginAction?.isActive() == true))
            loginAction?.cancel()
            val errorCode: LoginErrorCode = LoginErrorCode.HTTPERROR
            UserInfoMessageHelper.sendOnLoginMessage(false, errorCode.description, errorCode.code)
        }
        timeoutProxy?.tag = TAG
        timeoutProxy?.startTimeoutCheck()
        // Any earlier request is cancelled before a new CancellableAction replaces it.
        loginAction?.cancel()
        // make request
        loginAction = CancellableAction<HttpResult>()
        loginAction?.doAction {
            withContext(Dispatchers.IO) {
                val httpClient = HttpClient()
                // The client timeout is 10000 ms. The CGI log record is sent for each completed
                // GET, before onComplete checks for cancellation.
                httpClient.setTimeout(10000)
                val result = httpClient.syncGet(url)
                CgiLogSender.send(CgiLogSender.CgiLogBuilder("LOGIN").setHttpResult(result).setLoginMode(loginType))
                result
            }
        }?.onComplete = onComplete@{ result, isCancelled ->
            if (timeoutProxy != null) {
                // The timeout is stopped first, whether the request finished or was cancelled.
                timeoutProxy?.stopTimeoutCheck()
            }
            // A cancelled action reports nothing to the listener.
            if (isCancelled) {
                // 已取消
                KwLogger.debug(TAG, "LOGIN---NPLoginHandler-cancel login")
                return@onComplete
            }
            // Unlike the JSON handler, the result goes through timeoutProxy rather than straight
            // to the listener. If cancel() has already set timeoutProxy to null, the safe call
            // skips delivery.
            val loginResultHandler: LoginResultHandler = object : LoginResultHandler(userInfo, loginType) {
                override fun onLoginResult(success: Boolean, errorMsg: String?, token: String?) {
                    super.onLoginResult(success, errorMsg, token)
                    val callback = this
                    MessageManager.getInstance().removeSubscriber(object : MessageManager.MessageSubscriber() {
                        override fun call() {
                            timeoutProxy?.onResult(success, errorMsg, token, callback)
                        }
                    })
                }
            }
            KwLogger.debug(TAG, "LOGIN---NPLoginHandler-parse")
            loginResultHandler.parseResult(result)
        }
    }

    /**
     * Marks the handler as cancelled, cancels and clears the request, and stops and clears the
     * timeout. cancelled is never reset, so any later login stops at the cancel check after
     * validation.
     */
    override fun cancel() {
        cancelled = true
        loginAction?.cancel()
        loginAction = null
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = null
        KwLogger.debug(TAG, "LOGIN---NPLoginHandler-cancel()")
    }

    companion object {
        private const val TAG = "NPLoginHandler"
    }
}
