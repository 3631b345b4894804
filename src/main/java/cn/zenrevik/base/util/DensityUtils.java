/*
 * Converts dp and sp values to whole pixels using the densities cached in AppInfo2, rounding by
 * adding 0.5 before truncating.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.log.LegacyLogger;

public class DensityUtils {
    public static int dp2px(float dp) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 pixels.
        return (int) ((dp * AppInfo2.density) + 0.5f);
    }

    public static int sp2px(int sp) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[153] >> 2) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(sp), null, 1227)).isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        float scale = AppInfo2.scaledDensity;
        LegacyLogger.info("sp2px", "DeviceUtils.SCALED_DENSITY--" + AppInfo2.scaledDensity + "  scale" + scale);
        // A zero or negative size becomes 18 before scaling, so sp2px(0) at scaledDensity 2
        // returns 36.
        if (sp <= 0) {
            sp = 18;
        }
        return (int) ((((float) sp) * scale) + 0.5f);
    }
}
