package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Defers the token login for the captured app id and token until invoke is called.
 */
public final class UserInfoPairTask implements Function0 {
   public final UserInfoMgrImpl service;
   public final String appId;
   public final String token;

   public UserInfoPairTask(UserInfoMgrImpl service, String appId, String token) {
      this.service = service;
      this.appId = appId;
      this.token = token;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callLoginByToken(this.service, this.appId, this.token);
   }
}
