/*
 * Passes adapter item clicks to the fragment that owns the list. Each click hands the fragment,
 * the adapter and the clicked position to the fragment's static handler, which starts playback
 * from that position.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

public final class FmItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
   public final cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment fragment;

   public FmItemClickListener(cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
      RadioFmListFragment.onFmItemClick(fragment, adapter, position);
   }
}
