/*
 * Runnable capturing a UserInfoMgrImpl, a login callback, an account, a type and flags at
 * construction; run passes them in that order to UserInfoMgrImpl.callLogoutHttp, so the logout
 * call can be deferred.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public final class UserInfoRunnable implements Runnable {
   public final UserInfoMgrImpl service;
   public final UserInfoObserver.LoginCallback callback;
   public final String account;
   public final int type;
   public final int flags;

   public UserInfoRunnable(UserInfoMgrImpl service, UserInfoObserver.LoginCallback callback, String account, int type, int flags) {
      this.service = service;
      this.callback = callback;
      this.account = account;
      this.type = type;
      this.flags = flags;
   }

   @Override
   public final void run() {
      UserInfoMgrImpl.callLogoutHttp(this.service, this.callback, this.account, this.type, this.flags);
   }
}
