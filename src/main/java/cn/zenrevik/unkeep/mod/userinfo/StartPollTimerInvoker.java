/*
 * Function0 holding a UserInfoMgrImpl; invoke calls UserInfoMgrImpl.callStartPollTimer on it and
 * returns that result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class StartPollTimerInvoker implements Function0 {
   public final UserInfoMgrImpl service;

   public StartPollTimerInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callStartPollTimer(this.service);
   }
}
