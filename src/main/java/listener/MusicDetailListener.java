/*
 * Observer for lyrics work on a track: start and save events carry the download task, progress an
 * integer, and the load result a status and path.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageObserver;
import download.DownloadTask;

public interface MusicDetailListener extends MessageObserver {

   void onLyricsLoadedStart(DownloadTask task);

   void onLyricsLoaded(Music music, int status, String path);

   void onLyricsProgress(int progress);

   void onLyricsSaved(DownloadTask task);
}
