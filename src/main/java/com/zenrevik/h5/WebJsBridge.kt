/*
 * Bridges a WebView page and the native app: the page sends a JSON command string to jsCallNative,
 * and replies and push events go back through nativeCallJavascript under a named JavaScript
 * callback. jsCallNative parses the string and passes it to processJsonOnUIThread, which wraps it
 * in a JsActionTask for MessageManager; JsActionTask.call switches on the "action" field. Some
 * actions answer the page at once, some queue typed tasks that forward to ob, and some change
 * shared fields such as psrc, mLoginCallBack and isNotifyPlayState that later pushes read. Both
 * constructors subscribe the same three observers so that playback, network and completion events
 * also reach the page.
 */
package com.zenrevik.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import app.core.ServiceLocator
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.LogSender
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.sevicelevel.LogReporter
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder
import cn.zenrevik.unkeep.mod.vip.nologin.NoLoginUserManager
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil
import com.zenrevik.h5.ui.WebPayActivity
import h5.PayCallback
import listener.AppNetworkObserver
import listener.MusicChangeListener
import listener.CompositeObserver
import org.json.JSONObject

open class WebJsBridge : NativeBridge {
    val PAY_TYPE_VIP = "vip"
    val PAY_TYPE_SONG = "song"
    var mContext: Context? = null
    var JSInterface = "KuwoInterface"
    var rid: Long = -1
    var mOnJsCallback: JsonCallback? = null
    var CROP = 30
    var CROP_PICTURE = 31
    var OPEN_GPS = 29
    /**
     * JavaScript function told the login result in refreshWebLoginMsg; starts as "loginsuccess"
     * and is replaced only when a control_login command carries a "callback" key.
     */
    private var mLoginCallBack = "loginsuccess"
    private val mLoginUpdateCallback = "updateDevInfo"
    var mConLoginMyinfoCallBack: String? = null
    /**
     * When set to a non-empty name, refreshWebLoginMsg also queues a login report to this
     * function; nothing in this class assigns it.
     */
    var mChildLoginCallBack: String? = null

    var mLsrc: String? = null
    /**
     * Page source: written by openNewWebPage (from "pagetype") and by control_login (from
     * "fromsrc"), returned by get_psrc and passed to the pay-success log in pay_finished.
     */
    var psrc: String? = null
    var music: Music? = null
    /**
     * Gate for playControlObserver; set from the "notify_play_state" flag of a
     * control_get_deviceinfo command, so the page gets song-change pushes only after it has asked
     * for them.
     */
    var isNotifyPlayState: Boolean = false
    /**
     * JavaScript function name that refreshWebDeepMode sends the skin type to.
     */
    var updateDeepModeCallBack = "getNightMode"
    var updateVipInfo = "updateVipInfo"
    var mBangLoginCallBack: String? = null
    val loginOutCallback = "loginOut"


    /**
     * Forwards every (scriptName, json) pair it receives straight to nativeCallJavascript, so
     * other code can reach the page through MessageManager without holding this bridge.
     */
    val jsCallBackObserver: CompositeObserver = CompositeObserver { scriptName, json ->
        nativeCallJavascript(scriptName, json)
    }

    var playControlObserver: MusicChangeListener = object : MusicChangeListener() {
        // Sends {"musicid": id} to the page's selectPlayListSong only while isNotifyPlayState is
        // true; errors in building or sending are logged and dropped.
        override fun onPlay(music: Music) {
            if (!isNotifyPlayState) {
                return
            }
            try {
                val jsonObj = JSONObject()
                jsonObj.put("musicid", music.id)
                //调用JS中的回调函数，将json传递过去
                nativeCallJavascript("selectPlayListSong", jsonObj.toString())
            } catch (e: Exception) {
                KwLogger.error(TAG, " m:IPlayControlObserver_Play " + e.message)
            }
        }

    }

    /**
     * Passed to NoLoginUserManager for get_temporary_userinfo; each method queues a task that
     * answers the page's callback with get_dev_info, and the login variant also reloads
     * consumption data afterwards.
     */
    private val callBackTempUserInfoListener: NoLoginUserManager.TempUserInfoListener = object : NoLoginUserManager.TempUserInfoListener {

        override fun onLoginDevInfo(callback: String) {
            MessageManager.getInstance().addSubscriber(DevInfoLoginCallTask(callback))
        }

        override fun onDevInfo(callback: String) {
            MessageManager.getInstance().addSubscriber(DevInfoCallTask(callback))
        }

    }

