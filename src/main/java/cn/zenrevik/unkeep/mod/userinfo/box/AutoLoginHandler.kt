/*
 * Builds an auto-login request from the stored UserInfo account, the app uid and the device model,
 * sends it as a GET on the IO dispatcher, and hands the response to a LoginResultHandler. login()
 * prepares the URL, then runs the request through a CancellableAction whose onComplete either logs
 * a cancel or parses the result. login() and cancel() share the cancelled flag and pendingLogin,
 * so a cancel stops the running request and also blocks later logins on this instance. loginMode
 * is read when the request is logged and when the result handler is built.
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
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NativeStringBridge
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback
import codec.StringCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class AutoLoginHandler(private val userInfo: UserInfo) : LoginHandler {
    private var loginMode: Int = 1
    private var pendingLogin: CancellableAction<HttpResult>? = null // 要登陆的时候进行取消
    private var cancelled: Boolean = false

    override fun login(listener: UserInfoCallback) {
        val name = userInfo.userName
        val pass = userInfo.password
        // Null or empty values pass through unencoded; only non-empty ones are URL-encoded, and
        // the password goes through StringCodec first.
        val encodedName = if (TextUtils.isEmpty(name)) name else URLEncoder.encode(name)
        val encodedPass = if (TextUtils.isEmpty(pass)) pass else URLEncoder.encode(StringCodec.encode(pass))
        var uid = AppInfo2.getAppUid()
        // A missing app uid is sent as "0".
        if (TextUtils.isEmpty(uid)) {
            uid = "0"
        }
        var mobileModel = Build.MODEL
        // Every space is stripped, so a model "Pixel 7 Pro" is sent as "Pixel7Pro".
        if (mobileModel.contains(" ")) {
            mobileModel = mobileModel.replace(" ".toRegex(), "")
        }
        val url: String = NativeStringBridge.buildAutoLoginUrl(
            userInfo.uid,
            userInfo.sessionId,
            encodedName,
            encodedPass,
            uid,
            mobileModel
        )
        // cancel() sets this flag and nothing here clears it, so any login after a cancel returns
        // without calling the listener.
        if (cancelled) {
            KwLogger.info("AutoLoginHandler", "LOGIN---AutoLoginHandler-beforeDo-cancel")
            return
        }
        // Only the newest request stays live; a previous one still running is cancelled first.
        if (pendingLogin != null) pendingLogin!!.cancel()
        pendingLogin = CancellableAction()
        pendingLogin!!.doAction {
            withContext(Dispatchers.IO) {
                val httpClient = HttpClient()
                httpClient.setTimeout((10 * 1000).toLong())
                val httpResult = httpClient.syncGet(url)
                CgiLogSender.send(
                    CgiLogSender.CgiLogBuilder("LOGIN")
                        .setHttpResult(httpResult)
                        .setLoginMode(loginMode)
                )
                // Returned from the IO context so onComplete receives the result.
                httpResult
            }
        }.onComplete = { httpResult, cancel ->
            if (cancel) {
                KwLogger.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler cancel login")
            } else {
                // Built at completion time, so it uses the loginMode current then, not when
                // login() was called.
                val parseListener: LoginResultHandler = object : LoginResultHandler(
                    userInfo,
                    loginMode
                ) {

                    override fun onLoginResult(
                        login: Boolean,
                        errno: String?,
                        errMsg: String?
                    ) {
                        super.onLoginResult(login, errno, errMsg)
                        val resultHandler = this
                        MessageManager.getInstance().removeSubscriber(object : MessageManager.MessageSubscriber() {
                            override fun call() {
                                listener.onResult(login, errno, errMsg, resultHandler)
                            }
                        })
                    }
                }
                KwLogger.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler parseResult")
                parseListener.parseResult(httpResult)
            }
        }
    }

    override fun cancel() {
        cancelled = true
        if (pendingLogin != null) {
            pendingLogin!!.cancel()
            pendingLogin = null
        }
        KwLogger.debug("AutoLoginHandler", "LOGIN---AutoLoginHandler cancel()")
    }

    /**
     * Affects any request whose logging or result handling runs after this call.
     */
    fun updateLoginMode(mode: Int) {
        loginMode = mode
    }

    companion object
}
