package cn.zenrevik.unkeep.mod.vip.nologin;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;

/**
 * The user who pays without logging in: a temporary (virtual) pay account kept by
 * TemporaryPayHelper. Pay pages ask for it; creating such an account is a sign-in service that is
 * not available here, so a page gets the account only when one is kept.
 */
public class NoLoginUserManager {
    private static final String TAG = "NoLoginUserManager";
    private static final NoLoginUserManager INSTANCE = new NoLoginUserManager();

    /**
     * Told what a page may learn: the device info with the temporary account (onLoginDevInfo), or
     * the device info alone (onDevInfo); callback is the page's JavaScript function.
     */
    public interface TempUserInfoListener {
        void onLoginDevInfo(String callback);

        void onDevInfo(String callback);
    }

    private NoLoginUserManager() {
    }

    public static NoLoginUserManager getInstance() {
        return INSTANCE;
    }

    public void requestUserInfo(TempUserInfoListener listener, String callback) {
        if (listener == null) {
            return;
        }
        UserInfo temporary = TemporaryPayHelper.getTemporaryPayUser();
        if (temporary != null) {
            KwLogger.info(TAG, "temporary pay account kept");
            listener.onLoginDevInfo(callback);
        } else {
            KwLogger.info(TAG, "no temporary pay account");
            listener.onDevInfo(callback);
        }
    }
}
