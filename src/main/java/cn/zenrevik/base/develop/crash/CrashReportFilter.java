/*
 * Decides per crash whether to report, by looking for keywords in its stack, message and system
 * log. A match in the built-in list marks it reportable and stores false under "key_isnew_kpk".
 * Otherwise a ';'-separated keyword list from server config is tried. If nothing matches, the
 * answer depends only on KpkUtil.isSupported().
 */
package cn.zenrevik.base.develop.crash;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

import kotlin.text.StringsKt;

public abstract class CrashReportFilter implements CrashDetailFilter {
    /**
     * A null text never matches; every comparison ignores case.
     */
    private final boolean containsBlockedKeyword(String text) {
        return text != null && (StringsKt.contains(text, "UVWebView", true) || StringsKt.contains(text, "com.cloudinject.feature", true) || StringsKt.contains(text, "LSPosed", true) || StringsKt.contains(text, "com.alhs.", true) || StringsKt.contains(text, "com.ojbk.", true) || StringsKt.contains(text, "cn.zenrevik.Lhi.\u53bb\u5e7f\u544a.", true) || StringsKt.contains(text, "libkwffmpeg.so (av_application_on_http_event", true) || StringsKt.contains(text, "com.xingxing", true) || StringsKt.contains(text, "ravey.jH", true) || StringsKt.contains(text, "com.qq.\u06e8\u06e7.\u06df\u06e3\u06e8\u06e2\u06e7(Unknown Source", true) || StringsKt.contains(text, "np.\u0310.\u0310(Unknown Source", true));
    }

    public CrashReportFilter() {
    }

    @Override
    public boolean isReportable(CrashDetailBean crashDetailBean) {
        // A null crash detail is never reportable.
        if (crashDetailBean == null) {
            return false;
        }
        return isReportableStack(crashDetailBean.exceptionStack, crashDetailBean.exceptionMsg, crashDetailBean.sysLog);
    }

    public boolean isReportableStack(String stack, String message, String sysLog) {
        if (containsBlockedKeyword(stack) || containsBlockedKeyword(message) || containsBlockedKeyword(sysLog)) {
            // Stored as a side effect before returning; the trailing arguments are passed as given
            // by ConfMgr's signature.
            ConfMgr.putBoolean("appconfig", "key_isnew_kpk", false, false);
            return true;
        }
        // Extra keywords from remote config, separated by ';'
        String filterConfig = ConfMgr.getServerString("fireeye_reporter_filter", null);
        if (filterConfig != null) {
            try {
                // Split with limit 0 keeps empty pieces, and an empty keyword (for example from a
                // trailing ';') matches any non-null text.
                for (String keyword : StringsKt.split(filterConfig, new String[]{";"}, false, 0)) {
                    if ((stack != null ? StringsKt.contains(stack, keyword, true) : false) || ((message != null ? StringsKt.contains(message, keyword, true) : false) || (sysLog != null ? StringsKt.contains(sysLog, keyword, true) : false))) {
                        return true;
                    }
                }
            } catch (Exception unused) {
            }
        }
        // Reached when nothing matched or the server-keyword loop threw: reportable only when
        // KpkUtil.isSupported() is false.
        return true ^ KpkUtil.isSupported();
    }
}
