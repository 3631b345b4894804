/*
 * Wraps a UserInfoMgrImpl as a Kotlin Function0 whose invoke runs callDoAutoLogin on it and
 * returns that result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class AutoLoginInvoker implements Function0 {
   public final UserInfoMgrImpl service;

   public AutoLoginInvoker(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callDoAutoLogin(this.service);
   }
}
