/*
 * Connects a web page in a KwWebView with native code. The page calls the public jsCallNative with
 * a JSON string: close_vehiclecode_page requests are handled here, and all other parsed requests
 * go to the WebJsBridge parent unchanged. Local handling is wrapped in a subscriber given to
 * MessageManager, whose call() does the work. Calls from native code into the page go through
 * nativeCallJs, which builds a javascript: URL and loads it into the wrapped view;
 * notifyDeepSwitch uses it to send the night-mode flag. Each method first checks a SwordSwitches
 * bit and returns early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.mod.scanlogin;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebJsBridge;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

/**
 * 与网页的js交互的管理类，通过其对象提供的方法实现native与网页的交互。
 */
public class JsInterface extends WebJsBridge {
    private static final String TAG = "QRCode_Login";
    @NonNull
    private final KwWebView mWebView;

    /**
     * The view given here is the target of every loadUrl made by nativeCallJs for the life of this
     * bridge.
     */
    public JsInterface(@NonNull KwWebView webView) {
        mWebView = webView;
    }

    /**
     * 对网页js发来的请求的处理
     *
     * @param action   jsonsub里的action字段
     * @param jsonsub  jsonsub的请求参数数据
     * @param callback jsonsub里的callback字段，可能为空，如果不为空，即按照其指定的名字回调js方法。
     *                 为空的话，使用默认的回调方法名称。
     */
    private void jsCallNative(final String action, final String callback, @NonNull final JSONObject jsonsub) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch array exists, the tested bit is set and the proxy reports the call as
        // supported, the whole method body is skipped.
        if (switches1 != null && (switches1[827] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{action, callback, jsonsub}, this, 6622).isSupported) {
            return;
        }
        // The work is not done inline; action, callback and jsonsub are captured as finals and
        // used when MessageManager runs call().
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                byte[] innerSwitches = SwordSwitches.switches1;
                if (innerSwitches != null && (innerSwitches[793] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 6347).isSupported) {
                    return;
                }
                String functionName;
                if ("control_get_deviceinfo".equals(action)) {
                    // An empty or null callback falls back to the default name, so callback ""
                    // loads javascript:feedback_ardeviceinfo('…device info…').
                    functionName = TextUtils.isEmpty(callback) ? "feedback_ardeviceinfo" : callback;
                    String deviceInfo = JsInterface.this.get_dev_info();
                    JsInterface.this.nativeCallJs(functionName, deviceInfo);
                } else if ("close_vehiclecode_page".equals(action)) {
                    // The login type is reset to 0 before the whole request JSON is forwarded to
                    // the user info service.
                    MobileLoginDialog.sLoginType = 0;
                    UserInfoServiceHolder.getInstance().onJsonReceived(jsonsub);
                }
            }
        });
    }

    /**
     * 特定的回调函数名称+回调数据，从而直接调用js方法
     *
     * @param functionName js的回调方法名称
     * @param data         json数据
     */
    private void nativeCallJs(String functionName, String data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[828] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{functionName, data}, this, 6628).isSupported) {
            return;
        }
        // A null or empty name would produce a bare "javascript:" URL, so nothing is loaded.
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        try {
            StringBuilder tempData = new StringBuilder();
            tempData.append("javascript:").append(functionName);
            // null data gives "javascript:fn()" and empty data gives "javascript:fn('')".
            // Otherwise single quotes become &#39; so the value cannot end the quoted argument.
            // For example, it's becomes javascript:fn('it&#39;s').
            if (data == null) {
                tempData.append("()");
            } else if ("".equals(data)) {
                tempData.append("('')");
            } else {
                data = data.replaceAll("'", "&#39;");
                tempData.append("('").append(data).append("')");
            }
            // Loading a javascript: URL runs the built call in the page currently shown by the
            // view.
            mWebView.loadUrl(tempData.toString());
        } catch (Exception e) {
            // Failures are only logged; the caller gets no result or exception.
            KwLogger.error(TAG, "nativeCallJs-exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * 接收来自 网页的 js 的调用
     *
     * @param params js调用时传递的 jsonsub串
     */
    @Override
    @JavascriptInterface
    public void jsCallNative(final String params) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[826] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(params, this, 6612).isSupported) {
            return;
        }
        // Logs the raw request before any parsing, including malformed input.
        KwLogger.error("TAg", "jsCallNative:" + params);
        JSONObject jsonsub = null;
        //检查请求需要满足最基本的结构才触发请求动作。
        try {
            // Malformed JSON leaves jsonsub null, so the request is only logged and is not passed
            // to the parent either.
            jsonsub = new JSONObject(params);
        } catch (Exception e) {
            KwLogger.debug(TAG, "jsCallNative-exception:" + params);
        }
        if (jsonsub != null) {
            // optString returns "" for a missing key, so a request without action goes to the
            // parent.
            final String action = jsonsub.optString("action");
            final String callback = jsonsub.optString("callback");
            // Only this action is handled here; every other parsed request is passed to the parent
            // as the original string.
            if ("close_vehiclecode_page".equals(action)) {//车机码页面关闭
                jsCallNative(action, callback, jsonsub);
            } else
                super.jsCallNative(params);
        }
    }

    /**
     * 调用js的getNightMode方法通知夜间模式的开关状态(更新皮肤状态)
     *
     * @param isDarkMode mode
     */
    public void notifyDeepSwitch(boolean isDarkMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[829] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(isDarkMode, this, 6638).isSupported) {
            return;
        }
        try {
            JSONObject jsonsub = new JSONObject();
            // Dark mode gives {"skinType":1} and light gives {"skinType":0}; the JSON has no
            // single quotes, so nativeCallJs passes it unchanged as
            // getNightMode('{"skinType":1}').
            jsonsub.putOpt("skinType", isDarkMode ? 1 : 0);
            this.nativeCallJs("getNightMode", jsonsub.toString());
        } catch (Exception e) {
            KwLogger.debug(TAG, "notifyDeepSwitch-exception:" + e.getLocalizedMessage());
        }
    }
}
