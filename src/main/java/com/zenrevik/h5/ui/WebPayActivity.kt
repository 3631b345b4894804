/*
 * Hosts an H5 payment page in a KwWebView. onCreate reads the URL, title and flags from the
 * launching Intent, adds a nightMode query parameter when one is absent and registers five
 * MessageManager observers. initView then builds the WebView settings and the WebJsBridge and
 * starts the first load. Most observer callbacks pass their events to the page through jsBridge
 * and skip that step while the bridge is null. PayWebViewClient records load timestamps, which
 * reportH5Start and reportEvent turn into pipe-separated log lines sent through LogSender. Back
 * actions go through goBack2, and onDestroy removes the same observers before tearing down the
 * bridge and then the WebView.
 */
package com.zenrevik.h5.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.zenrevik.kwmusiccar.ui.BaseActivity
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.LogSender
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.LogReporter
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NativeStringBridge
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.utils.X5WebManager
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.out.R

import com.zenrevik.h5.H5Page
import com.zenrevik.h5.JsonCallback
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.LifecycleListener
import com.zenrevik.h5.NativeBridge
import com.zenrevik.h5.WebJsBridge
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import app.core.ServiceLocator
import app.core.ToastHelper

import webcache.H5CacheManager
import tracking.ConfigManager
import env.EnvChecker
import listener.SettingListener
import listener.SleepTimerListener
import listener.VipListener
import login.LoginObserver
import h5.PayCallback
import h5.PayCallbackAdapter

import java.lang.ref.SoftReference
import java.net.URI
import java.net.URISyntaxException
import java.util.regex.Pattern

import org.apache.http.client.utils.URLEncodedUtils
import org.json.JSONObject

open class WebPayActivity : BaseActivity(), H5Page, LifecycleListener, JsonCallback {
    /**
     * Keeps the most recently created activity behind a SoftReference. onCreate sets it and
     * onDestroy sets it to null, so getActivity returns null after destroy or once the reference
     * has been collected.
     */
    object InstanceHolder {
        val tag = "WebPayActivity"

        private var activityRef: SoftReference<WebPayActivity?> = SoftReference(null)

        fun setActivity(activity: WebPayActivity?) {
            activityRef = SoftReference(activity)
        }

        fun getActivity(): WebPayActivity? = activityRef.get()
    }
    /**
     * Launch URL. onCreate fills it from key_url and rewrites it, loadUrl replaces it through
     * setUrl, and loadPageUrl falls back to it when the WebView has no current URL.
     */
    private var url: String? = "";
    /**
     * From key_show_quesytion, default false. When true, initView shows the question text and
     * image and sends their clicks to openFaq.
     */
    private var showQuestion: Boolean = false
    private var webView: KwWebView? = null
    private var titleView: TextView? = null
    private var loadingView: View? = null
    private var backView: View? = null
    /**
     * Created in initView and set to null in onDestroy. Callers test it for null, so page
     * notifications sent before initView or after destroy are dropped.
     */
    var jsBridge: WebJsBridge? = null
    // 计时器变量
    var loadStartTime: Long = 0 // 开始加载url的时间
    var pageStartTime: Long = 0 // 页面开始加载时间
    /**
     * Example: loadStartTime 1000 and pageStartTime 1300 give initTime 300. It stays 0 until
     * loadPageUrl has stamped loadStartTime.
     */
    var initTime: Long = 0       // pageStartTime - loadStartTime
    var loadDuration: Long = 0   // finishTime - pageStartTime
    var finishTime: Long = 0       // 页面加载完成时间
    /**
     * From the type extra, default 0. Any non-zero value hides the back view in initView.
     */
    private var type: Int = 0
    /**
     * traceId, pageId and fromSrc are set by parseUrl and written into every reportEvent line.
     * They stay null when the URL is empty or parsing throws.
     */
    private var traceId: String? = null
    private var pageId: String? = null
    private var fromSrc: String? = null
    /**
     * The URL after the nightMode and cache processing done in onCreate. Later loads never change
     * it, so every report names the page the activity was opened with.
     */
    private var originalUrl: String? = null
    /**
     * Subclass hook that runs before super.onCreate, so no content view exists yet and no
     * intent-derived field has been set.
     */
    protected open fun onPreCreate(savedInstanceState: Bundle?) {
        // pre-create hooks
    }

