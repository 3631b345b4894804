/*
 * Turns an already-available JSONObject into a login result: login builds a LoginResultHandler and
 * feeds it the JSON through setJsonLoginResult. The parsed outcome reaches the UserInfoCallback
 * through a MessageManager subscriber. cancel only sets a flag that login checks at its start, so
 * a call already past that check still completes.
 */
package cn.zenrevik.unkeep.mod.userinfo.box

import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback
import org.json.JSONObject

internal class JsonLoginHandler(private val json: JSONObject?) : LoginHandler {
    /**
     * Volatile so that a cancel from another thread is seen by the check in login. The flag is
     * never reset, so after one cancel this instance ignores every later login.
     */
    @Volatile
    private var cancelled = false
    override fun login(listener: UserInfoCallback) {
        KwLogger.info(TAG, "LOGIN---JsonLoginHandler-login")
        if (cancelled) {
            KwLogger.info(TAG, "LOGIN---JsonLoginHandler-login-cancel")
            return
        }
        val loginResultHandler: LoginResultHandler = object : LoginResultHandler(UserInfo(), 14) {
            override fun onLoginResult(success: Boolean, errorMsg: String?, token: String?) {
                super.onLoginResult(success, errorMsg, token)
                val callback = this
                MessageManager.getInstance().removeSubscriber(object : MessageManager.MessageSubscriber() {
                    override fun call() {
                        listener.onResult(success, errorMsg, token, callback)
                    }
                })
            }
        }
        KwLogger.info(TAG, "LOGIN---JsonLoginHandler-login-parse")
        loginResultHandler.setJsonLoginResult(json)
    }

    override fun cancel() {
        cancelled = true
        KwLogger.info(TAG, "LOGIN---JsonLoginHandler-cancel()")
    }

    companion object {
        private const val TAG = "JsonLoginHandler"
    }
}
