/*
 * Callback for the MusicListAdapter2 music action. It hands the affected Music to deleteMusic on
 * the LocalMusicListFragment given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter2;

public final class LocalMusicListMusicClickListener implements MusicListAdapter2.OnMusicClickListener {
    public final LocalMusicListFragment fragment;

    public LocalMusicListMusicClickListener(LocalMusicListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onMusicAction(Music music) {
        fragment.deleteMusic(music);
    }
}
