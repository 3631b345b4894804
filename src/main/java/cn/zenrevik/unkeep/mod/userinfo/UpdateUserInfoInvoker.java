/*
 * Captures a UserInfoMgrImpl and a UserInfo at construction; invoke hands both to
 * UserInfoMgrImpl.callUpdateUserInfo and returns its result, so the update can run later.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

import kotlin.jvm.functions.Function0;

public final class UpdateUserInfoInvoker implements Function0 {
   public final UserInfoMgrImpl service;
   public final UserInfo userInfo;

   public UpdateUserInfoInvoker(UserInfoMgrImpl service, UserInfo userInfo) {
      this.service = service;
      this.userInfo = userInfo;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callUpdateUserInfo(this.service, this.userInfo);
   }
}
