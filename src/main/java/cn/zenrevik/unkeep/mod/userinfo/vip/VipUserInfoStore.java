/*
 * Contract for a store of VIP user info, holding current and cached lists with refresh and sync
 * operations, VIP, login, charge and temporary-pay status queries, and release through Releasable.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import lifecycle.Releasable;

public interface VipUserInfoStore extends Releasable {
    List<VipUserInfo> getVipUserInfos();

    void refreshVipInfo();

    void syncVipInfo();

    List<VipUserInfo> getCachedVipUserInfos();

    boolean isVip();

    void setVipUserInfos(List<VipUserInfo> list);

    void setCachedVipUserInfos(List<VipUserInfo> list);

    boolean isLoggedIn();

    boolean isChargeEnabled();

    boolean isTemporaryPayAllowed();
}
