/*
 * Adapts a CacheManager callback to AppHooks by passing each onResult message to the delegate's
 * showToast.
 */
package logbridge;

import app.hooks.AppHooks;
import cache.CacheManager;

public final class ForwardingListener implements CacheManager.Callback {
   public final AppHooks delegate;

   public ForwardingListener(AppHooks delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void onResult(String message) {
      this.delegate.showToast(message);
   }
}
