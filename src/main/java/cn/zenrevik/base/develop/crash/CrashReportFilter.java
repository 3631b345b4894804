package cn.zenrevik.base.develop.crash;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

import kotlin.text.StringsKt;

/**
 * Decides per crash whether to report, checking stack, message and system log.
 */
public abstract class CrashReportFilter implements CrashDetailFilter {
    private final boolean containsBlockedKeyword(String str) {
        return str != null && (StringsKt.contains(str, "UVWebView", true) || StringsKt.contains(str, "com.cloudinject.feature", true) || StringsKt.contains(str, "LSPosed", true) || StringsKt.contains(str, "com.alhs.", true) || StringsKt.contains(str, "com.ojbk.", true) || StringsKt.contains(str, "cn.zenrevik.Lhi.\u53bb\u5e7f\u544a.", true) || StringsKt.contains(str, "libkwffmpeg.so (av_application_on_http_event", true) || StringsKt.contains(str, "com.xingxing", true) || StringsKt.contains(str, "ravey.jH", true) || StringsKt.contains(str, "com.qq.\u06e8\u06e7.\u06df\u06e3\u06e8\u06e2\u06e7(Unknown Source", true) || StringsKt.contains(str, "np.\u0310.\u0310(Unknown Source", true));
    }

    public CrashReportFilter() {
    }

    @Override
    public boolean isReportable(CrashDetailBean crashDetailBean) {
        if (crashDetailBean == null) {
            return false;
        }
        return isReportableStack(crashDetailBean.exceptionStack, crashDetailBean.exceptionMsg, crashDetailBean.sysLog);
    }

    public boolean isReportableStack(String str, String str2, String str3) {
        // A built-in keyword match clears "key_isnew_kpk" and returns true.
        if (containsBlockedKeyword(str) || containsBlockedKeyword(str2) || containsBlockedKeyword(str3)) {
            ConfMgr.putBoolean("appconfig", "key_isnew_kpk", false, false);
            return true;
        }
        // Extra keywords from remote config, separated by ';'
        String filterConfig = ConfMgr.getServerString("fireeye_reporter_filter", null);
        if (filterConfig != null) {
            try {
                // Empty pieces are kept, and an empty piece matches any non-null text, e.g. "a;;b"
                // or a trailing ";" makes every crash reportable.
                for (String next : StringsKt.split(filterConfig, new String[]{";"}, false, 0)) {
                    if ((str != null ? StringsKt.contains(str, next, true) : false) || ((str2 != null ? StringsKt.contains(str2, next, true) : false) || (str3 != null ? StringsKt.contains(str3, next, true) : false))) {
                        return true;
                    }
                }
            } catch (Exception unused) {
            }
        }
        // Otherwise reportable only when KPK is not supported.
        return true ^ KpkUtil.isSupported();
    }
}
