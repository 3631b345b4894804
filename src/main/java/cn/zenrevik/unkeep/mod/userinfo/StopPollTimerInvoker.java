/*
 * Function0 holding a UserInfoMgrImpl; invoke calls UserInfoMgrImpl.callStopPollTimer on it and
 * returns that result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class StopPollTimerInvoker implements Function0 {
   public final UserInfoMgrImpl service;

   public StopPollTimerInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callStopPollTimer(this.service);
   }
}
