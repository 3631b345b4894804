/*
 * Writes leveled messages to Android's Log, but only while the global isEnable flag is true, and
 * it starts false. Every public method funnels into print, which formats the message with optional
 * printf-style args under Locale.US and picks Log.i, d, w or e by level code. USER_INFO_LEVEL goes
 * to the separate USER_TAG. The boolean result reports whether a line was actually written.
 */
package com.lordaren.fireeye.crash.comm.utils;

import android.util.Log;

import java.util.Locale;

public class ELog {
   public static String TAG;
   public static String USER_TAG = "UserFireEyeEup";
   /**
    * These codes are only switch keys in print and do not order severity: INFO is 0 yet DEBUG is
    * 1. Any other value makes print return false.
    */
   public static final int DEBUG_LEVEL = 1;
   public static final int INFO_LEVEL = 0;
   public static boolean isEnable;
   public static final int USER_INFO_LEVEL = 5;
   public static final int WARN_LEVEL = 2;
   public static final int ERROR_LEVEL = 3;

   /**
    * The class prefix is applied before args, with message passed as a plain argument, so its
    * placeholders survive: debug(Foo.class, "n=%d", 3) becomes "[Foo] n=%d", then "[Foo] n=3".
    */
   public static boolean debug(Class<?> clazz, String message, Object... args) {
      return print(DEBUG_LEVEL, String.format(Locale.US, "[%s] %s", clazz.getSimpleName(), message), args);
   }

   public static boolean debug(String message, Object... args) {
      return print(DEBUG_LEVEL, message, args);
   }

   public static boolean error(Class<?> clazz, String message, Object... args) {
      return print(ERROR_LEVEL, String.format(Locale.US, "[%s] %s", clazz.getSimpleName(), message), args);
   }

   public static boolean error(String message, Object... args) {
      return print(ERROR_LEVEL, message, args);
   }

   public static boolean error(Throwable throwable) {
      return print(ERROR_LEVEL, throwable);
   }

   /**
    * With no args the message is returned untouched, so a lone '%' prints literally instead of
    * making String.format throw.
    */
   private static String format(String message, Object... args) {
      if(message == null) {
         message = "null";
      } else if(args != null && args.length != 0) {
         return String.format(Locale.US, message, args);
      }

      return message;
   }

   public static boolean info(Class<?> clazz, String message, Object... args) {
      return print(INFO_LEVEL, String.format(Locale.US, "[%s] %s", clazz.getSimpleName(), message), args);
   }

   public static boolean info(String message, Object... args) {
      return print(INFO_LEVEL, message, args);
   }

   /**
    * The enable check comes first, so disabled calls skip formatting, although the class-prefix
    * overloads have already built their prefix.
    */
   private static boolean print(int level, String message, Object... args) {
      if(!isEnable) {
         return false;
      } else {
         message = format(message, args);
         switch(level) {
            case INFO_LEVEL:
               Log.i(TAG, message);
               return true;
            case DEBUG_LEVEL:
               Log.d(TAG, message);
               return true;
            case WARN_LEVEL:
               Log.w(TAG, message);
               return true;
            case ERROR_LEVEL:
               Log.e(TAG, message);
               return true;
            case USER_INFO_LEVEL:
               Log.i(USER_TAG, message);
               return true;
            default:
               return false;
         }
      }
   }

   /**
    * The stack text from Utils.parseThrowable is passed with no args, so any '%' in it is never
    * interpreted. The early check avoids parsing when logging is off.
    */
   private static boolean print(int level, Throwable throwable) {
      return !isEnable?false:print(level, Utils.parseThrowable(throwable));
   }

   public static boolean userInfo(String message, Object... args) {
      return print(USER_INFO_LEVEL, message, args);
   }

   public static boolean warn(Class<?> clazz, String message, Object... args) {
      return print(WARN_LEVEL, String.format(Locale.US, "[%s] %s", clazz.getSimpleName(), message), args);
   }

   public static boolean warn(String message, Object... args) {
      return print(WARN_LEVEL, message, args);
   }

   public static boolean warn(Throwable throwable) {
      return print(WARN_LEVEL, throwable);
   }

   static {
      // TAG is public and not final, so callers may replace it.
      TAG = "FireEyeEup";
      isEnable = false;
   }
}
