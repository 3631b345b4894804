/*
 * Runnable that calls HiresEngineFactory.init with a stored context, so initialisation can be
 * scheduled for later.
 */
package startup;

import android.content.Context;

public final class ContextRunnable implements Runnable {
   public final Context context;

   public ContextRunnable(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      HiresEngineFactory.init(this.context);
   }
}
