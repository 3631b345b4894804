package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Defers autoLoginStatic on the captured service until invoke is called.
 */
public final class AutoLoginInvoker implements Invokable {
   public final UserInfoMgrImpl service;

   public AutoLoginInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.autoLoginStatic(this.service);
   }
}
