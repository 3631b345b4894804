/*
 * Checks and requests permissions with the runtime model of API 23 (M) and later, and is the
 * handler that PermissionManager.createDispatcher installs there. findDenied uses
 * Settings.System.canWrite and Settings.canDrawOverlays for WRITE_SETTINGS and SYSTEM_ALERT_WINDOW
 * and checkSelfPermission for all others. canRetry sends ordinary permissions to the system dialog
 * but opens this app's settings screen for the two special ones, and dispatchResult reads
 * grantResults, showing a PermissionRequest settings prompt only when some denial can no longer be
 * asked for again. As in LegacyPermissionHelper, every method except the constructor first defers
 * to SwordProxy when its bit in SwordSwitches.switches1 is set and the proxy reports the call as
 * supported.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.PermissionCallback;
import cn.zenrevik.base.permission.core.PermissionManager;
import cn.zenrevik.base.permission.core.PermissionRequest;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ModernPermissionHelper implements PermissionManager.ResultHandler {
    /**
     * Core dispatcher used by onDeny in dispatchResult to relaunch the request.
     */
    private PermissionManager dispatcher;

    /**
     * Package-private, so it is built only from this package, as
     * PermissionManager.createDispatcher does.
     */
    ModernPermissionHelper(PermissionManager permissionDispatcher) {
        this.dispatcher = permissionDispatcher;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public List<String> findDenied(Context context, String[] perms) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[72] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{context, perms, }, this, 584);
            if(sRet.isSupported){
                return (List<String>) sRet.result;
            }
        }

        List<String> result = new ArrayList<String>();
        // A null context gives an empty list, which PermissionManager.hasAllPermissions reads as
        // all granted.
        if (context == null) {
            return result;
        }

        // WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are handled on their own
        String perm_ = "";
        boolean isPreBuildPerm = false;
        for (String perm : perms) {
            perm_ = perm;
            if (perm.equals(Manifest.permission.WRITE_SETTINGS)
                    || perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                isPreBuildPerm = true;
                break;
            }
        }
        if (isPreBuildPerm) {
            // A special permission must be checked alone; any array holding one together with
            // another entry throws.
            if (perms.length > 1) {
                throw new IllegalArgumentException(
                        "android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            }
            // These two are read from Settings.System.canWrite and Settings.canDrawOverlays, which
            // reflect what the user allowed on the settings screens that canRetry opens.
            if (perm_.equals(Manifest.permission.WRITE_SETTINGS)) {
                if(!Settings.System.canWrite(context)){
                    result.add(perm_);
                }
            } else if (perm_.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context)) {
                    result.add(perm_);
                }
            }

        } else {
            for (String perm : perms) {
                // Each ordinary permission is checked separately, keeping input order in the
                // result.
                if(context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED){
                    result.add(perm);
                }
            }
        }
        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean canRetry(Object request, int reqId, String[] perms) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[69] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{request, reqId, perms, }, this, 560);
            if(sRet.isSupported){
                return (boolean) sRet.result;
            }
        }

        // WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are handled on their own
        String perm_ = "";
        boolean isPreBuildPerm = false;
        // Same scan as findDenied; perm_ keeps the matched special permission for the settings
        // branch below.
        for (String perm : perms) {
            perm_ = perm;
            if (perm.equals(Manifest.permission.WRITE_SETTINGS)
                    || perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                isPreBuildPerm = true;
                break;
            }
        }

        if (!isPreBuildPerm) {
            // Ordinary permissions go to the system dialog, whose answer returns through the
            // host's onRequestPermissionsResult with reqId; any other host type throws.
            if (request instanceof Activity) {
                ((Activity) request).requestPermissions(perms, reqId);
            } else if (request instanceof Fragment) {
                Fragment fragment = (Fragment) request;
                fragment.requestPermissions(perms, reqId);
            } else {
                throw new IllegalArgumentException(request != null ? request.getClass().getName() : "null is not supported");
            }
            return true;
        }

        // The special permissions must be requested alone; e.g. {WRITE_SETTINGS, CAMERA} throws
        // here instead of opening a screen.
        if (perms.length > 1) {
            throw new IllegalArgumentException(
                    "android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must request Alone");
        }

        Activity activity = getActivity(request);
        Intent intent;
        // Opens the settings screen for this app only, with data of the form package:<this app's
        // package> taken from the host Activity; the else branch serves SYSTEM_ALERT_WINDOW, the
        // only other permission that reaches it.
        if (perm_.equals(Manifest.permission.WRITE_SETTINGS)) {
            intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        // The screen starts with the fixed request code 65535 rather than reqId, and its return
        // arrives through the host's onActivityResult, which PermissionManager forwards to the
        // core dispatcher.
        if (request instanceof Activity) {
            ((Activity) request).startActivityForResult(intent, 65535);
        } else if (request instanceof Fragment) {
            Fragment fragment = (Fragment) request;
            fragment.startActivityForResult(intent, 65535);
        }

        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void dispatchResult(Object request, final PermissionCallback callback,
                               PermissionRequest permRequest, final int reqId, final String[] perms,
                               final int[] grantResults) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[76] >> 3) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{request, callback, permRequest, reqId, perms, grantResults},
                    this, 612);
            if(sRet.isSupported){
                return;
            }
        }

        // An empty grantResults is reported only as onFailure.
        if (grantResults.length <= 0) {
            if (callback != null) {
                callback.onFailure(reqId);
            }
            return;
        }

        List<String> deniedPerms = new ArrayList<String>();
        List<String> forevelDeniedPerms = new ArrayList<String>();

        Activity activity = getActivity(request);
        // A code other than PERMISSION_GRANTED marks the permission denied. If
        // shouldShowRequestPermissionRationale then returns false, usually because the user chose
        // not to be asked again, it also goes into forevelDeniedPerms; with no host Activity
        // nothing is put there.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String perm = perms[i];
                deniedPerms.add(perm);
                if (activity != null && !activity.shouldShowRequestPermissionRationale(perm)) {
                    forevelDeniedPerms.add(perm);
                }
            }
        }
        final int forvelDenySz = forevelDeniedPerms.size();

        // Three outcomes: nothing denied gives onSuccess; at least one permission in
        // forevelDeniedPerms gives the settings prompt; otherwise the raw arrays go to
        // onPermissionsResult. E.g. CAMERA denied while its rationale may still be shown takes the
        // last branch.
        if (deniedPerms.size() == 0) {
            if (callback != null) {
                callback.onSuccess(reqId);
            }
        } else if (forvelDenySz > 0) {
            PermissionRequest.GrantCallback grantCallback;
            // The prompt lists every denied permission, not only those in forevelDeniedPerms.
            // onGrant passes the original perms and grantResults to onPermissionsResult, and
            // onDeny has the dispatcher launch the whole request again with the same reqId,
            // callback and PermissionRequest.
            permRequest.showSettingsPrompt(deniedPerms.toArray(new String[deniedPerms.size()]),
                grantCallback = new PermissionRequest.GrantCallback() {
                    @Override
                    public void onGrant() {
                        byte swordFlag[] = SwordSwitches.switches1;
                        if (swordFlag != null && ((swordFlag[63] >> 1) & 0x1) > 0) {
                            SwordProxyResult sRet = SwordProxy.proxyOneArg(null, this, 506);
                            if(sRet.isSupported){
                                return;
                            }
                        }

                        if (callback != null) {
                            callback.onPermissionsResult(reqId, perms, grantResults);
                        }
                    }
                }, new PermissionRequest.DenyCallback() {
                @Override
                public void onDeny() {
                    byte swordFlag[] = SwordSwitches.switches1;
                    if (swordFlag != null && ((swordFlag[62] >> 2) & 0x1) > 0) {
                        SwordProxyResult sRet = SwordProxy.proxyOneArg(null, this, 499);
                        if(sRet.isSupported){
                            return;
                        }
                    }

                    dispatcher.launchPermissionRequest(request, reqId, perms, callback, permRequest);
                }
            });
        } else if (callback != null) {
            callback.onPermissionsResult(reqId, perms, grantResults);
        }
    }

    private Activity getActivity(Object request) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[79] >> 0) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(request, this, 633);
            if(sRet.isSupported){
                return (Activity)sRet.result;
            }
        }

        // Returns the Activity itself or a Fragment's Activity, which is null while the Fragment
        // is not attached; any other object gives null.
        if (request instanceof Activity) {
            return (Activity) request;
        } else if (request instanceof Fragment) {
            return ((Fragment) request).getActivity();
        }
        return null;
    }
}
