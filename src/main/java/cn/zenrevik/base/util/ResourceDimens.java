/*
 * Reads dimension resources from a Context in three forms: a raw float, a pixel offset truncated
 * to an int, and a pixel size rounded to an int, which is at least one pixel when the value is
 * non-zero. Each method first lets the SwordProxy hook answer when its SwordSwitches flag bit is
 * set. The hook gets null as its target because these methods are static.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ResourceDimens {

    public static float getDimension(Context context, int id) {
        // Hot-patch hook: a supported proxy result replaces the method body
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[139] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{context, Integer.valueOf(id)}, null, 1119);
            if (proxy.isSupported) {
                // The proxy result must be a Float; any other type fails the cast.
                return ((Float) proxy.result).floatValue();
            }
        }
        // Only this method tolerates a null context, returning 0.0f.
        if (context == null) {
            return 0.0f;
        }
        return context.getResources().getDimension(id);
    }

    /**
     * Unlike getDimension, this method needs a non-null context; a null one fails with
     * NullPointerException at getResources().
     */
    public static int getDimensionPixelOffset(Context context, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[138] >> 7 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{context, Integer.valueOf(id)}, null, 1112);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        // For example, 10.7 pixels yields 10 here, while getDimensionPixelSize yields 11.
        return context.getResources().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[139] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{context, Integer.valueOf(id)}, null, 1115);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        // A null context also fails here, as it does in getDimensionPixelOffset.
        return context.getResources().getDimensionPixelSize(id);
    }
}