    /**
     * Both constructors register the same three observers, so a bridge stays subscribed to
     * completion, playback and network events for as long as MessageManager holds them.
     */
    constructor(webPage: H5Page) : super(webPage) {
        MessageManager.getInstance().addTypedObserver(MessageType.completeType, jsCallBackObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playControlObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.localType, appObserver)
    }

    constructor() : super() {
        MessageManager.getInstance().addTypedObserver(MessageType.completeType, jsCallBackObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.connectType, playControlObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.localType, appObserver)
    }

    val appObserver: AppNetworkObserver = object : AppNetworkObserver() {
        override fun onNetworkStateChanged(isNetworkAvaliable: Boolean, isCurrentWifi: Boolean) {
            val netJson: String = buildNetChangeJson(isNetworkAvaliable, isCurrentWifi)
            nativeCallJavascript("netWorkStateChange", netJson)
        }
    }

    /**
     * Closes the hosting screen after a pay_result command; a null mContext, or one that is not an
     * Activity, makes the cast throw, and the exception is caught and logged.
     */
    fun doAcitionForPayResult() {
        try {
            (mContext as Activity).finish()
        } catch (e: Exception) {
            KwLogger.errorWithThrowable(TAG, " m:doAcitionForPayResult ", e)
        }

    }

    /**
     * Builds the network push payload, for example (true, false) gives
     * {"state":true,"isWifi":false}; if building fails the caller still gets "{}".
     */
    fun buildNetChangeJson(isNetworkAvaliable: Boolean, isCurrentWifi: Boolean): String {
        var result = "{}"
        val jsonObj = JSONObject()
        try {
            jsonObj.put("state", isNetworkAvaliable)
            jsonObj.put("isWifi", isCurrentWifi)
            result = jsonObj.toString()
        } catch (e: Exception) {
            KwLogger.errorWithThrowable(TAG, " m:buildNetChangeJson ", e)
        }

        return result
    }

    /**
     * Entry point called by the page; malformed JSON is logged and dropped, so the page gets no
     * reply and mOnJsCallback is not called.
     */
    @JavascriptInterface
    override fun jsCallNative(actionJson: String) {
        KwLogger.debug(TAG, "jsCallNative: $actionJson")
        var json: JSONObject? = null
        try {
            json = JSONObject(actionJson)
        } catch (e: Exception) {
            KwLogger.errorWithThrowable(TAG, " m:jsCallNative Json格式错误 :", e)
        }

        if (json != null) {
            processJsonOnUIThread(json)
        }
    }

    /**
     * Opens a URL from the page in one of two ways: a logged-in user with a webWindow gets it
     * through webWindow.callJs, and anyone else gets a new WebPayActivity if mContext is set. With
     * neither, nothing happens.
     */
    private fun openNewWebPage(json: JSONObject) {
        // An absent or empty "url" ends the call before psrc is touched.
        val url = json.optString("url").takeIf { it.isNotEmpty() } ?: return
        val title = json.optString("title")

        psrc = json.optString("pagetype")
        val showQuestion = json.optBoolean("showQuestions")
        val type = json.optInt("type")


        if (UserInfoHelper.isLogin() && webWindow != null) {
            val webPage = webWindow
            webPage?.callJs(url, title, showQuestion)
        } else if (mContext != null) {
            val intent = Intent(mContext, WebPayActivity::class.java)
            intent.putExtra("key_url", url)
            intent.putExtra("key_title", title)
            intent.putExtra("key_show_quesytion", showQuestion)
            intent.putExtra("key_page_path", psrc)
            mContext!!.startActivity(intent)
        }
    }


    /**
     * 调用此接口，java端会先将UserInfoHelper中的账号登出！！，覆盖成新的验证信息
     */
    private fun updateLoginInfo(json: JSONObject?) {
        // The uid is parsed with toInt before logout, so an empty or non-numeric uid throws here,
        // is caught, and leaves the current login and saved values unchanged.
        if (json != null) {
            try {
                val uid = json.optString("uid")
                val sid = json.optString("sid")
                var newUser = UserInfo()
                if (uid != null)
                    newUser.uid = uid.toInt()
                if (UserInfoHelper.isLogin())
                    UserInfoHelper.logout("KwJavaScriptEx-updateLoginInfo-logout")
                newUser.sid = sid
                // Saves the new uid and sid under the empty section before the user service is
                // told about the new user and a refresh is started.
                ConfMgr.putString("", "login_uid", uid, false)
                ConfMgr.putString("", "login_sid", sid, false)
                UserInfoServiceHolder.getInstance().onUserUpdated(newUser)
                UserInfoServiceHolder.getInstance().onRefreshStarted()
            } catch (e: Exception) {
                KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
            }
        }
    }

