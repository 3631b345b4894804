/*
 * Stateless singleton Function0 whose invoke returns LoginResultHandler.getParseResultMessage();
 * use the shared INSTANCE, as the constructor is private.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import kotlin.jvm.functions.Function0;

public final class ParseResultMessageInvoker implements Function0 {
   public static final ParseResultMessageInvoker INSTANCE = new ParseResultMessageInvoker();

   private ParseResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getParseResultMessage();
   }
}
