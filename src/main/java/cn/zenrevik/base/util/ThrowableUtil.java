/*
 * Returns a throwable's message, or an empty string instead of null.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ThrowableUtil {

    public static String getSafeMessage(Throwable throwable) {
        // When the switch bit is set and SwordProxy supports the call, its result is returned
        // instead.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[116] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArgResult = SwordProxy.proxyOneArg(throwable, null, 935);
            if (proxyOneArgResult.isSupported) {
                return (String) proxyOneArgResult.result;
            }
        }
        // A null throwable or null message both give an empty string.
        if (throwable == null || throwable.getMessage() == null) return "";
        return throwable.getMessage();
    }
}
