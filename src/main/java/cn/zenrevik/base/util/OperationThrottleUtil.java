package cn.zenrevik.base.util;

import android.os.SystemClock;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * This class provide a way to limit the times of certain operation per unit time
 */
public class OperationThrottleUtil {
    private static long lastClickTime = -1;

    private static Dictionary<Integer, Long> lastCallTimes = new Hashtable<>();

    /**
     * Allow a certain call once for at interval of 500ms
     *
     * @param tag A unique identification for one operation, your operation will limit by your tag
     * @return true if the operation should be allowed, otherwise false
     */
    public static Boolean allowCall(String tag) {
        byte[] switches = SwordSwitches.switches1;
        // When bit 0 of switches1[122] is set and the proxy reports support, its result replaces
        // the local check. Otherwise the tagged check runs with a 500 ms window.
        if (switches != null && (switches[122] >> 0 & 1) > 0) {
            int flag = 4 ^ 0;
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(tag, null, 977);

            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

        }
        return allowCallWithin(tag, 500);
    }

    /**
     * Allow a certain call once for at interval of "intervalMillis"
     *
     * @param tag            A unique identification for one operation, your operation will limit by your tag
     * @param intervalMillis The mimimum time allowed for the operation twice
     * @return true if the operation should be allowed, otherwise false
     */
    public static Boolean allowCallWithin(String tag, long intervalMillis) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[122] >> 7 & 1) > 0) {
            int flag = 7 ^ 0;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{tag, intervalMillis},
                    null, 984);

            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

        }
        // Entries are keyed by the tag's hash code, so two tags with equal hash codes share one
        // window. Entries are never removed.
        int tagHash = tag.hashCode();
        long now = SystemClock.elapsedRealtime();
        if (lastCallTimes.get(tagHash) != null) {
            // A refused call keeps the stored time, so the window runs from the last allowed call.
            // Example with an interval of 500 and a stored time of 1000: now 1400 is refused, and
            // now 1500 is allowed and stores 1500. A negative gap counts as outside the window.
            if (now - lastCallTimes.get(tagHash) >= 0 &&
                    now - lastCallTimes.get(tagHash) < intervalMillis) {
                return false;
            } else {
                lastCallTimes.put(tagHash, now);
            }
        } else {
            lastCallTimes.put(tagHash, now);
        }
        return true;
    }

    /**
     * Allow a click once for at interval of 500ms
     */
    public static boolean allowClick() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[123] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 991);

            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }


        long time = SystemClock.elapsedRealtime();
        // One timestamp is shared by every caller. The gap must be strictly over 500: last 1000,
        // now 1500 is refused, unlike the tagged check. With the initial -1, the first call passes
        // once uptime reaches 500 ms.
        if (Math.abs(time - lastClickTime) > 500) {
            lastClickTime = time;
            return true;
        } else {
            KwLogger.warn("MultiOperationUtil", "lastClickTime: " + lastClickTime + " nowTime:" + time);
            return false;
        }
    }
}
