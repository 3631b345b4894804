/*
 * Configures the crash reporter built on BaseCrashReporter: an app key, a crash listener that
 * attaches device and build details, a storage and upload strategy, and an upload listener that
 * does nothing. Each factory method asks SwordProxy first when its switch bit is set, and builds
 * the local object only otherwise. The crash listener's onCrashSaving returns false for stacks
 * that contain certain fixed markers. For some of those markers it also stores false for
 * key_isnew_kpk. For other crashes the result follows KpkUtil.
 */
package cn.zenrevik.base.util.crash;

import android.text.TextUtils;

import appinfo.AdConfig;
import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.develop.crash.BaseCrashReporter;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.utils.KpkUtil;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.smtt.sdk.WebView;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import env.ProxyDetector;
import x5.X5CoreInfo;

public final class CrashConfig extends BaseCrashReporter {

    public CrashConfig(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public String getAppKey() {
        return "YOUR_FIREEYE_APP_KEY";
    }

    @Override
    public CrashHandleListener createCrashListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[119] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 954);
            if (result.isSupported) return (CrashHandleListener) result.result;
        }
        CrashHandleListener listener = new CrashHandleListener() {
            @Override
            public byte[] getCrashExtraData(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[115] >> 0 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isNative), crashType, crashAddress, crashStack, crashKind, crashTime}, this, 921);
                    if (result.isSupported) return (byte[]) result.result;
                }
                // If gathering any field throws, data stays null and null is returned, so the
                // exception does not escape the crash handler.
                byte[] data = null;
                try {
                    data = ("DEVICE_ID:" + AppInfo2.loadAndroidIdAsDeviceId() + "|INSTALL_CHANNEL:" + "C_APK_guanwang" + "|INSTALL_SOURCE:" + "C_APK_guanwang_6.7.8.21" + "|ISKPK:" + KpkUtil.isSupported() + "|DEBUG:" + "false" + "|CurrentProcessName:" + processName + "|PACK_TIME:" + "2025-01-15" + "|SIGN:" + AppInfo2.getSignatureSha1() + "|is_proxy_package:" + ProxyDetector.INSTANCE.isProxyPackage(App.getRealApplication())).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                }
                return data;
            }

            @Override
            public String getCrashExtraMessage(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[115] >> 6 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isNative), crashType, crashAddress, crashStack, crashKind, crashTime}, this, 927);
                    if (result.isSupported) return (String) result.result;
                }
                Map<String, String> extraMessages = new LinkedHashMap<>();
                // Joins the X5 WebView's own crash text with the core description. The map's
                // toString then gives "{x5WebViewInfo=...}".
                extraMessages.put("x5WebViewInfo", new StringBuilder(WebView.getCrashExtraMessage(App.getInstance())).append("| X5WebView:").append(X5CoreInfo.instance.describe()).toString());
                return extraMessages.toString();
            }

            @Override
            public void onCrashHandleStart(boolean isNative) {

            }

            @Override
            public boolean onCrashSaving(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime, String userId, String deviceId, String crashUuid, String processName) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[123] >> 5 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isNative), crashType, crashAddress, crashStack, crashKind, crashTime, userId, deviceId, crashUuid, processName}, this, 990);
                    if (result.isSupported) return ((Boolean) result.result).booleanValue();
                }
                // Stack checks run before the KpkUtil check. "UVWebView" returns false directly,
                // and the listed markers first store false for key_isnew_kpk in appconfig and then
                // return false.
                if (!TextUtils.isEmpty(crashStack)) {
                    if (crashStack.contains("UVWebView")) return false;
                    if (crashStack.contains("com.cloudinject.feature") || crashStack.contains("LSPosed")
                            || crashStack.contains("com.alhs.")
                            || crashStack.contains("com.ojbk.")
                            || crashStack.contains("cn.zenrevik.Lhi.去广告.")
                    ) {
                        ConfMgr.putBoolean("appconfig", "key_isnew_kpk", false, false);
                        return false;
                    }
                }

                // For an empty stack or one without markers, the result is simply
                // KpkUtil.isSupported().
                if (!KpkUtil.isSupported()) return false;
                return true;
            }

            @Override
            public boolean onCrashHandleEnd(boolean isNative) {
                return false;
            }
        };
        return listener;
    }

    @Override
    public CrashStrategyBean createStrategy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 929);
            if (result.isSupported) return (CrashStrategyBean) result.result;
        }
        CrashStrategyBean bean = new CrashStrategyBean();
        bean.setMaxStoredNum(15);
        bean.setMaxUploadNumGprs(2);
        bean.setMaxUploadNumWifi(5);
        bean.setCheckAnrInterval(60000L);
        bean.setForegroundMsgThreshold(5000L);
        bean.setEnableCatchAnrTrace(true);
        return bean;
    }

    @Override
    public UploadHandleListener createUploadListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[117] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 938);
            if (result.isSupported) return (UploadHandleListener) result.result;
        }
        // Both callbacks are empty, so upload start and upload end are not acted on.
        UploadHandleListener listener = new UploadHandleListener() {
            @Override
            public void onUploadStart(int requestKey) {

            }

            @Override
            public void onUploadEnd(int requestKey, int responseKey, long sentBytes, long receivedBytes, boolean success, String msg) {

            }
        };

        return listener;
    }
}
