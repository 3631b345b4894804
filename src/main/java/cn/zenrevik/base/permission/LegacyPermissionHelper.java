/*
 * Checks and requests runtime permissions through AndroidX compat calls, and is the handler that
 * PermissionManager.createDispatcher installs below API 23 (M). findDenied lists which permissions
 * are not granted, canRetry passes a request to an Activity or Fragment host, and dispatchResult
 * turns the outcome into PermissionCallback calls, showing a PermissionRequest settings prompt
 * when something is still denied. The core dispatcher given to the constructor is kept so that
 * declining that prompt can launch the same request again. Every method except the constructor
 * first hands its arguments to SwordProxy and skips its own work, returning the proxy's result
 * where it has one, when its bit in SwordSwitches.switches1 is set and the proxy reports the call
 * as supported.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.PermissionCallback;
import cn.zenrevik.base.permission.core.PermissionManager;
import cn.zenrevik.base.permission.core.PermissionRequest;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LegacyPermissionHelper implements PermissionManager.ResultHandler {
    /**
     * Core dispatcher that the deny callback in dispatchResult uses to relaunch the same request.
     */
    private PermissionManager dispatcher;

    public LegacyPermissionHelper(PermissionManager permissionDispatcher) {
        this.dispatcher = permissionDispatcher;
    }

    @Override
    public List<String> findDenied(Context context, String[] permissions) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[55] >> 3) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{context, permissions}, this, 444);
            if (sRet.isSupported) {
                return (List<String>) sRet.result;
            }
        }
        List<String> result = new ArrayList<>();
        // A null context gives an empty list, which PermissionManager.hasAllPermissions reads as
        // all granted.
        if (context == null) {
            return result;
        }
        // WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are handled on their own
        String perm_ = "";
        boolean isPreBuildPerm = false;
        // Stops at the first WRITE_SETTINGS or SYSTEM_ALERT_WINDOW entry; perm_ keeps it so the
        // branch below can tell which of the two matched.
        for (String perm : permissions) {
            perm_ = perm;
            if (perm.equals(Manifest.permission.WRITE_SETTINGS)
                    || perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                isPreBuildPerm = true;
                break;
            }
        }

        if (isPreBuildPerm) {
            // A special permission must be checked alone: {SYSTEM_ALERT_WINDOW} goes on to the
            // overlay check, but {CAMERA, SYSTEM_ALERT_WINDOW} or {SYSTEM_ALERT_WINDOW, CAMERA}
            // throws.
            if (permissions.length > 1) {
                throw new IllegalArgumentException(
                        "android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            }
            if (perm_.equals(Manifest.permission.WRITE_SETTINGS)) {
                // WRITE_SETTINGS is not checked here and counts as granted
            } else if (perm_.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                // Reported denied whenever hasOverlayPermission returns false, which includes any
                // failure of its reflective lookup.
                if (!hasOverlayPermission(context)) {
                    result.add(perm_);
                }
            }
        } else {
            for (String perm : permissions) {
                // Each ordinary permission is checked separately, so the result keeps input order
                // and holds only the ungranted ones; a permission listed twice and denied appears
                // twice.
                if(ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED){
                    result.add(perm);
                }
            }
        }

        return result;
    }

    /**
     * Checks the overlay permission through AppOpsManager by reflection; returns false if the check fails.
     */
    public static boolean hasOverlayPermission(Context context) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[75] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(context, null, 608);
            if(sRet.isSupported){
                return (boolean) sRet.result;
            }
        }

        boolean hasSystemAlertPermission = false;
        String pkgName;
        Integer opCode;
        String tClassName;
        String fDeclare;
        ApplicationInfo applicationInfo;
        int flag, uid;
        // The app's uid and package name are the identity arguments that
        // AppOpsManager.checkOpNoThrow needs along with the op code.
        applicationInfo = context.getApplicationInfo();
        Context applicationContext = context.getApplicationContext();
        pkgName = applicationContext.getPackageName();
        uid = applicationInfo.uid;
        try {
            AppOpsManager mAppOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            tClassName = AppOpsManager.class.getName();
            Class<?> cls = Class.forName(tClassName);
            // Both checkOpNoThrow(int, int, String) and the int constant OP_SYSTEM_ALERT_WINDOW
            // are reached by reflection; if either lookup or the call fails, the catches below
            // leave the result false.
            Method method = cls.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            fDeclare = "OP_SYSTEM_ALERT_WINDOW";
            Field field = cls.getDeclaredField(fDeclare);
            // The field is static, so the object given to Field.get is ignored.
            opCode = (Integer) field.get(Integer.class);
            flag = (Integer) method.invoke(mAppOpsMgr, opCode, uid, pkgName);
            // Only MODE_ALLOWED counts as granted; MODE_IGNORED, MODE_ERRORED or MODE_DEFAULT all
            // give false.
            hasSystemAlertPermission = (flag == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasSystemAlertPermission;
    }

    @Override
    public boolean canRetry(Object request, int reqId, String[] perms) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[53] >> 6) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{request, reqId, perms}, this, 431);
            if(sRet.isSupported){
                return (boolean)sRet.result;
            }
        }

        // Hands the request to ActivityCompat or the Fragment; the answer comes back through the
        // host's onRequestPermissionsResult with the same reqId.
        if (request instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) request, perms, reqId);
        } else if (request instanceof Fragment) {
            Fragment fragment = (Fragment) request;
            fragment.requestPermissions(perms, reqId);
        } else {
            // Any other host type throws, with its class name as the message, or a fixed text when
            // request is null.
            throw new IllegalArgumentException(request != null ? request.getClass().getName() : "null is not supported");
        }

        return true;
    }

    @Override
    public void dispatchResult(Object request, final PermissionCallback callback,
                               final PermissionRequest permRequest, final int reqId, final String[] perms,
                               final int[] grantResults) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[65] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyMoreArgs(new Object[]{request, callback, permRequest, reqId, perms, grantResults},
                    this, 528);
            if(sRet.isSupported){
                return;
            }
        }

        // A null or empty grantResults is reported only as onFailure; no prompt is shown.
        if (grantResults == null || grantResults.length == 0) {
            if (callback != null) {
                callback.onFailure(reqId);
            }
            return;
        }

        List<String> denyList = new ArrayList<String>();
        // The grant codes are not read here: each permission is re-checked with findDenied against
        // the host Activity, one per call, so the check-alone rule never throws. The loop counts
        // grantResults, so perms needs at least that many entries.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            // If the host has no Activity, getActivity gives null and findDenied returns an empty
            // list, so that permission counts as granted.
            List<String> list = findDenied(getActivity(request), new String[]{perms[i]});
            if (list.size() != 0) {
                denyList.add(perms[i]);
            }
        }
        if (denyList.size() == 0) {
            if (callback != null) {
                callback.onSuccess(reqId);
            }
            return;
        }
        String[] deniedPerms = denyList.toArray(new String[denyList.size()]);

        PermissionRequest.GrantCallback grantCallback;
        PermissionRequest.DenyCallback denyCallback;
        // The prompt lists only the still-denied permissions. onGrant reports the original perms
        // and grantResults through onPermissionsResult, while onDeny asks the dispatcher to launch
        // the whole request again with the same host, reqId, callback and PermissionRequest.
        permRequest.showSettingsPrompt(deniedPerms, (grantCallback = new PermissionRequest.GrantCallback() {
            @Override
            public void onGrant() {
                byte swordFlag[] = SwordSwitches.switches1;
                if (swordFlag != null && ((swordFlag[53] >> 5) & 0x1) > 0) {
                    SwordProxyResult sRet = SwordProxy.proxyOneArg(null, this, 430);
                    if(sRet.isSupported){
                        return;
                    }
                }

                if (callback != null) {
                    callback.onPermissionsResult(reqId, perms, grantResults);
                }
            }
        }), (denyCallback = new PermissionRequest.DenyCallback() {
            @Override
            public void onDeny() {
                byte swordFlag[] = SwordSwitches.switches1;
                if (swordFlag != null && ((swordFlag[51] >> 3) & 0x1) > 0) {
                    SwordProxyResult sRet = SwordProxy.proxyOneArg(null, this, 412);
                    if(sRet.isSupported){
                        return;
                    }
                }

                LegacyPermissionHelper.this.dispatcher.launchPermissionRequest(request, reqId, perms, callback, permRequest);
            }
        }));
    }

    private Activity getActivity(Object request) {
        byte swordFlag[] = SwordSwitches.switches1;
        if (swordFlag != null && ((swordFlag[74] >> 7) & 0x1) > 0) {
            SwordProxyResult sRet = SwordProxy.proxyOneArg(request, this, 600);
            if(sRet.isSupported){
                return (Activity)sRet.result;
            }
        }

        // Returns a Fragment's Activity, which Fragment.getActivity gives as null while the
        // Fragment is not attached, or the Activity itself; any other object gives null.
        if (request instanceof Fragment) {
            return ((Fragment) request).getActivity();
        } else if (request instanceof Activity) {
            return (Activity) request;
        }
        return null;
    }
}
