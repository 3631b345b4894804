/*
 * Routes bind and unbind requests that arrive in a Bundle. onEntranceAction reads the "key_action"
 * string and sends "unbind" to handleUnbind and "bind" to handleBind, and isEntranceAction
 * recognises the intent action string that carries such requests. Both handlers need the activity
 * from MainActivity.M() and branch on UserInfoHelper.isLogin(). Every method first tests a bit in
 * SwordSwitches.switches1; when that bit is set and the matching SwordProxy call reports
 * isSupported, the method skips its own body or returns the proxy's result.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CarEntryHelper {
    /**
     * A logged-in user only gets a toast, and anyone else gets the privilege dialog. Without a
     * MainActivity instance the method returns silently.
     */
    static void handleBind() {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[680] >> 2) & 1) > 0) || !SwordProxy.proxyOneArg(null, null, 5443).isSupported) {
            MainActivity activity = MainActivity.M();
            if (activity == null) {
                return;
            }
            if (UserInfoHelper.isLogin()) {
                ToastUtil.showOnMain("\u5df2\u7ed1\u5b9a");
            } else {
                DialogUtils.showPrivilegeDialog(activity);
            }
        }
    }

    public static void onEntranceAction(Bundle bundle) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[679] >> 2) & 1) > 0) || !SwordProxy.proxyOneArg(bundle, null, 5435).isSupported) {
            // A null bundle or a missing "key_action" ends the call. Any action other than "bind"
            // or "unbind" is logged and has no other effect.
            if (bundle == null) {
                return;
            }
            String action = bundle.getString("key_action");
            String source = bundle.getString("source");
            KwLogger.warn("KWEntrance", "action : " + action);
            if (action == null) {
                return;
            }
            if (action.equals("unbind")) {
                handleUnbind();
            } else if (action.equals("bind")) {
                handleBind();
            }
        }
    }

    public static boolean isEntranceAction(String action) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (((switches[678] >> 5) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(action, null, 5430);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // The constant sits on the left of equals, so a null action yields false instead of
        // throwing.
        return "cn.zenrevik.music.car.actions".equals(action);
    }

    static void handleUnbind() {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || !(((switches[680] >> 5) & 1) > 0) || !SwordProxy.proxyOneArg(null, null, 5446).isSupported) {
            // A logged-out user gets a toast. A logged-in user gets a confirm dialog, and only its
            // positive button logs them out.
            MainActivity activity = MainActivity.M();
            if (activity == null) {
                return;
            }
            if (!UserInfoHelper.isLogin()) {
                ToastUtil.showOnMain("\u672a\u7ed1\u5b9a");
            } else {
                DialogUtils.showConfirmDialog(activity, "\u9177\u6211\u63d0\u793a", "\u662f\u5426\u786e\u5b9a\u9000\u51fa\u767b\u5f55\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        byte[] clickSwitches = SwordSwitches.switches1;
                        if (clickSwitches == null || !(((clickSwitches[662] >> 4) & 1) > 0) || !SwordProxy.proxyMoreArgs(new Object[]{dialogInterface, Integer.valueOf(which)}, this, 5301).isSupported) {
                            dialogInterface.dismiss();
                            // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button
                            // notifies KwCarPlay with state 1 and then logs out. Any other button
                            // just dismisses the dialog.
                            if (which == -1) {
                                KwCarPlay.notifyLoginState(1);
                                UserInfoHelper.logout("KWEntrance-onClick");
                            }
                        }
                    }
                });
            }
        }
    }
}
