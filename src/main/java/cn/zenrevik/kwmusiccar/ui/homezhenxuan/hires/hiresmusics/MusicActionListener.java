/*
 * Stateless singleton that turns a download-text tap into HiResMusicFragment.playMusicEntry for
 * that song; the private constructor stops other code from creating instances.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.Music;

public final class MusicActionListener implements HiResMusicAdapter.OnItemClickListener {
    public static final MusicActionListener INSTANCE = new MusicActionListener();

    private MusicActionListener() {
    }

    @Override
    public final void onMusicClick(Music music) {
        HiResMusicFragment.playMusicEntry(music);
    }
}
