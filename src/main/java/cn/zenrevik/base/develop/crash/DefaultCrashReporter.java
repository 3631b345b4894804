/*
 * Concrete reporter that supplies the FireEye app key, a storage and upload strategy, and the
 * crash and upload callbacks. The crash listener attaches a '|'-separated key:value string of
 * install and device details. It refuses to save crashes whose stack holds certain keywords, and
 * flushes the xlog appender when asked for an extra message. The upload listener does nothing.
 */
package cn.zenrevik.base.develop.crash;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AdConfig;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.base.log.xlog.XLogManager;
import env.ProxyDetector;

import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.nio.charset.StandardCharsets;

public final class DefaultCrashReporter extends BaseCrashReporter {
    @Override
    protected String getAppKey() {
        // BaseCrashReporter uses this key for both FireEye.Builder and
        // CrashReport.initCrashReport.
        return "YOUR_FIREEYE_APP_KEY";
    }

    public DefaultCrashReporter(@NonNull AdConfig config) {
        super(config);
    }

    @Override
    protected CrashStrategyBean createStrategy() {
        CrashStrategyBean crashStrategyBean = new CrashStrategyBean();
        // Keeps at most 15 stored crash records and allows 2 uploads on mobile data versus 5 on
        // Wi-Fi.
        crashStrategyBean.setMaxStoredNum(15);
        crashStrategyBean.setMaxUploadNumGprs(2);
        crashStrategyBean.setMaxUploadNumWifi(5);
        // ANR check interval is 60000 ms (60 s); the foreground message threshold is 5000 ms (5
        // s).
        crashStrategyBean.setCheckAnrInterval(60000L);
        crashStrategyBean.setForegroundMsgThreshold(5000L);
        crashStrategyBean.setEnableCatchAnrTrace(true);
        return crashStrategyBean;
    }

    @Override
    protected CrashHandleListener createCrashListener() {
        return new CrashHandleListener() {
            @Override
            public boolean onCrashHandleEnd(boolean isNative) {
                // Returns false after every crash; no extra handling is done here.
                return false;
            }

            @Override
            public void onCrashHandleStart(boolean isNative) {
            }

            @Override
            public byte[] getCrashExtraData(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("DEVICE_ID:");
                    sb.append(AppInfo2.getCarDeviceId());
                    sb.append("|");
                    sb.append("INSTALL_CHANNEL:");
                    sb.append(DefaultCrashReporter.this.config.getChannel());
                    sb.append("|");
                    sb.append("INSTALL_SOURCE:");
                    sb.append(DefaultCrashReporter.this.config.getChannel() + "_" + DefaultCrashReporter.this.config.getVersion());
                    sb.append("|");
                    sb.append("ISKPK:");
                    sb.append("" + KpkUtil.isSupported());
                    sb.append("|");
                    sb.append("DEBUG:");
                    sb.append("" + DefaultCrashReporter.this.config.isDebug());
                    sb.append("|");
                    sb.append("CurrentProcessName:");
                    sb.append(DefaultCrashReporter.this.processName);
                    sb.append("|");
                    sb.append("PACK_TIME:");
                    sb.append(DefaultCrashReporter.this.config.getPackTime());
                    sb.append("|");
                    sb.append("SIGN:");
                    sb.append(AppInfo2.getSignatureSha1());
                    sb.append("|");
                    sb.append("is_proxy_package:");
                    sb.append(ProxyDetector.INSTANCE.isProxyPackage(App.getRealApplication()));
                    return sb.toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception unused) {
                    // Any failure while building the string yields null extra data instead of
                    // propagating.
                    return null;
                }
            }

            @Override
            public boolean onCrashSaving(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime, String userId, String deviceId, String crashUuid, String processName) {
                // Only crashStack is checked, case-sensitively, and only the first five keywords from
                // CrashReportFilter's built-in list.
                if (!TextUtils.isEmpty(crashStack)) {
                    if (crashStack.contains("UVWebView")) {
                        return false;
                    }
                    // Crashes caused by injected or hooking code are not saved
                    if (crashStack.contains("com.cloudinject.feature") || crashStack.contains("LSPosed") || crashStack.contains("com.alhs.")
                            || crashStack.contains("com.ojbk.") || crashStack.contains("cn.zenrevik.Lhi.\u53bb\u5e7f\u544a.")) {
                        return false;
                    }
                }
                // A crash with an empty stack, or one without those keywords, is saved only when
                // KpkUtil.isSupported() is true or the config is debug.
                return KpkUtil.isSupported() || DefaultCrashReporter.this.config.isDebug();
            }

            @Override
            public String getCrashExtraMessage(boolean isNative, String crashType, String crashAddress, String crashStack, int crashKind, long crashTime) {
                try {
                    // Called for its side effect of flushing pending xlog output; the returned
                    // message is always empty, even when flushing throws.
                    XLogManager.getInstance().flushAppender();
                    return "";
                } catch (Exception unused) {
                    return "";
                }
            }
        };
    }

    @Override
    protected UploadHandleListener createUploadListener() {
        // Both upload callbacks are no-ops, so upload results are not observed.
        return new UploadHandleListener() {
            @Override
            public void onUploadStart(int requestKey) {
            }

            @Override
            public void onUploadEnd(int requestKey, int responseKey, long sentBytes, long receivedBytes, boolean success, String msg) {
            }
        };
    }
}
