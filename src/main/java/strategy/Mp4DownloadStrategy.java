package strategy;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

/**
 * Strategy for mp4 downloads that uses one file name, "<id>_<tag>.mp4", in two directories:
 * getDirectory(7) for the temp file and getDirectory(21) for the destination. The onPostDownload
 * hook is not called on success.
 */
public class Mp4DownloadStrategy extends DownloadStrategyBase {
   private String buildMp4FileName(FinalDownloadTask task) {
      StringBuilder builder = new StringBuilder();
      builder.append(task.music.id);
      builder.append("_");
      builder.append(this.getQualityTag(task.quality));
      builder.append(".mp4");
      return builder.toString();
   }

   private String getQualityTag(MusicQuality quality) {
      // Null quality or any quality up to FLUENT gives "MP4"; only later qualities give "MP4L".
      return quality != null && quality.ordinal() > MusicQuality.FLUENT.ordinal() ? "MP4L" : "MP4";
   }

   @Override
   public boolean onDownloadSuccess(FinalDownloadTask downloadTask) {
      // Equal path strings succeed without calling isSamePath.
      return downloadTask.tempPath.equals(downloadTask.savePath) || DownloadCacheManager.isSamePath(downloadTask.tempPath, downloadTask.savePath);
   }

   @Override
   public String getDestPath(FinalDownloadTask downloadTask) {
      return DirectoryUtils.getDirectory(21) + this.buildMp4FileName(downloadTask);
   }

   @Override
   public String getTempPath(FinalDownloadTask downloadTask) {
      return DirectoryUtils.getDirectory(7) + this.buildMp4FileName(downloadTask);
   }
}
