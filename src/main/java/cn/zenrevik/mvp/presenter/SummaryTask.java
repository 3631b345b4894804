/*
 * Runnable that refreshSummary submits to KwThreadPool; run performs the cache scan through
 * CachePresenter.runLoadSummary.
 */
package cn.zenrevik.mvp.presenter;

public final class SummaryTask implements Runnable {
   public final CachePresenter presenter;

   public SummaryTask(CachePresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      CachePresenter.runLoadSummary(this.presenter);
   }
}
