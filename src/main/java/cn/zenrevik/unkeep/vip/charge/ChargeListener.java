package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Hears how a charge request goes. Every call names the request, so one listener can tell several
 * apart. The calls arrive on the main thread, none after the request was cancelled.
 */
public interface ChargeListener {
    void onChargeStart(ChargeResult result, ChargeStatus status);

    /**
     * The charge service answered. vipUserInfos is the user's VIP rights sent with the answer (null
     * when none came); isAuth tells that the musics now carry their auth info (Music.authInfo).
     */
    void onChargeSuccess(ChargeResult result, List<VipUserInfo> vipUserInfos, boolean isAuth);

    void onChargeFail(ChargeResult result, PlayDelegate.ErrorCode errCode);

    /**
     * The request got no usable answer; onChargeFail follows with the error code.
     */
    void onChargeError(ChargeResult result, ChargeErrorInfo errorInfo);
}
