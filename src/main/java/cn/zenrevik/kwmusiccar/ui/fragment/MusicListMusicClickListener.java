/*
 * Callback for the MusicListAdapter2 music action. It passes the affected Music and the captured
 * fragment to the static MusicListFragment.dispatchMusicClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter2;

public final class MusicListMusicClickListener implements MusicListAdapter2.OnMusicClickListener {
    public final MusicListFragment fragment;

    public MusicListMusicClickListener(MusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onMusicAction(Music music) { MusicListFragment.dispatchMusicClick(fragment, music); }
}
