/*
 * Implements MusicDetailListener with empty bodies for the four lyric callbacks it overrides, so
 * it can be passed wherever a listener is required but no reaction is wanted.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.Music;
import download.DownloadTask;
import listener.MusicDetailListener;

public class EmptyPlayerListener implements MusicDetailListener {
    @Override
    public void onLyricsLoadedStart(DownloadTask task) {
    }

    @Override
    public void onLyricsSaved(DownloadTask task) {
    }

    @Override
    public void onLyricsLoaded(Music music, int errorCode, String lyricId) {
    }

    @Override
    public void onLyricsProgress(int lyricId) {
    }
}
