/*
 * Decides whether a crash stack should be reported, once SwordProxy has had a chance to answer.
 */
package cn.zenrevik.base.util.crash;

import cn.zenrevik.base.develop.crash.CrashReportFilter;
import cn.zenrevik.base.util.AppInfo2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class CrashFilter extends CrashReportFilter {
    @Override
    public boolean isReportableStack(String thread, String className, String stack) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[986] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{thread, className, stack}, this, 7891);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // Builds outside the official channel skip the parent's filtering, so every stack counts
        // as reportable. On the official channel, CrashReportFilter's default decides.
        if (!AppInfo2.isOfficialChannel()) return true;
        return super.isReportableStack(thread, className, stack);
    }
}
