/*
 * Decides whether a toast may be shown. The stored toast preference must be on, and then the app
 * must be in the foreground unless force is set.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.KwApp;
import config.ConfigManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class ToastPolicy {

    public static boolean shouldShowToast(ToastUtil.ToastCondition condition, boolean force) {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[670] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(force, condition, 5368);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        ConfigManager config = ConfigManager.getInstance();
        // The ConfigManager value is only the default for the stored preference, so a stored
        // key_pref_toast_show value takes priority.
        boolean defaultValue = config.getBoolean("isShowToast", true);
        boolean toastConf = ConfMgr.getBoolean("", "key_pref_toast_show", defaultValue);

        if (!toastConf) {
            return false;
        }

        // Example: with the preference on and the app in the background, false is returned unless
        // force is true; with the preference off, even force returns false.
        return KwApp.isForeground() || force;
    }
}
