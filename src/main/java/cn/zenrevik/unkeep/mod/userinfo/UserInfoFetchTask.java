package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;
import cn.zenrevik.base.bean.UserInfo;

/**
 * Defers the account (name and password) login on the captured service until invoke is called.
 */
public final class UserInfoFetchTask implements Function0 {
   public final UserInfoMgrImpl service;
   public final UserInfo userInfo;

   public UserInfoFetchTask(UserInfoMgrImpl service, UserInfo userInfo) {
      this.service = service;
      this.userInfo = userInfo;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callKwLogin(this.service, this.userInfo);
   }
}
