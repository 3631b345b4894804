package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Stateless singleton that returns LoginResultHandler's JSON login result message.
 */
public final class SetJsonLoginResultMessageInvoker implements Invokable {
   public static final SetJsonLoginResultMessageInvoker INSTANCE = new SetJsonLoginResultMessageInvoker();

   private SetJsonLoginResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getSetJsonLoginResultMessage();
   }
}
