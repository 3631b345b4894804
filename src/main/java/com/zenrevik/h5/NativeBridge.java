package com.zenrevik.h5;

import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;

import org.json.JSONObject;

/**
 * The native side of the bridge between a web page and the app. The page calls
 * {@link #jsCallNative(String)} through the JavaScript interface ("KuwoInterface") with a JSON
 * action; the app answers by calling a JavaScript function of the page with one string argument
 * ({@link #nativeCallJavascript(String, String)}). Subclasses handle the actions.
 */
public abstract class NativeBridge {
    protected static final String TAG = "WebJsBridge";

    private H5Page webWindow;
    private boolean vipPayFinished;
    private boolean useH5Back = true;

    public NativeBridge() {
    }

    public NativeBridge(H5Page webPage) {
        this.webWindow = webPage;
    }

    /**
     * Script the host loads once a page finished loading: it tells the page, by the
     * "KuwoInterfaceReady" event on its document, that the native interface can be called.
     */
    public static String getInjectJs() {
        return "javascript:(function(){try{var e=document.createEvent('Event');"
                + "e.initEvent('KuwoInterfaceReady',true,true);document.dispatchEvent(e);}catch(err){}})()";
    }

    /**
     * An action posted by the page, as JSON text with at least "action".
     */
    @JavascriptInterface
    public abstract void jsCallNative(String actionJson);

    /**
     * Calls the page's JavaScript function with the text as its one string argument. Does
     * nothing without a function name or once no page is attached.
     */
    public void nativeCallJavascript(String function, String param) {
        H5Page page = webWindow;
        if (page == null || function == null || function.length() == 0) {
            return;
        }
        final KwWebView webView = page.getWebView();
        if (webView == null) {
            return;
        }
        final String script = "javascript:" + function + "(" + JSONObject.quote(param == null ? "" : param) + ")";
        KwLogger.debug(TAG, "nativeCallJavascript: " + function);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * What the page learns about the device and the user: the logged-in user's uid, sid and name
     * (uid "0" without login), the device id, the platform, and the temporary pay account when
     * one is kept.
     */
    public String get_dev_info() {
        JSONObject json = new JSONObject();
        try {
            UserInfo user = UserInfoHelper.isLogin() ? UserInfoHelper.getUserInfo() : null;
            json.put("uid", user != null ? String.valueOf(user.getUid()) : "0");
            json.put("sid", user != null && user.getSid() != null ? user.getSid() : "");
            json.put("uname", user != null && user.getUsername() != null ? user.getUsername() : "");
            json.put("devid", AppInfo2.getDeviceId());
            json.put("platform", "ar");
            UserInfo temporary = TemporaryPayHelper.getTemporaryPayUser();
            if (temporary != null) {
                json.put("vuid", String.valueOf(temporary.getUid()));
                json.put("vsid", temporary.getSid());
            }
        } catch (Exception e) {
            KwLogger.error(TAG, " m:get_dev_info " + e.getMessage());
        }
        return json.toString();
    }

    public H5Page getWebWindow() {
        return webWindow;
    }

    public void setWebWindow(H5Page webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * True once the page reported that a VIP payment finished; the host then closes instead of
     * going back in the page history.
     */
    public boolean isVipPayFinished() {
        return vipPayFinished;
    }

    public void setVipPayFinished(boolean finished) {
        this.vipPayFinished = finished;
    }

    /**
     * Whether the page shows its own back button.
     */
    public void setUseH5Back(boolean useH5Back) {
        this.useH5Back = useH5Back;
    }

    /**
     * Detaches the page: later calls into JavaScript do nothing.
     */
    public void Releace() {
        webWindow = null;
    }
}
