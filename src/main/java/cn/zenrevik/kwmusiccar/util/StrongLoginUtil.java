/*
 * Shows the mobile login dialog when the strong-login state asks for it, and runs caller callbacks
 * when that dialog is dismissed. showLoginIfNeeded checks the login state and queues
 * showLoginUIAsync, which defers showLoginUI through a MessageManager subscriber. showLoginUI
 * decides whether a dialog may appear and can attach a RunnableDismissListener that routes back
 * through dispatchDismiss to runDismissCallback. No new dialog opens while
 * MobileLoginDialog.sLoginShowing is set, and the static strongLoginDialogShowed flag limits
 * dialogs of show type 1.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import app.model.LoginInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Map;

public class StrongLoginUtil {


    /**
     * Within this class it is only ever set to true, on the first showLoginUI call with showType 1
     * that passes the activity checks; later type 1 calls then return false.
     */
    public static boolean strongLoginDialogShowed;


    public static void dispatchDismiss(Runnable runnable, DialogInterface dialogInterface) {
        runDismissCallback(runnable, dialogInterface);
    }

    /**
     * 显示登陆
     */
    public static boolean showLoginIfNeeded() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[689] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5514);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        LoginInfo loginInfo = StrongLoginManager.getInstance().checkMusicLogin(false);
        // Returns true whenever the login info says to show, even when no dialog is queued because
        // one is already showing or no MainActivity is available. The music state is cleared
        // before queuing.
        if (loginInfo.shouldShow()) {
            StrongLoginManager.getInstance().clearMusicState();
            MainActivity activity = MainActivity.M();
            if (!MobileLoginDialog.sLoginShowing && activity != null) {
                showLoginUIAsync(activity, 2, loginInfo);
            }
            return true;
        }
        return false;
    }

    private static void runDismissCallback(Runnable runnable, DialogInterface dialogInterface) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{runnable, dialogInterface}, null, 5538);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // When reached through showLoginUI, runnable is never null, because the listener is
        // attached only for a non-null callback.
        runnable.run();
    }


    public static boolean showLoginUI(Activity activity, int showType, @Nullable LoginInfo strategy,
                                       Runnable onDismissCallback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[690] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{activity, showType, strategy, onDismissCallback}, null, 5524);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        KwLogger.warn("StrongLoginUtil", "showLoginUI()-showType:" + showType);
        // A finishing or destroyed activity returns false before any flag is touched.
        if (activity.isFinishing()) {
            KwLogger.warn("StrongLoginUtil", "showLoginUI()-isFinishing-return");
            return false;
        } else if (activity.isDestroyed()) {
            KwLogger.warn("StrongLoginUtil", "showLoginUI()-isDestroyed-return");
            return false;
        } else {
            if (showType == 1) {
                if (strongLoginDialogShowed) {
                    KwLogger.warn("StrongLoginUtil", "showLoginUI()-isStrongLoginDialogShowed-return");
                    return false;
                }
                // The flag is set before the sLoginShowing check below. A type 1 request that
                // finds another login dialog showing therefore still uses up its one chance and
                // returns false.
                strongLoginDialogShowed = true;
            }

            // A null strategy falls back to the manager's stored login result, which may itself be
            // null, in which case the statistics parameters are skipped.
            if (strategy == null) {
                strategy = StrongLoginManager.getInstance().getLoginResult();
            }

            if (!MobileLoginDialog.sLoginShowing) {
                MobileLoginDialog dialog = new MobileLoginDialog(activity);
                if (strategy != null) {
                    Map<String, String> statParams = dialog.getStatParams();
                    statParams.put("STRATEGY_ID", strategy.getId());
                    statParams.put("STRATEGY_TYPE", String.valueOf(showType));
                }

                dialog.show();
                if (onDismissCallback != null) {
                    dialog.setOnDismissListener(new RunnableDismissListener(onDismissCallback));
                }
                return true;
            } else {
                return false;
            }
        }
    }


    public static void showLoginUIAsync(Activity activity, int showType, @Nullable LoginInfo strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[689] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{activity, showType, strategy}, null, 5519);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // Defers the dialog through MessageManager. The result of showLoginUI is dropped, and no
        // dismiss callback is attached.
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[685] >> 0 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5481);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Runs only when the subscriber is called, so the activity's finishing or
                // destroyed state is checked at that time, not when the request was queued.
                StrongLoginUtil.showLoginUI(activity, showType, strategy, null);
            }
        });
    }
}
