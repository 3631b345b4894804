package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Stateless, so one shared INSTANCE serves every caller. It returns LoginResultHandler's
 * on-login-result message.
 */
public final class OnLoginResultMessageInvoker implements Invokable {
   public static final OnLoginResultMessageInvoker INSTANCE = new OnLoginResultMessageInvoker();

   private OnLoginResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getOnLoginResultMessage();
   }
}
