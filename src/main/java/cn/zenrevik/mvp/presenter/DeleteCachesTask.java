/*
 * Runnable that carries a CachePresenter and the caches to clear, so deleteCaches can hand the
 * work to a pool thread, where run calls CachePresenter.runDeleteCaches.
 */
package cn.zenrevik.mvp.presenter;

import java.util.List;

public final class DeleteCachesTask implements Runnable {
   public final CachePresenter presenter;
   public final List caches;

   public DeleteCachesTask(CachePresenter presenter, List caches) {
      this.presenter = presenter;
      this.caches = caches;
   }

   @Override
   public final void run() {
      CachePresenter.runDeleteCaches(this.presenter, this.caches);
   }
}
