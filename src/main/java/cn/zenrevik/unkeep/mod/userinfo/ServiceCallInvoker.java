/*
 * Function0 capturing a UserInfoMgrImpl, an int code, an account string and a login callback, all
 * fixed at construction; invoke passes them in that order to UserInfoMgrImpl.callDoLogout and
 * returns its result.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class ServiceCallInvoker implements Function0 {
   public final UserInfoMgrImpl service;
   public final int code;
   public final String account;
   public final UserInfoObserver.LoginCallback callback;

   public ServiceCallInvoker(UserInfoMgrImpl service, int code, String account, UserInfoObserver.LoginCallback callback) {
      this.service = service;
      this.code = code;
      this.account = account;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.callDoLogout(this.service, this.code, this.account, this.callback);
   }
}