    /**
     * Returns "" when nobody is logged in, when no user info exists, or when building fails;
     * otherwise returns a JSON object with the account fields and the fixed platform "ar".
     */
    fun getUserInfo(): String {
        if (!UserInfoHelper.isLogin()) {
            return ""
        }
        val userInfoService = UserInfoServiceHolder.getInstance()
        val curUser = userInfoService.userInfo ?: return ""

        val jsonObject = JSONObject()
        try {
            jsonObject.put("username", curUser.username)
            var nikename = curUser.nickname
            if (nikename != null) {
                nikename = nikename.replace("\"", "\\\"")
            }
            jsonObject.put("nikename", nikename)
            jsonObject.put("pic", curUser.headPic)
            jsonObject.put("uid", curUser.uid)
            jsonObject.put("sid", curUser.sid)
            jsonObject.put("platform", "ar")
            return jsonObject.toString()

        } catch (e: Exception) {
            KwLogger.error(TAG, " m:getUserInfo " + e.message)
            return ""
        }

    }

    /**
     * Uses vipInfo and falls back to svipInfo when it is null; with neither, the result is "{}",
     * while "" means building failed.
     */
    fun getVipUserInfo(): String {
        val jsonObject = JSONObject()
        try {
            var vipUserInfo = UserInfoServiceHolder.getInstance().vipInfo

            if (vipUserInfo == null) {
                vipUserInfo = UserInfoServiceHolder.getInstance().svipInfo
            }
            if (vipUserInfo != null) {
                jsonObject.put("vipType", vipUserInfo.vipType)
                jsonObject.put("expireDate", vipUserInfo.endTime)
                jsonObject.put("downCnt", vipUserInfo.downCnt)
                jsonObject.put("downUpper", vipUserInfo.downUpper)
            }

            return jsonObject.toString()

        } catch (e: Exception) {
            KwLogger.error(TAG, " m:getVipUserInfo " + e.message)
            return ""
        }

    }

    /**
     * Wraps the parsed command in a JsActionTask and hands it to MessageManager together with the
     * command JSON.
     */
    fun processJsonOnUIThread(json: JSONObject) {

        MessageManager.getInstance().unregisterSubscriber(JsActionTask(json))

    }

