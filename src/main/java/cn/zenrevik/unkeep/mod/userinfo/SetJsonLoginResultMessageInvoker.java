/*
 * Stateless singleton Function0; invoke returns LoginResultHandler.getSetJsonLoginResultMessage()
 * each time, and the private constructor leaves INSTANCE as the only instance.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class SetJsonLoginResultMessageInvoker implements Function0 {
   public static final SetJsonLoginResultMessageInvoker INSTANCE = new SetJsonLoginResultMessageInvoker();

   private SetJsonLoginResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getSetJsonLoginResultMessage();
   }
}
