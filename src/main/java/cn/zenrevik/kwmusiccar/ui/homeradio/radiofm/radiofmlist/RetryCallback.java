/*
 * Retry listener given to the status view. A retry tap calls the fragment's static retryLoad,
 * which repeats the load for the fragment's FM type.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.kwmusiccar.ui.StatusView;

public final class RetryCallback implements StatusView.RetryListener {
   public final cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment fragment;

   public RetryCallback(cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onRetry() {
      RadioFmListFragment.retryLoad(fragment);
   }
}
