package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Defers stopPollTimerStatic on the captured service until invoke is called.
 */
public final class StopPollTimerInvoker implements Invokable {
   public final UserInfoMgrImpl service;

   public StopPollTimerInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.stopPollTimerStatic(this.service);
   }
}
