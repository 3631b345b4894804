package app.core;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zenrevik.application.App;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * The context comes from setContext, or falls back to the application context on the first toast.
 * Without either, nothing is shown.
 */
public class ToastHelper {
   private static Context context;

   public static void setContext(Context newContext) {
      context = newContext;
   }

   public static void showLongToast(final String message) {
      Handler handler = App.getMainHandler();
      if(context == null) {
         context = App.getRealApplication();
      }

      if(context != null) {
         // Off the main thread the toast is posted to the main handler. On the main thread, or
         // when no handler exists, it is shown directly.
         if(handler != null && Thread.currentThread().getId() != App.getMainThreadId()) {
            handler.post(new MessageManager.MessageSubscriber() {
               @Override
               public void call() {
                  // Reads the static context when the posted task runs, so a setContext in between
                  // changes which context is used.
                  Toast.makeText(ToastHelper.context, message, Toast.LENGTH_LONG).show();
               }
            });
         } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
         }
      }
   }

   public static void showShortToast(final String message) {
      Handler handler = App.getMainHandler();
      if(context == null) {
         context = App.getRealApplication();
      }

      if(context != null) {
         if(handler != null && Thread.currentThread().getId() != App.getMainThreadId()) {
            handler.post(new MessageManager.MessageSubscriber() {
               @Override
               public void call() {
                  Toast.makeText(ToastHelper.context, message, Toast.LENGTH_SHORT).show();
               }
            });
         } else {
            // On the main thread, or when no handler exists, it is shown directly.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
         }
      }
   }
}
