/*
 * Decides whether one captured crash detail should be reported.
 */
package cn.zenrevik.base.develop.crash;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

public interface CrashDetailFilter {
    boolean isReportable(CrashDetailBean crashDetailBean);
}
