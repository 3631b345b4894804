/*
 * Mutable record for one download: the track, its chosen quality and state, progress values and
 * retry count. A new task starts with zero speed and ratio and error code -1.
 */
package download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

public class DownloadTask {
   public int priority;
   public long downloadedBytes;
   public Music music;
   public MusicQuality quality;
   public DownloadState state;
   public float speed;
   public float ratio;
   public int retries;
   public int errorCode;

   public DownloadTask() {
      this.speed = 0.0F;
      this.ratio = 0.0F;
      this.errorCode = -1;
      this.ratio = 0.0F;
      this.speed = 0.0F;
   }
}
