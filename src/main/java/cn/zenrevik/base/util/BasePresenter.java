/*
 * Static helpers that decide screen layout and a few device and app facts for the UI. Every method
 * first tests a bit in SwordSwitches.switches1. When the bit is set, SwordProxy is asked with that
 * method's id, and only an unsupported result falls through to the local logic. getOrientationFlag
 * turns shouldUsePortraitLayout into 1 or 0, and shouldUsePortraitLayout reads disableScreenSwitch
 * and then calls isPortrait. isPortrait keeps the last orientation it read in a static cache that
 * all callers share.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.hooks.CustomizerHolder;
import config.ConfigManager;

public class BasePresenter extends AppInfo2 {
    /**
     * Last Configuration.orientation read by isPortrait. The value -1 means it has not been read
     * yet. Once isPortrait reaches the orientation branch, the cache is refreshed on every call.
     */
    private static int cachedOrientation = -1;

    /**
     * Runs r on the caller's thread unless the proxy reports that it handled the call. A null r
     * does nothing.
     */
    public static void runSafely(final Runnable r) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[133] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(r, null, 1066).isSupported) {
            return;
        }
        if (r != null) {
            r.run();
        }
    }

    /**
     * Returns 1 for portrait layout and 0 otherwise, unless the proxy supplies an Integer.
     */
    public static int getOrientationFlag() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[131] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg((Object) null, (Object) null, 1053);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return shouldUsePortraitLayout() ? 1 : 0;
    }

    /**
     * True when the appconfig flag key_is_screen_switch is false or missing. With the default of
     * false, screen switching counts as disabled until the flag is stored as true.
     */
    public static boolean disableScreenSwitch() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[129] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg((Object) null, (Object) null, 1034);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        return !ConfMgr.getBoolean("appconfig", "key_is_screen_switch", false);
    }

    /**
     * Looks up the package's ApplicationInfo and tests its FLAG_SYSTEM bit.
     */
    public static boolean isSystemApp(Context context, String pkg) {
        byte[] switches1 = SwordSwitches.switches1;
        boolean isSystem = false;
        if (switches1 != null && (switches1[135] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, pkg}, null, 1083);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // An unknown package throws into the catch and
            // reports false.
            if ((packageManager.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                isSystem = true;
            }
        } catch (Exception e) {
        }
        return isSystem;
    }

    /**
     * The stored key_set_full_screen choice wins. When it is missing, the ConfigManager value
     * "fullScreen" is used, and that value itself defaults to true.
     */
    public static boolean isFullScreen() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[132] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg((Object) null, (Object) null, 1058);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        return ConfMgr.getBoolean("", "key_set_full_screen", ConfigManager.getInstance().getBoolean("fullScreen", true));
    }

    public static boolean shouldUsePortraitLayout() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[130] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg((Object) null, (Object) null, 1042);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        boolean screenSwitchDisabled = disableScreenSwitch();
        // Passes the application instance as context. isPortrait prefers the top activity when it
        // actually reads the orientation.
        return isPortrait(screenSwitchDisabled, KwApp.getInstance3());
    }

    public static boolean isPlayModeEnabled() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[130] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg((Object) null, (Object) null, 1047);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // Delegates to CustomizerHolder.customizer, so that field must be assigned before the
        // first call.
        return CustomizerHolder.customizer.isPlayModeEnabled();
    }

    /**
     * When DebugSwitch is enabled, the result is always portrait. Otherwise a screen switch that
     * is turned on means landscape, and a disabled switch means the current configuration
     * orientation decides.
     */
    public static boolean isPortrait(boolean isFixedScreen, Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[127] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(isFixedScreen), context}, null, 1018);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
        }
        // The argument is overwritten with the current disableScreenSwitch value, so the caller's
        // value only reaches the proxy.
        isFixedScreen = disableScreenSwitch();
        if (DebugSwitch.isEnabled()) {
            return true;
        }
        // -1 means: decide from the current orientation
        int forced;
        // Example: key_is_screen_switch stored as true makes disableScreenSwitch false, so forced
        // is 0 and the method returns false. Only a disabled switch sets -1 and reaches the
        // orientation read.
        if (!isFixedScreen) {
            forced = 0;
        } else {
            forced = -1;
        }
        if (forced != -1) {
            return forced != 0;
        } else {
            if (isFixedScreen || cachedOrientation == -1) {
                // Prefers the foreground activity's configuration, which follows rotation. The
                // application context is the fallback when no activity is on top.
                Context topContext = AppActivityManager.getInstance().getTopActivity();
                if (topContext == null) {
                    topContext = KwApp.getInstance3();
                }
                cachedOrientation = topContext.getResources().getConfiguration().orientation;
            }
            int orientation = cachedOrientation;
            // Only ORIENTATION_PORTRAIT counts as portrait; any other
            // value is treated as landscape.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            } else {
                return false;
            }
        }
    }

}
