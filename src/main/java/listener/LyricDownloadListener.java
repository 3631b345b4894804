package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * A success delivers two Lyrics objects plus a flag telling whether they came from the cache.
 */
public interface LyricDownloadListener extends MessageObserver {

   void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyrics lyrics, Lyrics secondLyrics, boolean fromCache);

   void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String message);
}
