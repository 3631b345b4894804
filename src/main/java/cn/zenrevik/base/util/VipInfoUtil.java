package cn.zenrevik.base.util;

import cn.zenrevik.mod.userinfo.UserInfoHelper;

/**
 * The user's VIP kind as the service-level logs carry it (VIP_TYPE): the highest membership the
 * VIP store reports for the current user.
 */
public final class VipInfoUtil {
    /** No membership. */
    public static final int VIP_TYPE_NONE = 0;
    /** Car VIP (CARPLAY_VIP). */
    public static final int VIP_TYPE_CAR = 1;
    /** Luxury VIP, the music package. */
    public static final int VIP_TYPE_LUXURY = 2;
    /** Super VIP (CATEGRAY_SUPER_VIP). */
    public static final int VIP_TYPE_SUPER = 3;

    private VipInfoUtil() {
    }

    public static int getVipType() {
        if (UserInfoHelper.isSuperVip()) {
            return VIP_TYPE_SUPER;
        }
        if (UserInfoHelper.isVip()) {
            return VIP_TYPE_LUXURY;
        }
        if (UserInfoHelper.isCarVip()) {
            return VIP_TYPE_CAR;
        }
        return VIP_TYPE_NONE;
    }
}
