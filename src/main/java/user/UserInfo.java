package user;

import android.os.Build;

import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.IpInfo;

/**
 * The ids that describe the current user and device in a feedback report, each as text: the
 * account's uid, name and session id, the device's ids, model and local IP address. A missing
 * value is null (the address: "").
 */
public final class UserInfo {
    private UserInfo() {
    }

    private static cn.zenrevik.base.bean.UserInfo current() {
        return UserInfoHelper.getUserInfo();
    }

    public static String getUid() {
        cn.zenrevik.base.bean.UserInfo info = current();
        return info != null ? String.valueOf(info.getUid()) : null;
    }

    public static String getUname() {
        cn.zenrevik.base.bean.UserInfo info = current();
        return info != null ? info.getUserName() : null;
    }

    /** The session id of the login. */
    public static String getLoginId() {
        cn.zenrevik.base.bean.UserInfo info = current();
        return info != null ? info.getSid() : null;
    }

    /** The car's device id. */
    public static String getCid() {
        return AppInfo2.getVinCode();
    }

    public static String getAppUid() {
        return AppInfo2.getAppUid();
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    /** The device's own address (IpInfo.getLocalIp), "" when it has none. */
    public static String getIp() {
        return IpInfo.getLocalIp();
    }
}
