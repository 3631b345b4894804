/*
 * Strategy for ordinary songs. The destination is a readable "name-artist.format" file, and the
 * temp path comes from the base class. On success it moves or encrypts the temp file into place
 * and removes an older downloaded copy. It then records the file's path, size and hash on the
 * Music object, stores the bitrate and offers the file to the media store. The base onPostDownload
 * hook is not called.
 */
package strategy;

import android.text.TextUtils;

import app.core.ServiceLocator;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.TimeRange;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

// 一般歌曲的下载策略
public class MusicDownloadStrategy extends DownloadStrategyBase {

   @Override
   public boolean onDownloadSuccess(FinalDownloadTask task) {
      String src = task.tempPath;
      String dest = task.savePath;
      KwLogger.warn("DownloadMusicStrategy", "onSuccess: ");
      // When temp and save paths are the same or the temp path is null, the file steps are skipped
      // and only the bookkeeping below runs.
      if (task.tempPath != null && !task.tempPath.equals(task.savePath)) {
         boolean downloadSuccess = true;
         // 检测是否已在下载列表, 数据库是否已存在
         DownloadCacheManager.DownloadSongInfo info = DownloadCacheManager.getDownloadSong(task.music.id, 0);

         if (needsEncryption(task)) {
            String encryptFormat = EKeyUtil.getEncryptFormat(task.bitrate, task.format);
            TimeRange timeRange = new TimeRange();
            if (task.extraInfo != null && task.extraInfo.toKeyBean() != null) {
               timeRange = task.extraInfo.toKeyBean();
            }

            if (!DownloadCacheManager.encryptMusicFile(src, dest, timeRange, encryptFormat, task.music,
                    task.bitrate)) {
               downloadSuccess = false;
            }

            DownloadCacheManager.deleteInfoFile(src);
         } else {
            // Unlike the base class, media info is fixed on the temp file before the path check.
            DownloadCacheManager.fixMediaInfo(task.tempPath, task.music);
            downloadSuccess = DownloadCacheManager.isSamePath(task.tempPath, task.savePath);
         }

         // On failure nothing is deleted and the Music object keeps its old file data.
         if (!downloadSuccess) {
            return false;
         }

         DownloadCacheManager.deleteDownloadSongBitrate(task.music.id);
         if (info != null && !info.path.equals(task.savePath)) {
            // An earlier copy at a different path is removed, so only the new file remains.
            FileUtils2.deleteFile(info.path);
         }
      }

      // 下载信息
      task.music.filePath = task.savePath;
      // Size and hash are read from the saved file, so they describe the final, possibly
      // encrypted, bytes.
      task.music.fileSize = FileUtils2.getFileSize(task.savePath);
      task.music.fileHash = FileUtils2.getFileHash(task.savePath);
      if (task.bitrate > 0) {
         DownloadCacheManager.saveDownloadSongBitrate(task.music.id, task.bitrate, task.savePath);
      }

      insertIntoMediaStore(task);
      return true;
   }

   @Override
   public String getTempPath(FinalDownloadTask task) {
      return super.getTempPath(task);
   }

   @Override
   public String getDestPath(FinalDownloadTask task) {
      return this.buildFileName(task);
   }

   public String buildFileName(FinalDownloadTask task) {
      StringBuilder fileName = new StringBuilder(DirectoryUtils.getDirectory(2));
      // Play and prefetch downloads always stay in the base directory with a "cache_" prefix;
      // other downloads use a non-empty configured path, appended to with no separator added.
      if (task.downType != DownloadProxy.DownType.PLAY && task.downType != DownloadProxy.DownType.PREFETCH) {
         if (ServiceLocator.getSettingMgr().getDownloadPath()!= null && !TextUtils.isEmpty(ServiceLocator.getSettingMgr().getDownloadPath())) {
            fileName = new StringBuilder(ServiceLocator.getSettingMgr().getDownloadPath());
         }
      } else {
         fileName.append("cache_");
      }

      // Name and artist are each cut to 48 characters before sanitising, so the name keeps a
      // bounded length.
      if (task.music.name != null && task.music.name.length() > 48) {
         fileName.append(FileUtils2.sanitizeFileName(task.music.name.substring(0, 48)));
      } else {
         fileName.append(FileUtils2.sanitizeFileName(task.music.name));
      }

      fileName.append('-');
      if (task.music.artist != null && task.music.artist.length() > 48) {
         fileName.append(FileUtils2.sanitizeFileName(task.music.artist.substring(0, 48)));
      } else {
         fileName.append(FileUtils2.sanitizeFileName(task.music.artist));
      }

      fileName.append('.');
      fileName.append(task.format);
      // 加密为kwm格式
      if (needsEncryption(task)) {
         fileName.append('.');
         fileName.append("kwm");
      }

      return fileName.toString();
   }
}
