/*
 * Kotlin Function0 that holds a login callback and, when invoked, passes it to
 * UserInfoMgrImpl.callNotifyLogoutSuccess, returning that result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class CallbackSupplier implements Function0 {
   public final UserInfoObserver.LoginCallback callback;

   public CallbackSupplier(UserInfoObserver.LoginCallback callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callNotifyLogoutSuccess(this.callback);
   }
}
