package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

import lifecycle.Releasable;

/**
 * Manager for the current song's lyrics. Load results arrive through onLyricsLoaded.
 */
public interface LyricsMgr extends Releasable {
    // 通知成功或失败
    public void onLyricsLoaded(LyricsDefine.DownloadStatus downloadStatus, Lyrics titleLyrics, Lyrics lyrics, boolean isTempSong);

    //更新music
    public void setMusic(Music music);

    /**
     * 加载本地歌词
     *
     * @return 本地歌词路径，如果没有则返回null
     */
    public String resolveLyricPath(LyricsDefine.DownloadStatus status, String path);

    public Lyrics getLyricsTiming();

    public LyricsDefine.LyricsSearchStatus getSearchStatus();

    public String getLyricKeyword();

    /** The local file of the current song's picture (onHeadPic), or null while there is none. */
    public String getCoverPath();

    /** Looks up the picture of music; the outcome goes to LyricDownloadListener.onHeadPic. */
    public void requestAlbumPic(Music music);

}
