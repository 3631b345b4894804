package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/**
 * Carries a scan result so the hand-off to LocalMusicScanner.addMusicsTo can be posted and run
 * later with the same scanner, list and songs.
 */
public final class MusicListRunnable implements Runnable {
    public final LocalMusicScanner scanner;
    public final MusicList musicList;
    public final List musics;

    public MusicListRunnable(LocalMusicScanner scanner, MusicList musicList, List musics) {
        this.scanner = scanner;
        this.musicList = musicList;
        this.musics = musics;
    }

    @Override
    public final void run() {
        LocalMusicScanner.addMusicsTo(scanner, musicList, musics);
    }
}
