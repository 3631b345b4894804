/*
 * Captures a UserInfoMgrImpl and a UserInfo so a later invoke calls
 * UserInfoMgrImpl.callMobileLogin with both and returns that result; the pair is fixed at
 * construction.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

import kotlin.jvm.functions.Function0;

public final class MobileLoginInvoker implements Function0 {
   public final UserInfoMgrImpl service;
   public final UserInfo userInfo;

   public MobileLoginInvoker(UserInfoMgrImpl service, UserInfo userInfo) {
      this.service = service;
      this.userInfo = userInfo;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callMobileLogin(this.service, this.userInfo);
   }
}
