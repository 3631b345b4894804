package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Defers initUserInfoStatic on the captured service until invoke is called.
 */
public final class InitUserInfoInvoker implements Invokable {
   public final UserInfoMgrImpl service;

   public InitUserInfoInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.initUserInfoStatic(this.service);
   }
}
