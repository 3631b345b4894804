package account;

import app.api.ApiError;
import app.api.ResultCallback;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipManagerHolder;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoStore;

import java.util.List;

import listener.VipListener;

/**
 * 账号与会员的静态入口，供听书计费和引导条使用；数据来自 UserInfoHelper 和 VIP 存储（VipManagerHolder）。
 */
public final class VipManager {
    private VipManager() {
    }

    public static boolean isLoggedIn() {
        return UserInfoHelper.isLogin();
    }

    /**
     * 豪华会员：the store reports a valid CATEGRAY_VIP_LUXURY entry.
     */
    public static boolean isVip() {
        return VipManagerHolder.getInstance().isChargeEnabled();
    }

    /**
     * 有任何一种有效的会员身份。
     */
    public static boolean isVipValid() {
        VipUserInfoStore store = VipManagerHolder.getInstance();
        return store.isVip() || store.isLoggedIn() || store.isTemporaryPayAllowed() || store.isChargeEnabled();
    }

    /**
     * 当前登录用户的 uid 和 session；null when nobody is logged in.
     */
    public static UserProfile getUserProfile() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null || userInfo.getUid() <= 0) {
            return null;
        }
        return new UserProfile(String.valueOf(userInfo.getUid()), userInfo.getSid());
    }

    /**
     * 重新拉取会员信息。callback hears once, on the main thread, when the store has the new entries
     * (error code 200) or the fetch failed (the store's error code). The entries themselves are read
     * from the store (isVip ...), so the result passed is null.
     */
    public static void fetchVipInfo(final ResultCallback<VipInfo> callback) {
        VipListener once = new VipListener() {
            @Override
            public void onVipInfoLoaded(List<VipUserInfo> infos) {
                finish(200, null);
            }

            @Override
            public void onVipExpired() {
            }

            @Override
            public void onVipError(int code, String message) {
                finish(code, message);
            }

            private void finish(int code, String message) {
                MessageManager.getInstance().removeTypedObserver(MessageType.preparedType, this);
                if (callback != null) {
                    ApiError error = new ApiError();
                    error.code = code;
                    error.message = message;
                    callback.onResult(error, null);
                }
            }
        };
        MessageManager.getInstance().addTypedObserver(MessageType.preparedType, once);
        VipManagerHolder.getInstance().refreshVipInfo();
    }
}
