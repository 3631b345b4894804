/*
 * Stateless singleton Function0; each invoke returns LoginResultHandler.getOnLoginResultMessage(),
 * and the private constructor leaves INSTANCE as the only instance.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class OnLoginResultMessageInvoker implements Function0 {
   public static final OnLoginResultMessageInvoker INSTANCE = new OnLoginResultMessageInvoker();

   private OnLoginResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getOnLoginResultMessage();
   }
}
