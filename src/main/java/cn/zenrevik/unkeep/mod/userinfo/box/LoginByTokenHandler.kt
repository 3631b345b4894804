/*
 * Logs a user in from an app id and token in two HTTP steps. A first GET exchanges the token for a
 * uid and sid, which parseLoginResult turns into a ResultHolder. If that works, a second GET logs
 * in with the uid and sid, and LoginResultHandler judges its response. Both requests run in one
 * CancellableAction on the IO dispatcher, while a LoginHandlerListenerTimeoutProxy wraps the
 * caller's callback. Each outcome is sent both as a login message and to that proxy. The action
 * and proxy fields are shared by login, cancel and the completion callback, so each new login
 * replaces those of the previous one.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import android.os.Build
import android.text.TextUtils
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder
import cn.zenrevik.base.util.CancellableAction
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NativeStringBridge
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageManager.MessageSubscriber
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMessageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 登录方式： 先通过token获取uid和sid，然后再通过uid和sid登录
 */
class LoginByTokenHandler(private val appId: String,
                          private val token: String,
                          private val key: String
) : LoginHandler {

    constructor(appId: String, token: String) : this(appId, token, "")


    /**
     * The action of the current login. It is cancelled and replaced by each new login call and
     * cleared by cancel.
     */
    private var loginAction: CancellableAction<ResultHolder?>? = null

    /**
     * Wraps the caller's callback for the current login. It is read again when the action
     * completes, so after cancel sets it to null those later calls do nothing.
     */
    private var timeoutProxy: LoginHandlerListenerTimeoutProxy? = null

    //登录的来源
    private val source = 8


    /**
     * 登录结果
     */
    class ResultHolder {
        var userInfo: UserInfo? = null
        var httpResult: HttpResult? = null
        var isSuccess: Boolean = false
        var message: String = ""
        var code: String = "0"
    }

    override fun login(listener: UserInfoCallback) {
        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-login")
        // Stops the previous proxy's timer first, so a login it no longer owns cannot time out.
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = LoginHandlerListenerTimeoutProxy(listener) {
            KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-login-timeout isActionRunning:${loginAction?.isActive() == true}")
            // Cancelling makes the action complete with cancel set. That branch only logs, so the
            // message sent here is the one failure report for a timed-out attempt.
            loginAction?.cancel()
            LoginErrorCode.HTTPERROR.let {
                UserInfoMessageHelper.sendOnLoginMessage(false, it.description, it.code)
            }
        }.also {
            it.tag = TAG
        }

        // The timer starts before the request, so its limit covers both HTTP calls and the parsing
        // of the result.
        timeoutProxy?.startTimeoutCheck()

        loginAction?.cancel()

        val action = CancellableAction<ResultHolder?>()
        loginAction = action
        action.doAction {
            // Both requests block, so they run on the IO dispatcher and leave the caller's thread
            // free.
            withContext(Dispatchers.IO) {
                val getTokenUrl = if (TextUtils.isEmpty(key)) {
                    NativeStringBridge.getTokenUrl(appId, token, App.getInstance().isDebugForced)
                } else {
                    NativeStringBridge.getTokenUrlWithKey(appId, token, App.getInstance().isDebugForced)
                }

                KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-login-start getTokenUrl url:$getTokenUrl")
                val httpClient = HttpClient().apply {
                    // Each of the two requests has its own 10000 ms limit.
                    setTimeout(10000L)
                }
                val httpResult = httpClient.syncGet(getTokenUrl)
                // Each request, whether it succeeds or fails, is logged under the same login
                // source.
                CgiLogSender.send(CgiLogBuilder("LOGIN").setHttpResult(httpResult).setLoginMode(source))
                val tokenResultHolder = parseLoginResult(httpResult)

                val userInfo = tokenResultHolder.userInfo
                // parseLoginResult leaves userInfo null on every failure, so this branch keeps the
                // failure code and message it set.
                if (userInfo == null) {
                    tokenResultHolder.isSuccess = false
                } else if (tokenResultHolder.isSuccess) {
                    // An empty app uid is sent as "0".
                    val aduid = AppInfo2.getAppUid()
                    var loginAduid = "0"
                    if (!TextUtils.isEmpty(aduid)) {
                        loginAduid = aduid
                    }
                    var devicename = Build.MODEL
                    // Removes every space from the model name, so "Pixel 7 Pro" is sent as
                    // "Pixel7Pro".
                    if (devicename.contains(" ")) {
                        devicename = Regex(" ").replace(devicename, "")
                    }
                    val loginUrl = NativeStringBridge.buildAutoLoginUrl(userInfo.uid, userInfo.sid, "", "", loginAduid, devicename)
                    // If no login URL can be built, the result fails with PARAMERROR and the
                    // second request is skipped.
                    if (TextUtils.isEmpty(loginUrl)) {
                        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-loginUrl = null")
                        tokenResultHolder.isSuccess = false
                        LoginErrorCode.PARAMERROR.let {
                            tokenResultHolder.message = it.description
                            tokenResultHolder.code = it.code
                        }

                    } else {
                        val loginClient = HttpClient().apply {
                            setTimeout(10000L)
                        }
                        val loginHttpResult = loginClient.syncGet(loginUrl)
                        CgiLogSender.send(CgiLogBuilder("LOGIN").setHttpResult(loginHttpResult).setLoginMode(source))
                        // Here success only means the second request was made. Its response is
                        // judged later by LoginResultHandler.parseResult.
                        tokenResultHolder.isSuccess = true
                        tokenResultHolder.httpResult = loginHttpResult
                        tokenResultHolder.userInfo = userInfo
                        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-login-http-result")
                    }
                }

                // The holder returned here is the resultHolder that onComplete receives.
                tokenResultHolder
            }
        }.onComplete = { resultHolder, cancel ->
            timeoutProxy?.stopTimeoutCheck()
            if (cancel) {
                KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-cancel")
            } else {
                if (resultHolder != null) {
                    if (resultHolder.isSuccess) {
                        // Safe by the ResultHolder rule above: a holder marked as a success always
                        // has userInfo set.
                        val userInfo = resultHolder.userInfo!!

                        // Overrides onLoginResult to pass the outcome to the proxy through a
                        // MessageManager subscriber, not by calling the proxy directly.
                        val resultHandler = object : LoginResultHandler(userInfo, source) {

                            override fun onLoginResult(isSuccess: Boolean, message: String, code: String) {
                                super.onLoginResult(isSuccess, message, code)
                                // Inside the subscriber, `this` would be the subscriber, so the
                                // handler is captured here to be passed to onResult.
                                val finalHandler = this
                                MessageManager.getInstance().addSubscriber(object : MessageSubscriber() {
                                    override fun call() {
                                        timeoutProxy?.onResult( isSuccess, message, code, finalHandler)
                                    }
                                })
                            }

                        }
                        // Must be called before parseResult so the handler has the app id, token
                        // and key while it judges the second response.
                        resultHandler.setInfo(appId, token, key)
                        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder-parse")
                        resultHandler.parseResult(resultHolder.httpResult)

                    } else {
                        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder-code:${resultHolder.code} msg:${resultHolder.message}")
                        // The failure goes out twice: once as a login message and once to the
                        // proxy, with no handler.
                        UserInfoMessageHelper.sendOnLoginMessage(false, resultHolder.message, resultHolder.code)
                        timeoutProxy?.onResult(false, resultHolder.message, resultHolder.code, null)
                    }
                } else {
                    KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-resultHolder is null")
                    LoginErrorCode.HTTPERROR.let {
                        UserInfoMessageHelper.sendOnLoginMessage(false, it.description, it.code)
                    }
                    // The broadcast carries HTTPERROR, while the proxy gets the literal text
                    // "resultHolder is null" with code "0".
                    timeoutProxy?.onResult(false, "resultHolder is null", "0", null)
                }
            }
        }

    }

    /**
     * Clears both fields after stopping them, so a completion that arrives later finds no proxy to
     * report to.
     */
    override fun cancel() {
        loginAction?.cancel()
        loginAction = null
        timeoutProxy?.stopTimeoutCheck()
        timeoutProxy = null
        KwLogger.debug(TAG, "LOGIN---LoginByTokenHandler-cancel()")
    }

    /**
     * Maps the first response to a ResultHolder. A null or non-OK result gives HTTPERROR, an empty
     * body or a parse exception gives TOKENERROR, and a body with no "data" object gives
     * SERVERERROR. A uid of 0 or less gives UIDERROR, and an empty sid gives SIDERROR.
     */
    private fun parseLoginResult(httpResult: HttpResult?): ResultHolder {
        val resultHolder = ResultHolder()

        if (httpResult != null && httpResult.isOk) {
            val json = httpResult.dataToUtf8String()
            // 返回内容含sid，只记录长度
            KwLogger.info(TAG, "LOGIN---LoginByTokenHandler-loginByToken json length:" + json.length)
            if (!TextUtils.isEmpty(json)) {
                try {
                    val jsonObject = JSONObject(json)
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val userInfo = UserInfo()
                        // optInt yields 0 when "uid" is missing or not numeric, which the check
                        // below rejects.
                        userInfo.uid = data.optInt("uid")
                        // optString yields "" when "sid" is missing, which is caught by the empty
                        // check.
                        userInfo.sid = data.optString("sid")
                        if (userInfo.uid <= 0) {
                            resultHolder.isSuccess = false
                            LoginErrorCode.UIDERROR.let {
                                resultHolder.code = it.code
                                resultHolder.message = it.description
                            }

                        } else {
                            if (userInfo.sid.isNullOrEmpty()) {
                                resultHolder.isSuccess = false
                                LoginErrorCode.SIDERROR.let {
                                    resultHolder.code = it.code
                                    resultHolder.message = it.description
                                }
                            } else {
                                userInfo.loginType = LoginResultHandler.getActTypeName(0)
                                resultHolder.isSuccess = true
                                resultHolder.userInfo = userInfo
                            }
                        }
                    } else {
                        // Only the server's code and msg are logged here, not the body, since the
                        // body can hold the sid.
                        KwLogger.info(TAG, "loginByToken IHttpNotifyFinish errorCode: ${jsonObject.optInt("code")} msg:${jsonObject.optString("msg")}")
                        resultHolder.isSuccess = false
                        LoginErrorCode.SERVERERROR.let {
                            resultHolder.code = it.code
                            resultHolder.message = it.description
                        }
                    }
                } catch (e: Exception) {
                    KwLogger.info(TAG, "loginByToken IHttpNotifyFinish e $e")
                    resultHolder.isSuccess = false
                    LoginErrorCode.TOKENERROR.let {
                        resultHolder.code = it.code
                        resultHolder.message = it.description
                    }
                }
            } else {
                resultHolder.isSuccess = false
                LoginErrorCode.TOKENERROR.let {
                    resultHolder.code = it.code
                    resultHolder.message = it.description
                }
            }
        } else {
            resultHolder.isSuccess = false
            LoginErrorCode.HTTPERROR.let {
                resultHolder.code = it.code
                resultHolder.message = it.description
            }

        }

        return resultHolder
    }


    companion object {
        private const val TAG = "LoginByTokenHandler"
    }


}