    /**
     * Runs one page command; the if-chain below matches "action" exactly, and an unknown or
     * missing action matches no branch but still reaches mOnJsCallback at the end.
     */
    internal inner class JsActionTask(private val json: JSONObject) : MessageManager.MessageSubscriber() {
        override fun call() {
            if (json != null) {
                KwLogger.info(TAG, "objson:" + this.json)
            }
            val action = json.optString("action")
            if ("control_get_deviceinfo" == action) {
                val strRet = get_dev_info()
                try {
                    // The play-state flag is stored before the reply is sent, so it takes effect
                    // even if sending fails.
                    isNotifyPlayState = json.optBoolean("notify_play_state")
                    Log.e(TAG, "strret:$strRet")
                    nativeCallJavascript("feedback_ardeviceinfo", strRet)
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("album_play" == action) {
                // The five play actions differ only in the task they queue; each task calls onPlay
                // with its own type code: album 0, song 1, song list 2, billboard 3, artist 4.
                val payload = json.optInt("payload")
                val digest = json.optLong("albumId")
                // fromPage is -1 when the page omits it, the same value the other play tasks
                // always pass.
                val fromPage = json.optInt("fromPage", -1)
                MessageManager.getInstance().addObserver(MessageType.finishType, PlayAlbumTask(digest, payload, fromPage))
            } else if ("song_play" == action) {
                val payload = json.optInt("payload")
                val id = json.optLong("id")
                MessageManager.getInstance().addObserver(MessageType.finishType, PlaySongTask(id, payload))
            } else if ("songlist_play" == action) {
                val payload = json.optInt("payload")
                val id = json.optLong("id")
                MessageManager.getInstance().addObserver(MessageType.finishType, PlaySonglistTask(id, payload))
            } else if ("billboard_play" == action) {
                val payload = json.optInt("payload")
                val id = json.optLong("id")
                MessageManager.getInstance().addObserver(MessageType.finishType, PlayBillboardTask(id, payload))
            } else if ("artist_play" == action) {
                val payload = json.optInt("payload")
                val id = json.optLong("id")
                MessageManager.getInstance().addObserver(MessageType.finishType, PlayArtistTask(id, payload))
            } else if ("pay_success" == action) {
                val type = json.optString("type")
                MessageManager.getInstance().addObserver(MessageType.finishType, PaySuccessTask(type))
            } else if ("data_keyvalue" == action) {
                val key = json.optString("key")
                // The value is saved under the empty section before the reply is built, so a
                // failure in the reply does not undo the save.
                ConfMgr.putString("", key, json.optString("value"), false)
                try {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", 0)
                    jsonObj.put("key", key)
                    nativeCallJavascript("feedback_keyvalue", jsonObj.toString())
                } catch (e: Exception) {
                    // If the success reply fails, a second reply with only {"code":1} is tried,
                    // without the key.
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                    try {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", 1)
                        nativeCallJavascript("feedback_keyvalue", jsonObj.toString())
                    } catch (exx: Exception) {
                        KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", exx)
                    }

                }

            } else if ("data_getkeyvalue" == action) {
                val key = json.optString("key")
                // A missing key gives "" as the value, and the page still gets code 0.
                val value = ConfMgr.getString("", key, "")
                try {
                    val jsonObj = JSONObject()
                    jsonObj.put("code", 0)
                    jsonObj.put("key", key)
                    jsonObj.put("value", value)
                    nativeCallJavascript("feedback_getkeyvalue", jsonObj.toString())
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                    try {
                        val jsonObj = JSONObject()
                        jsonObj.put("code", 1)
                        nativeCallJavascript("feedback_getkeyvalue", jsonObj.toString())
                    } catch (exx: Exception) {
                        KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", exx)
                    }

                }

            } else if ("h5_page_finish" == action) {
            } else if ("send_log" == action) {

                //如果是debug模式走不用上传日志
                if (App.isDebugBuild()) {
                    // Returning here also skips the mOnJsCallback call at the end, so in debug
                    // builds the listener never sees send_log commands.
                    return
                }

                try {
                    // getString throws when "act" or "content" is missing, so such a command sends
                    // no log.
                    val act = json.getString("act")
                    val content = json.getString("content")
                    val isAddSrc = json.optString("isAddSrc")
                    val music = ServiceLocator.getPlayer().getNowPlayMusic()

                    // The play source is added only when isAddSrc is exactly "1", a track is
                    // playing and content is not empty; for example, content "x" and psrc "p" are
                    // sent as "x|LSRC:p", and an empty psrc gives "x|LSRC:".
                    if (!TextUtils.isEmpty(isAddSrc) && "1" == isAddSrc && music != null && !TextUtils.isEmpty(content)) {
                        var lsrc: String = ""
                        if (!TextUtils.isEmpty(music.psrc)) {
                            lsrc = music.psrc
                        }
                        LogSender.send(act, "$content|LSRC:$lsrc", 0)
                    } else {
                        LogSender.send(act, content, 0)
                    }
                } catch (e: Exception) {

                }

            } else if ("control_login" == action) {
                // The login callback name stays in effect for later logins until another
                // control_login replaces it.
                if (json.has("callback")) {
                    mLoginCallBack = json.optString("callback")
                }
                val loginPsrc = json.optString("psrc")

                val fromSrc = json.optString("fromsrc")
                // fromsrc goes both into psrc and into the task, while the "psrc" key of the
                // command goes only into the task.
                psrc = fromSrc
                MessageManager.getInstance().addObserver(MessageType.finishType, ControlLoginTask(fromSrc, loginPsrc))
            } else if ("control_loadnewpage" == action) {
            } else if ("pay_getuesrinfo" == action) {
                try {
                    val callback = json.optString("callback")
                    nativeCallJavascript(callback, getUserInfo())
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("pay_getvipinfo" == action) {
                try {
                    val callback = json.optString("callback")
                    nativeCallJavascript(callback, getVipUserInfo())
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("pay_result" == action) {
                doAcitionForPayResult()
            } else if ("pay_finished" == action) {
                val type = json.optString("type")
                // setVipPayFinished is called before the task is queued; the log call then uses
                // the current psrc and the music field.
                setVipPayFinished(true)
                MessageManager.getInstance().addObserver(MessageType.finishType, PayFinishedTask(type))
                LogReporter.logMusicBagEvent(MusicBagLog.LogType.PagePaySuccess, psrc, music)
            } else if ("start_load_dialog" == action) {
                // These two actions do nothing until loadObserver has been set.
                if (loadObserver != null) {
                    loadObserver!!.onStart2()
                }
            } else if ("cancel_load_dialog" == action) {
                if (loadObserver != null) {
                    loadObserver!!.onStop2()
                }
            } else if ("is_compatible_client_pay" == action) {
                try {
                    val callback = json.optString("callback")
                    // Always replies "1", whatever the command holds.
                    nativeCallJavascript(callback, "1")
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("closercmwindow" == action) {
                MessageManager.getInstance().addObserver(MessageType.finishType, CloseWindowTask())
            } else if ("user_get_vip" == action || "close_cur_webfragment" == action) {
            } else if ("control_toast" == action) {
                try {
                    val msg = json.optString("msg")
                    MessageManager.getInstance().addObserver(MessageType.finishType, ShowToastTask(msg))
                } catch (e: Exception) {
                    KwLogger.error(TAG, "showToast error:" + e.message)
                }

            } else if ("control_get_appconfig" == action) {

                ConfMgr.putString("", "test", "testvalue", false)

                val section = json.optString("section")
                val key = json.optString("key")
                val defValue = json.optString("defvalue")
                val callback = json.optString("callback")
                // Reads any section and key the page names and sends the raw string, or defvalue
                // when absent, to the page's callback.
                val value = ConfMgr.getString(section, key, defValue)
                nativeCallJavascript(callback, value)
            } else if ("set_title" == action) {

            } else if ("control_inapp_url" == action) {
                // Chooses the path: with the network feature enabled the JSON goes to
                // ob.onOpenPage through InAppUrlTask; otherwise OpenPageTask calls openNewWebPage.
                if (AppConfig.isNetworkFeatureEnabled()) {
                    MessageManager.getInstance().addObserver(MessageType.finishType, InAppUrlTask(json))
                } else {
                    MessageManager.getInstance().addSubscriberForId(500, OpenPageTask(json))
                }
            } else if ("get_temporary_userinfo" == action) {
                val callback = json.optString("callback")
                // The answer arrives later through callBackTempUserInfoListener, which reuses the
                // callback name given here.
                NoLoginUserManager.getInstance()
                        .requestUserInfo(callBackTempUserInfoListener, callback)
            } else if ("enter_payment" == action) {

            } else if ("login_out" == action) {
                // Logging out when nobody is logged in is skipped.
                if (UserInfoHelper.isLogin()) {
                    UserInfoHelper.logout("KwJavaScriptEx-H5Config.LOGIN_OUT")
                }

            } else if ("get_psrc" == action) {
                try {
                    val callback = json.optString("callback")
                    nativeCallJavascript(callback, psrc)
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("h5_login" == action) {
                // Replaces the current login with the uid and sid sent by the page.
                updateLoginInfo(json)
            } else if ("h5_update_vip" == action) {
                try {
                    val from = json.optString("from")
                    MessageManager.getInstance().addObserver(MessageType.finishType, UpdateVipTask(from))
                } catch (e: Exception) {
                    KwLogger.errorWithThrowable(TAG, " m:processJsonOnUIThread ", e)
                }

            }
            // Every command that finishes call, matched or not, is also handed to mOnJsCallback
            // when one is set.
            if (mOnJsCallback != null) {
                mOnJsCallback!!.onJsonResult(json)
            }
        }


        /**
         * Used for control_inapp_url when the network feature is off; opens the page through
         * openNewWebPage.
         */
        internal inner class OpenPageTask(private val json: JSONObject) : MessageManager.MessageSubscriber() {
            override fun call() {
                openNewWebPage(json)
            }
        }

    }

    /**
     * Same as the two-argument form with the main login callback enabled.
     */
    fun refreshWebLoginMsg(result: String?) {
        refreshWebLoginMsg(true, result)
    }

    /**
     * Reports a login outcome to up to three JavaScript callbacks: mLoginCallBack when
     * isCallTempObserve is true, then mChildLoginCallBack and mBangLoginCallBack when they are not
     * empty.
     */
    fun refreshWebLoginMsg(isCallTempObserve: Boolean, result: String?) {
        KwLogger.debug(TAG, " m:[refreshWebLoginMsg]-notifyLoginSuc:$isCallTempObserve result:$result")
        // Result "2" counts as a cancel: only "logincancel" is called, and none of the three
        // callbacks below runs.
        if ("2" == result) {
            KwLogger.error(TAG, " m:refreshWebLoginMsg 取消")
            nativeCallJavascript("logincancel", result)
            return
        }
        if (isCallTempObserve && !TextUtils.isEmpty(mLoginCallBack)) {
            try {
                // A null result is sent as "".
                nativeCallJavascript(mLoginCallBack, result ?: "")
            } catch (e: Exception) {
                KwLogger.error(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }

        if (!TextUtils.isEmpty(mChildLoginCallBack)) {
            try {
                val jsonObj = JSONObject()
                jsonObj.put("result", result ?: "")
                // uid and uname are added only when result is "1"; any other result sends
                // {"result": result} alone.
                if ("1" == result) {
                    jsonObj.put("uid", UserInfoServiceHolder.getInstance().userInfo.uid.toString())
                    jsonObj.put("uname", UserInfoServiceHolder.getInstance().userInfo.username)
                }
                // The JSON is built now and queued; the callback name is read only when the
                // subscriber runs.
                MessageManager.getInstance().addSubscriberForId(1000, object : MessageManager.MessageSubscriber() {
                    override fun call() {
                        nativeCallJavascript(mChildLoginCallBack!!, jsonObj.toString())
                    }

                })
            } catch (e: Exception) {
                KwLogger.error(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }

        // This callback always reports "success" with uid, uname, device id and sid for any result
        // other than "2".
        if (!TextUtils.isEmpty(mBangLoginCallBack)) {
            try {
                val jsonObj = JSONObject()
                jsonObj.put("result", "success")
                jsonObj.put("uid", UserInfoServiceHolder.getInstance().userInfo.uid.toString())
                jsonObj.put("uname", UserInfoServiceHolder.getInstance().userInfo.username)
                jsonObj.put("devid", AppInfo2.getDeviceId())
                jsonObj.put("sid", UserInfoServiceHolder.getInstance().userInfo.sid)
                nativeCallJavascript(mBangLoginCallBack!!, jsonObj.toString())
            } catch (e: Exception) {
                KwLogger.error(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }
    }

    /**
     * Pushes the current uid, uname, device id and sid to the page's updateDevInfo function,
     * whether or not anyone is logged in.
     */
    fun notifySidUpdate() {
        KwLogger.debug(TAG, "notifySidUpdate[SidUpdate]")

        // Without stored user info, a blank UserInfo is used so the page still gets the device id,
        // with the other fields taken from that blank object.
        var userinfo = UserInfoServiceHolder.getInstance().userInfo
        if (userinfo == null) {
            userinfo = UserInfo()
        }

        try {
            KwLogger.debug(TAG, " m:refreshWebLoginMsg-updateDevInfo-isLogin:" + UserInfoHelper.isLogin())
            var jsonObj = JSONObject()
            jsonObj.put("uid", userinfo.uid.toString())
            jsonObj.put("uname", userinfo.username ?: "")
            jsonObj.put("devid", AppInfo2.getDeviceId())
            jsonObj.put("sid", userinfo.sid ?: "")
            // the session id is left out of the log
            KwLogger.debug(TAG, "notifySidUpdate[SidUpdate]-uid:" + userinfo.uid)

            nativeCallJavascript(mLoginUpdateCallback, jsonObj.toString())
        } catch (e: Exception) {
            KwLogger.error(TAG, " m:notifySidUpdate-updateDevInfo:" + e.message)
        }

    }

    internal inner class DevInfoLoginCallTask(private val callback: String) : MessageManager.MessageSubscriber() {
        override fun call() {
            val devInfo = get_dev_info()
            nativeCallJavascript(callback, devInfo)

            // Only the login path reloads consumption data, and only after the page has been
            // answered.
            ConsumptionQueryUtil.getInstance().loadData(true)
        }

    }

    internal inner class DevInfoCallTask(private val callback: String) : MessageManager.MessageSubscriber() {
        override fun call() {
            val devInfo = get_dev_info()
            nativeCallJavascript(callback, devInfo)
        }

    }

    /**
     * Each typed task below follows the same pattern: it calls one method on ob and does nothing
     * while ob is null.
     */
    internal inner class PlayAlbumTask(private val albumId: Long, private val payload: Int, private val fromPage: Int) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPlay(albumId, payload, 0, fromPage)
            }
        }
    }

    internal inner class PlaySongTask(private val id: Long, private val payload: Int) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPlay(id, payload, 1, -1)
            }
        }
    }

    internal inner class PlaySonglistTask(private val id: Long, private val payload: Int) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPlay(id, payload, 2, -1)
            }
        }
    }

    internal inner class PlayBillboardTask(private val id: Long, private val payload: Int) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPlay(id, payload, 3, -1)
            }
        }
    }

    internal inner class PlayArtistTask(private val id: Long, private val payload: Int) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPlay(id, payload, 4, -1)
            }
        }
    }

    /**
     * Queued for pay_success; passes the page's "type" string unchanged.
     */
    internal inner class PaySuccessTask(private val type: String) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPaySuccess(type)
            }
        }
    }

    /**
     * fromSrc comes from "fromsrc" and psrc from the command's own "psrc" key, not from the bridge
     * field.
     */
    internal inner class ControlLoginTask(private val fromSrc: String, private val psrc: String) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPayLogin(fromSrc, psrc)
            }
        }
    }

    internal inner class PayFinishedTask(private val type: String) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onPayFinished(type)
            }
        }
    }

    internal inner class ShowToastTask(private val msg: String) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onShowToast(msg)
            }
        }
    }

    /**
     * Hands the whole command JSON on, so the receiving side reads any keys it needs.
     */
    internal inner class InAppUrlTask(private val json: JSONObject) : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onOpenPage(json)
            }
        }
    }

    internal inner class UpdateVipTask(private val from: String) : MessageManager.TypedMessageSubscriber<PayCallback>() {

        override fun call() {
            if (ob != null) {
                ob!!.onUpdateVip(from)
            }
        }
    }

    internal inner class CloseWindowTask : MessageManager.TypedMessageSubscriber<PayCallback>() {
        override fun call() {
            if (ob != null) {
                ob!!.onCloseWindow()
            }
        }
    }

    /**
     * Sends the skin type as a string, for example 2 becomes {"skinType":"2"}; the JSON is built
     * now and sent when the queued subscriber runs.
     */
    fun refreshWebDeepMode(skinType: Int) {
        try {
            val skinObj = JSONObject()
            skinObj.put("skinType", "" + skinType)
            MessageManager.getInstance().addSubscriber(object : MessageManager.MessageSubscriber() {
                override fun call() {
                    nativeCallJavascript(updateDeepModeCallBack, skinObj.toString())
                }

            })
        } catch (e: Exception) {
            KwLogger.error(TAG, " m:refreshWebDeepMode " + e.message)
        }

    }

    /**
     * Passes vipInfo to the page's updateVipInfo function as a raw string, through a queued
     * subscriber.
     */
    fun refreshVipInfo(vipInfo: String?) {
        try {
            MessageManager.getInstance().addSubscriber(object : MessageManager.MessageSubscriber() {
                override fun call() {
                    nativeCallJavascript(updateVipInfo, vipInfo)
                }

            })
        } catch (e: Exception) {
            KwLogger.error(TAG, " m:refreshWebDeepMode " + e.message)
        }

    }


    /**
     * Turns on the third report in refreshWebLoginMsg for later logins.
     */
    fun setBangLoginCallBack(mBangLoginCallBack: String) {
        this.mBangLoginCallBack = mBangLoginCallBack
    }

    /**
     * The listener gets every command after JsActionTask has handled it; null turns this off.
     */
    fun setOnJsCallback(onJsCallback: JsonCallback?) {
        mOnJsCallback = onJsCallback
    }

    /**
     * Calls the page's "loginOut" function with an empty argument.
     */
    fun notifyH5Logout() {
        nativeCallJavascript(loginOutCallback, "")
    }
    /**
     * Receives start_load_dialog and cancel_load_dialog commands; while null, both are ignored.
     */
    var loadObserver:LifecycleListener? = null

}