    /**
     * Tells the page that VIP info loaded with code 1 or failed with code 2. Expiry does nothing
     * here.
     */
    private val vipListener = object : VipListener {
        override fun onVipInfoLoaded(vipUserInfos: List<VipUserInfo>) {
            jsBridge?.refreshVipInfo("1")
        }

        override fun onVipExpired() {

        }

        override fun onVipError(code: Int, msg: String) {
            jsBridge?.refreshVipInfo("2")
        }
    }
    /**
     * Remembers the last sid it saw, so that status changes notify the page only when the sid
     * really differs. lastSid starts from the user present when the activity object is
     * constructed.
     */
    private val loginObserver = object : LoginObserver() {
        private var lastSid: String = getSid()

        // Returns UserInfo.LOGIN_NP when there is no user info, otherwise the uid as a string.
        private fun getUid(): String {
            val userInfo = UserInfoHelper.getUserInfo()
            if (userInfo == null) {
                return UserInfo.LOGIN_NP
            } else {
                return userInfo.uid.toString()
            }
        }

        // Returns an empty string when there is no user or the sid is null, so lastSid comparisons
        // never involve null.
        private fun getSid(): String {
            val userInfo = UserInfoHelper.getUserInfo()
            if (userInfo == null) {
                return ""
            } else {
                return userInfo.sid ?: ""
            }
        }

        /**
         * 登出回调
         */
        override fun onLogout(
            suc: Boolean,
            msg: String,
            logoutType: Int
        ) {
            KwLogger.debug(
                InstanceHolder.tag,
                "IUserInfoMgrObserver_OnLogout-jsInterface:${jsBridge} suc:${suc} msg:$msg logoutType:$logoutType"
            )
            // Cleared even when logout failed. The next status change that brings a non-empty sid
            // will then notify the page.
            lastSid = ""
            if (suc) {
                jsBridge?.apply {
                    notifyH5Logout()
                }
            }
        }

        /**
         * 登录状态改变回调
         */
        override fun onUserStatusChange(
            suc: Boolean,
            msg: String
        ) {
            KwLogger.debug(
                InstanceHolder.tag,
                "IUserInfoMgrObserver_OnUserStatusChange-jsInterface:${jsBridge} suc:${suc} msg:$msg"
            )
            jsBridge?.apply {
                if (suc) {
                    // After a logout has cleared lastSid, the first successful change with a
                    // non-empty sid notifies once and stores it. A second change with the same sid
                    // stays silent.
                    val newSid = getSid()
                    KwLogger.debug(
                        InstanceHolder.tag,
                        "IUserInfoMgrObserver_OnUserStatusChange-sid:${newSid} lastSid:$lastSid"
                    )
                    if (newSid != lastSid) {
                        KwLogger.debug(
                            InstanceHolder.tag,
                            "IUserInfoMgrObserver_OnUserStatusChange-notifySidUpdate"
                        )
                        lastSid = newSid
                        notifySidUpdate()
                    }
                }
            }
        }

        /**
         * 登录回调
         */
        override fun onLogin(
            suc: Boolean,
            msg: String?,
            errType: String?
        ) {
            KwLogger.debug(
                InstanceHolder.tag,
                "IUserInfoMgrObserver_OnLogin-jsInterface:${jsBridge} suc:${suc} msg:$msg errType:$errType"
            )
            jsBridge?.apply {
                // Refreshed before the branch, and only while the bridge exists, so a following
                // status change with the same sid does not notify again.
                lastSid = getSid()
                KwLogger.debug(
                    InstanceHolder.tag,
                    "IUserInfoMgrObserver_OnLogin success: ${suc}"
                )
                if (suc) {
                    val uid = getUid()
                    // A uid equal to UNLOGIN_UID or DEFAULT_UID takes the sid-update path with the
                    // two-argument refreshWebLoginMsg. Any other uid only refreshes login info
                    // with 1.
                    if (UserInfo.UNLOGIN_UID == uid || UserInfo.DEFAULT_UID == uid) {
                        KwLogger.debug(
                            InstanceHolder.tag,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[sid]-update"
                        )
                        notifySidUpdate()
                        refreshWebLoginMsg(false, "1")
                    } else {
                        KwLogger.debug(
                            InstanceHolder.tag,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[uid]-update"
                        )
                        refreshWebLoginMsg("1")
                    }
                } else {
                    // On failure the page is told 0 only when no user is logged in. A failed
                    // re-login therefore leaves an existing session's page state alone.
                    if (!UserInfoHelper.isLogin()) {
                        refreshWebLoginMsg("0")
                    }
                }
            }
        }
    }
    /**
     * When the sleep-timer stop event arrives, login state 1 is pushed to the page through the
     * bridge.
     */
    private val bindListener = object : SleepTimerListener {
        override fun onSleepTimerStop() {
            jsBridge?.apply {
                KwLogger.debug(
                    InstanceHolder.tag,
                    "onBindSucc"
                )
                refreshWebLoginMsg("1")
            }
        }
    }

