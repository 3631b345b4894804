/*
 * Reads device display facts: navigation and status bar heights from platform dimension resources,
 * whether a navigation bar is shown, and a coarse screen level taken from the stored screen size.
 * getNavigationBarHeight depends on hasNavigationBar. hasNavigationBar combines the platform
 * config_showNavigationBar flag with the qemu.hw.mainkeys property that getMainKeysProperty reads
 * by reflection. Every method except getBaseLevel first consults SwordProxy when its bit in
 * SwordSwitches.switches1 is set, and returns the proxy's result if the proxy reports support.
 * getScreenLevel also rewrites AppInfo2's stored width and height.
 */
package cn.zenrevik.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Method;

import cn.zenrevik.base.log.LegacyLogger;

public class DeviceInfoUtils {
    private static String getMainKeysProperty() {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[132] >> 2) & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(null, null, 1059);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String mainKeys = null;
        // Below KitKat, or when reflection fails, null is returned, which hasNavigationBar treats
        // as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // android.os.SystemProperties is not part of the public SDK, so its get method is
                // reached by reflection.
                Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                mainKeys = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable t) {
                // property not readable, treat as not set
            }
        }
        return mainKeys;
    }

    public static int getNavigationBarHeight(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[129] >> 6) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 1039)).isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Returns 0 when no bar is shown, even if the platform defines the dimension.
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        // An identifier of 0 means the platform has no such dimension, and the method then returns
        // 0.
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[128] >> 5) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(activity, null, 1030)).isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            // Uses getDimensionPixelOffset, which truncates, while getNavigationBarHeight uses
            // getDimensionPixelSize, which rounds.
            return activity.getResources().getDimensionPixelOffset(identifier);
        }
        return 0;
    }

    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[131] >> 0) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 1049)).isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Without the platform flag, a bar is assumed exactly when the device has no permanent
        // menu key.
        if (identifier == 0) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        boolean showNavigationBar = resources.getBoolean(identifier);
        String mainKeysProperty = getMainKeysProperty();
        // The property overrides the flag: "1" gives false and "0" gives true. Any other value,
        // including null, keeps the flag's value.
        if ("1".equals(mainKeysProperty)) {
            return false;
        }
        if ("0".equals(mainKeysProperty)) {
            return true;
        }
        return showNavigationBar;
    }

    public static int getBaseLevel() {
        // Constant 2, the same level getScreenLevel returns when the shorter side is 500 or less.
        return 2;
    }

    /**
     * Returns 2 when the shorter stored side is 500 or less. Otherwise it returns 3, or 4 when
     * DebugSwitch is enabled and the screen is close to square.
     */
    public static int getScreenLevel() {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[126] >> 1) & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(null, null, 1010);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        int width = AppInfo2.screenWidth;
        int height = AppInfo2.screenHeight;
        // Example: a stored 1920 x 1080 passes this check and is swapped to 1080 x 1920; its ratio
        // of about 0.56 gives 3. A 1000 x 1100 screen has a ratio of about 0.91, so it gives 4
        // only when DebugSwitch is enabled.
        if (Math.min(width, height) > 500) {
            LegacyLogger.error("verticalDeflutNum", "WIDTH:" + width + ",HEIGHT:" + height);
            // swap so that the width holds the shorter side
            if (width > height) {
                // The swap is written back to AppInfo2, so every later reader of screenWidth and
                // screenHeight sees the shorter side as the width.
                AppInfo2.screenWidth = height;
                AppInfo2.screenHeight = width;
            }
            float ratio = NumberUtils.safeDivideFloat(AppInfo2.screenWidth, AppInfo2.screenHeight);
            if (DebugSwitch.isEnabled() && ratio > 0.8d) {
                return 4;
            }
            return 3;
        }
        return 2;
    }
}
