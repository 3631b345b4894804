package vipcallback;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

/**
 * Hears how one VIP info fetch goes. Each call names the identity the fetch was made for: the login
 * uid, or the virtual (temporary pay) uid; the other one is empty.
 */
public interface VipInfoCallback {
    default void onVipInfoGetStart(String uid, String virtualUid) {
    }

    /**
     * The user's VIP rights; null when the answer could not be read.
     */
    void onVipInfoGetComplete(String uid, String virtualUid, List<VipUserInfo> list);

    void onVipInfoGetCancel(String uid, String virtualUid);

    void onVipInfoGetFailed(String uid, String virtualUid);
}