    /**
     * Setting events carry a dark flag, which applyDeepMode forwards to the page as 1 or 0.
     */
    private val userBindListener = SettingListener { isDark -> applyDeepMode(isDark) }
    /**
     * Shared by the back view and both question views. handleClick dispatches on the view id.
     */
    val backClickListener = View.OnClickListener { v -> handleClick(v) }
    /**
     * onCloseWindow goes through goBack2, so a close request may step back in WebView history
     * instead of finishing.
     */
    private val payCallback: PayCallback = object : PayCallbackAdapter() {
        override fun onCloseWindow() {
            goBack2()
        }

        override fun onPaySuccess(resultcode: String?) {
            // Only the result code pay logs a music-bag pay success with the current track and
            // pagePath. Every result code then refreshes the VIP or user state.
            if ("pay" == resultcode) {
                val curMusic: Music? = ServiceLocator.getPlayer().getNowPlayMusic()
                LogReporter.logMusicBagEvent(
                    MusicBagLog.LogType.PagePaySuccess,
                    pagePath,
                    curMusic
                )
            }
            // With no login the page is told refreshVipInfo 0 directly. With a login, a user info
            // refresh is requested instead.
            if (!UserInfoHelper.isLogin()) {
                jsBridge?.apply {
                    refreshVipInfo("0")
                }
            } else {
                UserInfoHelper.refreshUserInfo()
            }
        }
    }

    /**
     * Read from key_show_h5_back, default true, and passed to the bridge in initView. The private
     * setter keeps changes inside this class.
     */
    var showH5Back = true
        private set
    /**
     * From key_page_path, or from ConfigManager when that extra is empty. The fallback runs before
     * initView, so the bridge's psrc and the pay-success log both see it.
     */
    var pagePath: String? = null
    /**
     * Shown in the title view. onCreate overwrites the default with key_title, which is null when
     * that extra is absent.
     */
    @JvmField
    var title: String? = "车载VIP"

