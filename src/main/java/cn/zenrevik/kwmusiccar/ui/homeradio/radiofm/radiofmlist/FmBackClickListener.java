/*
 * A stateless click listener, kept as one shared instance, that sends a back-button click to the
 * fragment's static back handler, which pops the navigation back stack.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.view.View;

public final class FmBackClickListener implements View.OnClickListener {
   public static final cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmBackClickListener INSTANCE = new cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmBackClickListener();

   private FmBackClickListener() {
   }

   @Override
   public final void onClick(View view) {
      cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment.onBackClick(view);
   }
}
