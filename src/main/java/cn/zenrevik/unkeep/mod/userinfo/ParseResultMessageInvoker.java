package cn.zenrevik.unkeep.mod.userinfo;

import function.Invokable;

/**
 * Stateless singleton that returns LoginResultHandler's parse-result message.
 */
public final class ParseResultMessageInvoker implements Invokable {
   public static final ParseResultMessageInvoker INSTANCE = new ParseResultMessageInvoker();

   private ParseResultMessageInvoker() {
   }

   @Override
   public final Object invoke() {
      return LoginResultHandler.getParseResultMessage();
   }
}