    /**
     * Any WebView already held is torn down and the field nulled before the layout's views are
     * looked up. The bridge is built and exposed to page script before the first load.
     * onWebViewCreated runs after loadingView is found and before loadPageUrl.
     */
    private fun initView() {
        webView?.apply {
            try {
                setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (t: Throwable) {
                KwLogger.error(InstanceHolder.tag, " m:initView ${t.message}")
            }
            removeAllViews()
            destroy()
        }
        webView = null

        backView = findViewById(R.id.iv_back)
        backView?.apply {
            // Any non-zero launch type hides the back button. Its click listener is still
            // attached.
            if (type != 0) {
                visibility = View.GONE
            }
            setOnClickListener(backClickListener)
        }

        titleView = findViewById<View>(R.id.tv_title_name) as? TextView
        titleView?.apply {
            text = title
        }
        if (showQuestion) {
            val questionView = findViewById<View>(R.id.btn_common_question) as? TextView
            val questionImgView = findViewById<View>(R.id.iv_common_questions) as? ImageView
            questionView?.apply {
                visibility = View.VISIBLE
                setOnClickListener(backClickListener)
            }
            questionImgView?.apply {
                visibility = View.VISIBLE
                setOnClickListener(backClickListener)
            }
        }

        // When AppConfig reports crash reporting enabled, the whole top bar is hidden.
        if (AppConfig.isCrashReportEnabled()) {
            val topView = findViewById<View>(R.id.rl_top_bar)
            topView?.visibility = View.GONE
        }
        // Hard cast, so it throws if the layout lacks this id or the view is not a KwWebView.
        webView = findViewById<View>(R.id.webView) as KwWebView
        webView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setWebViewClient(PayWebViewClient())
            val tempWebSetting = getSettings()
            // The page sees the platform user agent with a fixed suffix added. reportH5Start later
            // logs this combined value.
            var strUA = tempWebSetting.getUserAgentString()
            strUA += "/ kuwopage"
            tempWebSetting.setUserAgentString(strUA)
            tempWebSetting.setUseWideViewPort(true)
            tempWebSetting.setSupportZoom(true)
            tempWebSetting.setTextZoom(100)
            tempWebSetting.setAppCacheEnabled(false)
            tempWebSetting.setJavaScriptEnabled(true);
            KwLogger.debug(InstanceHolder.tag, "webView.getX5WebViewExtension():" + getX5WebViewExtension());
            // Downloads are handed to an external ACTION_VIEW activity by onDownloadStart rather
            // than saved here.
            setDownloadListener { downloadUrl, userAgent, contentDisposition, mimetype, contentLength ->
                onDownloadStart(downloadUrl, userAgent, contentDisposition, mimetype, contentLength)
            }
            // The bridge receives the page path, this activity as load observer and the H5-back
            // flag before addJavascriptInterface exposes it to page script under the given name.
            jsBridge = WebJsBridge(this@WebPayActivity)
            jsBridge?.psrc = pagePath
            jsBridge?.loadObserver = this@WebPayActivity
            jsBridge?.setUseH5Back(showH5Back)
            if (AppConfig.isNetworkFeatureEnabled() && !showH5Back) {
                KwLogger.warn(InstanceHolder.tag, "示例APP版本应该使用H5的返回按钮，请再次确认mUseH5Back是否传的正确！！！")
            }
            addJavascriptInterface(jsBridge, "KuwoInterface")
        }

        this.loadingView = findViewById(R.id.web_loading)

        onWebViewCreated()

        // With network the cache manager preloads and the page loads. Offline, showError hides the
        // web and loading views and nothing loads.
        if (NetworkStateUtil.isNetworkAvailable()) {
            H5CacheManager.preload(webView, url);
            loadPageUrl()
        } else {
            showError()
        }
        var tag ="是否是X5内核 ："+X5WebManager.isTencentWebView(webView)
        KwLogger.warn(InstanceHolder.tag, tag);
    }

