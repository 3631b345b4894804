package listener;

import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

/**
 * A success delivers two Lyrics objects plus a flag telling whether they came from the cache.
 * The artist picture (head picture) shown with the lyrics arrives through onHeadPic. Every method
 * has an empty default, so observers implement only the events they need.
 */
public interface LyricDownloadListener extends MessageObserver {

   default void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyrics lyrics, Lyrics secondLyrics, boolean fromCache) {
   }

   default void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String message) {
   }

   /**
    * The artist picture for the playing song: BEGIN (with the cached url, or null), then SUCCESS
    * with its url or FAILED.
    */
   default void onHeadPic(LyricsDefine.DownloadStatus status, String url) {
   }
}
