/*
 * Converts a dp value to pixels, letting SwordProxy supply the result when a switch bit allows it.
 * Both methods test one bit of SwordSwitches.switches1 and then ask SwordProxy for an Integer.
 * They fall back to ResourceProvider.INSTANCE.dpToPx when the switch array is null, the bit is
 * clear or the proxy reports no support.
 */
package app.display;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Forwards to the sword proxy when enabled, otherwise falls back to ResourceProvider.
 */
public final class SwordCompat {

    public static final int floatToInt(float value) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[1062] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Float.valueOf(value), null, 8501);
            if (result.isSupported) {
                // The proxy result is unboxed as an Integer, so it must hold one whenever
                // isSupported is true.
                return ((Integer) result.result).intValue();
            }
        }
        return ResourceProvider.INSTANCE.dpToPx(value);
    }

    public static final int intToInt(int value) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[1061] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(value), null, 8496);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return ResourceProvider.INSTANCE.dpToPx(value);
    }
}
