package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Defers notifySuccessStatic for the captured callback; invoke returns its result.
 */
public final class CallbackSupplier implements Invokable {
   public final UserInfoObserver.LoginCallback callback;

   public CallbackSupplier(UserInfoObserver.LoginCallback callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      return UserInfoMgrImpl.notifySuccessStatic(this.callback);
   }
}
