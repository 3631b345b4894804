/*
 * Static entry point to a single shared core dispatcher that is built when the class is
 * initialized. createDispatcher gives it a ModernPermissionHelper from API 23 (M) on, or a
 * LegacyPermissionHelper below that, and each public method forwards to it. A Fragment host starts
 * a request with requestFragmentPermissions and hands its onRequestPermissionsResult and
 * onActivityResult calls back in through the matching methods; releaseActivity and releaseFragment
 * pass a host to the core cancelRequest. Every method first defers to SwordProxy when its bit in
 * SwordSwitches.switches1 is set and the proxy reports the call as supported.
 */
package cn.zenrevik.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.PermissionCallback;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class PermissionManager {

    /**
     * Fully qualified because this class shares the simple name PermissionManager with the core
     * type; built once per class initialization, so the handler is chosen by SDK_INT only once.
     */
    private static final cn.zenrevik.base.permission.core.PermissionManager dispatcher = createDispatcher();

    public static boolean hasAllPermissions(Context context, String[] perms){
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[70] >> 1) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{context, perms, }, null, 562);
            if(sRet.isSupported){
                return (boolean) sRet.result;
            }
        }

        List<String> denies = dispatcher.findDenied(context, perms);
        // A null or empty denied list means all granted; e.g. a null context makes either handler
        // return an empty list, so this gives true.
        return denies == null || denies.size() == 0;
    }

    private static cn.zenrevik.base.permission.core.PermissionManager createDispatcher() {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[78] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(null, null, 632);
            if(sRet.isSupported){
                return (cn.zenrevik.base.permission.core.PermissionManager)sRet.result;
            }
        }

        cn.zenrevik.base.permission.core.PermissionManager dispatcher = new cn.zenrevik.base.permission.core.PermissionManager();
        // Handler and dispatcher refer to each other: the handler keeps the dispatcher to relaunch
        // a request after a declined settings prompt. E.g. SDK_INT 23 selects
        // ModernPermissionHelper, 22 selects LegacyPermissionHelper.
        dispatcher.setHandler(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new ModernPermissionHelper(dispatcher)
                : new LegacyPermissionHelper(dispatcher));

        return dispatcher;
    }

    public static void releaseActivity(Activity activity) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[75] >> 5) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(activity, null, 606);
            if(sRet.isSupported){
                return;
            }
        }

        dispatcher.cancelRequest(activity);
    }

    /**
     * Activity onActivityResult
     */
    public static void onActivityResult(Activity activity, int reqCode, int resCode, Intent data) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[77] >> 1) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{activity, reqCode, resCode, ( data), }, null, 618);
            if(sRet.isSupported){
                return;
            }
        }

        // ModernPermissionHelper opens the special-permission settings screens with
        // startActivityForResult, so their return must come in here to reach the dispatcher.
        dispatcher.onActivityResult(activity, reqCode, resCode, data);
    }

    /**
     * Fragment onActivityResult
     */
    public static void onFragmentResult(Fragment fragment, int reqCode, int resultCode, Intent data) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[78] >> 2) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{fragment, reqCode, resultCode, ( data), }, null, 627);
            if(sRet.isSupported){
                return;
            }
        }

        // Same forwarding for a Fragment host; the core onActivityResult takes either host type.
        dispatcher.onActivityResult(fragment, reqCode, resultCode, data);
    }


    public static void releaseFragment(Fragment fragment) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[76] >> 5) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(fragment, null, 614);
            if(sRet.isSupported){
                return;
            }
        }

        dispatcher.cancelRequest(fragment);
    }


    /**
     * Activity onRequestPermissionsResult
     */
    public static void onActivityPermissionsResult(Activity activity, int reqId, String[] perms, int[] grantResults) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[74] >> 6) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{activity, reqId, perms, grantResults, }, null, 599);
            if(sRet.isSupported){
                return;
            }
        }

        // Results of a system permission dialog started for this Activity go to the core
        // dispatcher, keyed by reqId.
        dispatcher.onRequestPermissionsResult(activity, reqId, perms, grantResults);
    }

    /**
     * Fragment onRequestPermissionsResult
     */
    public static void onFragmentPermissionsResult(Fragment fragment, int reqId, String[] perms, int[] grantResults) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[73] >> 6) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{fragment, reqId, perms, grantResults, }, null, 591);
            if(sRet.isSupported){
                return;
            }
        }

        dispatcher.onRequestPermissionsResult(fragment, reqId, perms, grantResults);
    }

    /**
     * request Fragment Permissions
     */
    public static void requestFragmentPermissions(Fragment fragment, int reqId, String[] perms, PermissionCallback callback) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[69] >> 4) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{fragment, reqId, perms, callback, }, null, 557);
            if(sRet.isSupported){
                return;
            }
        }

        // The host Fragment must later forward its onRequestPermissionsResult and onActivityResult
        // through onFragmentPermissionsResult and onFragmentResult.
        dispatcher.requestPermissions(fragment, reqId, perms, callback, null);
    }

}
