package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Defers startPollTimerStatic on the captured service until invoke is called.
 */
public final class StartPollTimerInvoker implements Invokable {
   public final UserInfoMgrImpl service;

   public StartPollTimerInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.startPollTimerStatic(this.service);
   }
}
