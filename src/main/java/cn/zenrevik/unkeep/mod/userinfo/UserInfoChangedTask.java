package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

/**
 * Tells the user info observers, on the main thread, that the current user changed after a login
 * result: the same online / offline message the network changes send, online when the user is
 * logged in on line (login type 1).
 */
public final class UserInfoChangedTask implements Function0 {
   public final UserInfoMgrImpl service;

   public UserInfoChangedTask(UserInfoMgrImpl service) {
      this.service = service;
   }

   @Override
   public final Object invoke() {
      boolean online = this.service.getLoginType() == 1;
      UserInfoMessageHelper.sendLoginMessage(online, online ? "online" : "offline");
      return null;
   }
}
