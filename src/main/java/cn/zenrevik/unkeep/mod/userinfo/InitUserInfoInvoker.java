/*
 * Function0 binding a UserInfoMgrImpl so that invoke runs callInitUserInfo on it and returns its
 * result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class InitUserInfoInvoker implements Function0 {
   public final UserInfoMgrImpl service;

   public InitUserInfoInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callInitUserInfo(this.service);
   }
}
