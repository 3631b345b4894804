package user;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

/**
 * The ids that describe the current user and device in a feedback report, each as text: the
 * account's uid, name and session id, the device's ids, model and local IP address. A missing
 * value is null.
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

    /** The first IPv4 address of an interface that is up and not the loopback. */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