    /**
     * Stamps timing, toggles the loading view and reports webview events for each page load.
     * Navigation is never intercepted, because shouldOverrideUrlLoading returns false.
     */
    inner class PayWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            KwLogger.debug(InstanceHolder.tag, "onPageFinished:" + url)
            // Example: a start at 2000 and a finish at 2500 give loadDuration 500, reported as
            // FMP_TIME. reportH5Start then zeroes pageStartTime, so a second finish without a new
            // start reports nothing.
            finishTime = System.currentTimeMillis();
            loadDuration = finishTime - pageStartTime
            reportH5Start(url, loadDuration);
            setLoadingVisible(false)
            var duringPageMethod = false
            // Only on SDK 16 is the URL parsed with URLEncodedUtils. An IllegalArgumentException
            // there skips super.onPageFinished. A URISyntaxException, or any other SDK level,
            // leaves the super call in place.
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    URLEncodedUtils.parse(URI(url), null as String?)
                    duringPageMethod = false
                } catch (ex: URISyntaxException) {
                    ex.printStackTrace()
                } catch (ex2: IllegalArgumentException) {
                    duringPageMethod = true
                }
            }

            if (!duringPageMethod) {
                super.onPageFinished(view, url)
            }
            // Loads the string from NativeBridge.getInjectJs into every finished page, after the
            // loading view is hidden.
            view?.loadUrl(NativeBridge.getInjectJs())
            reportEvent("webview_load_finish", 0, null)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            KwLogger.debug(InstanceHolder.tag, "onPageStarted:" + url)
            pageStartTime = System.currentTimeMillis()
            // initTime is only computed once loadPageUrl has stamped loadStartTime. Pages started
            // later by loadUrl or by links measure from that same earlier stamp.
            if (loadStartTime > 0) {
                initTime = pageStartTime - loadStartTime
            }
            reportEvent("webview_load", 0, null)
            setLoadingVisible(true)
            super.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            setLoadingVisible(false)
            // For code -10, the failing URL is handed to an external ACTION_VIEW activity. On
            // success the method returns before any report; only a launch that throws leads to
            // reporting. Every other code shows the error state and is reported.
            if (errorCode == -10) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl))
                    startActivity(intent)
                    return
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            } else {
                showError()
            }
            reportEvent("webview_err", errorCode, description)
            KwLogger.debug(
                InstanceHolder.tag,
                "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl
            )
        }

        /**
         * The base class handles the SSL error and the event is reported with code -1. HTTP errors
         * below use -2. Both codes are non-zero, so reportEvent adds a CONTENT block.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            reportEvent("webview_err", -1, "SSLError")
        }

        override fun onReceivedHttpError(
            webview: WebView,
            webResourceRequest: WebResourceRequest,
            webResourceResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(webview, webResourceRequest, webResourceResponse)
            reportEvent("webview_err", -2, "onBaseReceivedHttpError")
        }

    }

    /**
     * Only the URL is used. Parse or launch failures, such as no activity handling the URL, are
     * logged and not rethrown.
     */
    private fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        KwLogger.debug(InstanceHolder.tag, "onDownloadStart:" + url)
        var uri: Uri
        try {
            uri = Uri.parse(url);
            this.startActivity(Intent("android.intent.action.VIEW", uri));
        } catch (t: Throwable) {
            KwLogger.error(InstanceHolder.tag, " m:onDownloadStart ${t.message}")
        }
    }

    /**
     * Back goes through goBack2 so history navigation applies, both question views open the FAQ,
     * and other ids are ignored.
     */
    private fun handleClick(v: View) {
        when (v.id) {
            R.id.iv_back -> goBack2()
            R.id.btn_common_question, R.id.iv_common_questions -> openFaq()
        }
    }

    /**
     * Missing query parameters yield null. Any exception is logged and leaves the three fields as
     * they were.
     */
    private fun parseUrl(url: String?) {
        if (url == null || url.isEmpty()) return
        try {
            val uri = Uri.parse(url)
            traceId = uri.getQueryParameter("kwflag")
            fromSrc = uri.getQueryParameter("fromsrc")
            pageId = parsePageId(url)
            KwLogger.debug(
                InstanceHolder.tag,
                "parseUrl.kwflag:" + traceId + ", fromsrc:" + fromSrc + ", pageid:" + pageId
            )
        } catch (e: Exception) {
            KwLogger.debug(InstanceHolder.tag, "parseUrl error:" + e.message)
        }
    }

    open fun onWebViewCreated() {
        // 勿删 留给子类使用
    }

    /**
     * A logged-in user gets the FAQ loaded in this WebView through callJs, which depends on the
     * network. Otherwise a new instance of the runtime class opens it with key_show_quesytion
     * false, so that instance does not set up its question views.
     */
    fun openFaq() {

        if (UserInfoHelper.isLogin()) {
            callJs(NativeStringBridge.getFaqUrl(), "常见问题", false);
        } else {
            val intent = Intent(this, this::class.java);
            intent.putExtra("key_url", NativeStringBridge.getFaqUrl());
            intent.putExtra("key_title", "常见问题")
            intent.putExtra("key_show_quesytion", false)
            startActivity(intent);
        }

    }

    private fun applyDeepMode(isDark: Boolean) {
        jsBridge?.apply {
            refreshWebDeepMode(if (isDark) 1 else 0)
        }
    }

    /**
     * The regex takes the last two path segments before a query or the end. Example: a URL ending
     * in /vip/pay.html?a=1 gives vip_pay. A URL ending in /vip/ does not match and gives
     * local_page.
     */
    fun parsePageId(webUrl: String): String {
        val pattern = Pattern.compile("(?:\\/|^)([\\w-]+)\\/(?:([\\w-]+)(?:\\.[\\w-]+)?)(?=\\?|$)")
        val matcher = pattern.matcher(webUrl)
        if (matcher.find()) {
            val moduleName = matcher.group(1)
            val pageName = matcher.group(2)
            val secondPart = if (!TextUtils.isEmpty(pageName)) "_${pageName}" else ""
            val pageId = moduleName + secondPart
            KwLogger.debug(InstanceHolder.tag, "parsePageId:" + pageId)
            return pageId
        }
        KwLogger.debug(InstanceHolder.tag, "parsePageId:" + "local_page")
        return "local_page"
    }

    /**
     * The pageStartTime > 0 guard, together with the reset to 0, sends at most one H5_START line
     * for each onPageStarted. The line is pipe-separated key:value pairs ending with a fixed 1:1
     * pair.
     */
    fun reportH5Start(url: String?, fmpTime: Long) {
        if (pageStartTime > 0) {
            pageStartTime = 0
            var data: StringBuilder = StringBuilder()
            data.append("TAG:").append("WebActivity")
            data.append("|INIT_TIME:").append(initTime)
            data.append("|FMP_TIME:").append(fmpTime)
            data.append("|ORIGINAL_URL:").append(originalUrl)
            data.append("|URL:").append(url)
            webView?.apply {
                if (settings != null) {
                    data.append("|UA:").append(settings.userAgentString)
                }
            }
            data.append("|1:1")
            LogSender.send(LogDef.LogType.H5_START.name, data.toString(), 0);
        }
    }

    /**
     * Builds one KWH5_LOG line per event. PAGE_NAME repeats pageId, and the location is the
     * URL-encoded originalUrl. A non-zero errorCode adds a CONTENT JSON with errorCode and
     * errorMsg, so code 0 never carries a message.
     */
    fun reportEvent(event: String, errorCode: Int, errorMsg: String?) {
        val data: StringBuilder = StringBuilder()
        data.append("TRACEID:").append(traceId)
        data.append("|WEBPAGE_ID:").append(pageId)
        data.append("|PAGE_NAME:").append(pageId)
        data.append("|EVENT_TYPE:").append("webview")
        data.append("|EVENT_NAME:").append(event)
        data.append("|FROMSRC:").append(fromSrc)
        data.append("|LOACTION:").append(StringUtils.urlEncode(originalUrl, "UTF-8"))
        if (errorCode != 0) {
            val jo = JSONObject()
            try {
                jo.put("errorCode", errorCode)
                jo.put("errorMsg", errorMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            data.append("|CONTENT:").append(jo)
        }
        LogSender.send(LogDef.LogType.KWH5_LOG.name, data.toString(), 0)
    }

    /**
     * Hook that runs after super.onCreate and before the WebView availability check, so it also
     * runs when the activity then finishes.
     */
    protected open fun onSuperCreated(savedInstanceState: Bundle?) {
        // post-create hooks
    }

    /**
     * Subclasses may swap the layout, but initView still looks up its views by the same ids and
     * requires R.id.webView to be a KwWebView.
     */
    open fun getLayoutId(): Int = R.layout.activity_web_pay

    /**
     * Last step of onCreate, after the view, bridge and first load are set up. It is skipped when
     * the WebView check fails.
     */
    protected open fun onAfterInit(savedInstanceState: Bundle?) {
        // after init hooks
    }

    /**
     * Posts showError through a MessageManager subscriber instead of calling it directly, so it
     * runs when that subscriber is called.
     */
    override fun close() {
        MessageManager.getInstance().addSubscriber(object : MessageManager.MessageSubscriber() {
            override fun call() {
                showError()
            }
        })
    }

    /**
     * setUrl runs first, so a later loadPageUrl falls back to this URL. loadStartTime is not
     * stamped here. Inside apply, the inner loadUrl call resolves to the WebView's own method, not
     * back to this one.
     */
    fun loadUrl(url: String) {
        webView?.apply {
            visibility = View.VISIBLE
            this@WebPayActivity.setUrl(url)
            onStart2()
            loadUrl(url)
            requestFocus()
        }
    }

    /**
     * Does nothing when the bridge is missing or the callback is null. onCreate binds this
     * activity after initView so that onJsonResult receives page callbacks.
     */
    fun bindJsCallback(callback: JsonCallback?) {
        val shadowed = jsBridge ?: return
        callback?.let { shadowed.setOnJsCallback(it) }
    }

    /**
     * Only control_back is acted on, sending the page through goBack2. Other actions are only
     * logged.
     */
    override fun onJsonResult(obj: JSONObject?) {
        KwLogger.info(InstanceHolder.tag, "callback json:" + obj)
        obj?.apply {
            val action = optString("action");
            when (action) {
                "control_back" -> goBack2()
            }
        }
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /**
     * Never changes the title view. A null title is ignored, and only the value hideloading has an
     * effect: it posts a subscriber that hides the loading view.
     */
    override fun setTitle(title: String?) {
        title ?: return
        if (title == "hideloading") {
            MessageManager.getInstance().addSubscriber(object : MessageManager.MessageSubscriber() {
                override fun call() {
                    setLoadingVisible(false)
                }
            })
        }
    }

    /**
     * Replaces the held WebView without destroying the old one or rebinding the bridge.
     */
    fun setWebView(web: KwWebView?) {
        webView = web
    }

    fun onVisibleChanged(visible: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Hides both the WebView and the loading view and shows nothing in their place. It is open for
     * subclasses to extend.
     */
    open fun showError() {
        KwLogger.error(InstanceHolder.tag, "showError")
        webView?.apply {
            visibility = View.GONE
        }
        loadingView?.apply {
            visibility = View.GONE
        }
    }

    override fun getWebView(): KwWebView? {
        return webView
    }

    open fun setLoadingVisible(visible: Boolean) {
        loadingView?.apply {
            val state = if (visible) View.VISIBLE else View.GONE
            visibility = state
        }
    }

    /**
     * Load start and stop callbacks map directly onto showing and hiding the loading view.
     */
    override fun onStart2() {
        setLoadingVisible(true)
    }

    override fun onStop2() {
        setLoadingVisible(false)
    }

    /**
     * Ignores title and showTop and loads the URL in this WebView only when the network is
     * available.
     */
    override fun callJs(url: String?, title: String?, showTop: Boolean) {
        loadUrlIfNetwork(url)
    }

    /**
     * Final, so subclasses extend it through the three hooks. Observers are registered before
     * initView, and any callback that arrives before the bridge exists finds jsBridge null.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        onSuperCreated(savedInstanceState)
        if (!EnvChecker.isWebViewAvailable()) {
            ToastHelper.showShortToast("页面加载失败")
            finish()
            return
        }

        setContentView(getLayoutId())

        InstanceHolder.setActivity(this)
        intent?.apply {
            url = getStringExtra("key_url")
            url?.apply {
                // Example: a?b=1 becomes a?nightMode=<marker>&b=1, and a becomes
                // a?nightMode=<marker>. replace changes every ?, not only the first. URLs that
                // already contain nightMode= are left unchanged.
                if (!contains("nightMode=")) {
                    val finalUrl = if (contains("?")) {
                        replace("?", "?nightMode=${AppInfo2.unusedMarker}&")
                    } else {
                        this + "?nightMode=${AppInfo2.unusedMarker}"
                    }
                    setUrl(finalUrl)
                }
            }
            // The processed value becomes originalUrl, which parseUrl and every report then use.
            url = H5CacheManager.processUrl(url);
            originalUrl = url
            this@WebPayActivity.type = getIntExtra("type", 0)
            title = getStringExtra("key_title")
            showH5Back = getBooleanExtra("key_show_h5_back", true)
            showQuestion = getBooleanExtra("key_show_quesytion", false)
            pagePath = getStringExtra("key_page_path")
        }
        originalUrl?.also {
            KwLogger.error(InstanceHolder.tag, "parseUrl it:${it}")
            parseUrl(it)
        }
        reportEvent("webview_init", 0, null)
        // Resolved before initView, so the bridge's psrc already carries the fallback path.
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = ConfigManager.getInstance().getPagePath()
        }
        // Each observer is removed under the same message type in onDestroy. Registrations and
        // removals must be changed together.
        MessageManager.getInstance().addTypedObserver(MessageType.emptyType, loginObserver)
        MessageManager.getInstance().addTypedObserver(MessageType.cancelType, bindListener)
        MessageManager.getInstance().addTypedObserver(MessageType.finishType, payCallback)
        MessageManager.getInstance().addTypedObserver(MessageType.updateType, userBindListener)
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, vipListener)
        initView()
        bindJsCallback(this)

        onAfterInit(savedInstanceState)
    }

    /**
     * The exit event is reported while traceId and pageId are still set. The bridge is then
     * detached and released before the WebView is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, vipListener)
        MessageManager.getInstance().removeTypedObserver(MessageType.emptyType, loginObserver)
        MessageManager.getInstance().removeTypedObserver(MessageType.cancelType, bindListener)
        MessageManager.getInstance().removeTypedObserver(MessageType.finishType, payCallback)
        MessageManager.getInstance().removeTypedObserver(MessageType.updateType, userBindListener)
        loadingView = null

        InstanceHolder.setActivity(null)
        reportEvent("webview_exit", 0, null)
        jsBridge?.apply {
            setOnJsCallback(null)
            Releace()
            loadObserver = null
            setWebWindow(null)
        }
        jsBridge = null
        webView?.apply {
            try {
                setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (t: Throwable) {
            }
            removeAllViews()
            destroy()
        }
        webView = null
    }

    /**
     * The page is sent webPause before the WebView pauses. The WebView's onPause is looked up on
     * KwWebView by reflection, and a missing method or a failed call is only logged.
     */
    override fun onPause() {
        super.onPause()
        jsBridge?.nativeCallJavascript("webPause", "")
        try {
            // 此处调用X5内核的onPause
            webView?.apply {
                val resume = KwWebView::class.java.getMethod("onPause")
                resume.invoke(this)
            }
        } catch (e: Exception) {
            KwLogger.error(InstanceHolder.tag, " m:onPause ${e.message}")
        }
    }

    /**
     * Mirrors onPause: the page is sent webResume, then the reflected onResume is called, and
     * failures are only logged.
     */
    override fun onResume() {
        super.onResume()
        jsBridge?.nativeCallJavascript("webResume", "")
        try {
            webView?.apply {
                val resume = KwWebView::class.java.getMethod("onResume")
                resume.invoke(this)
            }
        } catch (e: Exception) {
            KwLogger.error(InstanceHolder.tag, " m:onResume ${e.message}")
        }
    }

    /**
     * Steps back in history only while the bridge exists, reports VIP payment unfinished and the
     * WebView can go back. In every other case the activity finishes.
     */
    open fun goBack2() {
        val bridge = jsBridge
        if (bridge != null && !bridge.isVipPayFinished()) {
            val web = webView
            if (web != null && web.canGoBack()) {
                web.goBack()
                return
            }
        }
        finish()
    }

    /**
     * Uses the same network gate as the first load in initView.
     */
    fun reloadPage() {
        if (NetworkStateUtil.isNetworkAvailable()) {
            loadPageUrl()
        } else {
            showError()
        }
    }

    /**
     * Stamps loadStartTime for the next onPageStarted and prefers the WebView's current URL. A
     * reload therefore returns to the page in view rather than the launch URL.
     */
    fun loadPageUrl() {
        loadStartTime = System.currentTimeMillis()
        var url = webView?.url
        if (url.isNullOrEmpty()) {
            url = this@WebPayActivity.url
        }
        webView?.apply {
            KwLogger.debug(InstanceHolder.tag, "loadurl url:${url}")
            onStart2()
            visibility = View.VISIBLE
            loadUrl(url)
            requestFocus()
        }
    }

    /**
     * With network, a null URL does nothing. Without network, the error state and a toast appear
     * whatever the URL.
     */
    fun loadUrlIfNetwork(url: String?) {
        if (NetworkStateUtil.isNetworkAvailable()) {
            url?.apply {
                loadUrl(this)
            }
        } else {
            showError()
            ToastHelper.showShortToast("网络不可得")
        }
    }
}
