/*
 * Base download strategy that builds temp and destination file names from a static prefix, the
 * song id, bitrate, format and a tag or code. Media types 1 and 3 get fixed name patterns.
 * onDownloadSuccess either encrypts the temp file into the save path or checks the paths through
 * DownloadCacheManager.isSamePath. Only on success does it call the onPostDownload hook.
 * needsEncryption is false here, so the encryption branch runs only in subclasses that override
 * it. insertIntoMediaStore is a helper for subclasses and is not called in this class.
 */
package strategy;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.ServiceLocator;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.TimeRange;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadQualityMapper;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import cn.zenrevik.base.bean.MusicQuality;

import java.util.Locale;

public class DownloadStrategyBase implements DownloadStrategy {
   /**
    * Read once when the class loads; the constructor refreshes it, and createTempPath and the
    * media type 1 and 3 paths read it.
    */
   private static String tempPrefix = DirectoryUtils.getDirectory(7);

   public DownloadStrategyBase() {
      String currentDir = DirectoryUtils.getDirectory(7);
      // Only a non-empty prefix that differs from the current directory is replaced; an empty one
      // stays empty.
      if (StringUtils.isNotEmpty(tempPrefix) && !tempPrefix.equals(currentDir)) {
         tempPrefix = currentDir;
      }

   }

   public static String createTempPath(long id, int bitrate, String format, String tag) {
      // Pattern prefix, id, bitrate, tag, "dat": prefix "/d/", id 42, bitrate 2496 and tag "2496"
      // give "/d/42.2496.2496.dat". Locale.CHINA only fixes how numbers are formatted.
      String tempPath = StringUtils.formatSafeLocale(Locale.CHINA, "%s%d.%d.%s.%s", new Object[]{tempPrefix, id, bitrate, tag, "dat"});
      StringBuilder message = new StringBuilder();
      message.append("playProcess -> createTempPath_s 2496 tempPath:");
      message.append(tempPath);
      KwLogger.info("MusicStrategyBase", message.toString());
      return tempPath;
   }

   public static String createCacheTempPath(String prefix, long id, int bitrate, String code, String format) {
      // Reads the directory fresh instead of tempPrefix: prefix "cache_", id 42, bitrate 320, code
      // "135", format "mp3" give ".../cache_42.320.135.mp3.dat".
      String tempPath = StringUtils.formatSafeLocale(Locale.CHINA, "%s%s%d.%d.%s.%s.%s", new Object[]{DirectoryUtils.getDirectory(7), prefix, id, bitrate, code, format, "dat"});
      StringBuilder message = new StringBuilder();
      message.append("playProcess -> createTempPath_s tempPath:");
      message.append(tempPath);
      KwLogger.info("MusicStrategyBase", message.toString());
      return tempPath;
   }

   @Override
   public boolean onDownloadSuccess(FinalDownloadTask downloadTask) {
      String src = downloadTask.tempPath;
      String dest = downloadTask.savePath;
      int bitrate = downloadTask.bitrate;
      KwLogger.info("MusicStrategyBase", "onSuccess");
      boolean success;
      if (this.needsEncryption(downloadTask)) {
         KwLogger.info("MusicStrategyBase", "needEncryptKwm");
         String encryptFormat = EKeyUtil.getEncryptFormat(bitrate, downloadTask.format);
         TimeRange defaultRange = new TimeRange();
         TimeRange timeRange = defaultRange;
         // Falls back to a default TimeRange when there is no extra info or its code does not
         // parse; toKeyBean is parsed twice on success.
         if (downloadTask.extraInfo != null) {
            timeRange = defaultRange;
            if (downloadTask.extraInfo.toKeyBean() != null) {
               timeRange = downloadTask.extraInfo.toKeyBean();
            }
         }

         success = DownloadCacheManager.encryptMusicFile(src, dest, timeRange, encryptFormat, downloadTask.music, downloadTask.bitrate);
         // The info file beside the temp path is deleted whether encryption succeeded or not.
         DownloadCacheManager.deleteInfoFile(src);
      } else {
         success = DownloadCacheManager.isSamePath(src, dest);
         if (success) {
            // Media info is fixed on the destination only after isSamePath succeeds.
            DownloadCacheManager.fixMediaInfo(dest, downloadTask.music);
         }
      }

      if (success) {
         this.onPostDownload(downloadTask);
      }

      return success;
   }

   @Override
   public String getDestPath(FinalDownloadTask task) {
      // Cache temp files get a ".song" name that mirrors the temp name, such as
      // "/d/42.2496.2496.dat" becoming "/d/42.2496.2496.song" for media type 1.
      if (DownloadCacheManager.isCacheFile(task.tempPath)) {
         if (task.music.getMediaType() == 1) {
            return StringUtils.formatSafeLocale(Locale.CHINA, "%s%d.%d.%s.%s", new Object[]{tempPrefix, task.music.id, 2496, "2496", "song"});
         }
         if (task.music.getMediaType() == 3) {
            return StringUtils.formatSafeLocale(Locale.CHINA, "%s%d.%s.%s.%s", new Object[]{tempPrefix, task.music.id, DownloadQualityMapper.getQualityLabel(MusicQuality.AR501, DownloadProxy.DownType.PLAY), task.format, "song"});
         }
         String prefix = "";
         DownloadProxy.DownType downType = task.downType;
         if (downType == DownloadProxy.DownType.PREFETCH || downType == DownloadProxy.DownType.PLAY) {
            if (task.isTryListen) {
               prefix = "try_cache_";
            } else {
               prefix = "cache_";
            }
         }
         // Unlike the temp name, this leaves out the key code: temp ".../cache_42.320.135.mp3.dat"
         // maps to ".../cache_42.320.mp3.song".
         return StringUtils.formatSafeLocale(Locale.CHINA, "%s%s%d.%d.%s.%s", new Object[]{DirectoryUtils.getDirectory(7), prefix, task.music.id, task.bitrate, task.format, "song"});
      } else {
         // A temp path that is not a cache file is itself the destination.
         return task.tempPath;
      }
   }

   @Override
   public String getTempPath(FinalDownloadTask task) {
      KwLogger.info("MusicStrategyBase", "playProcess -> createTempPath");
      // Media types 1 and 3 ignore download type and try-listen, so they never get a cache prefix.
      if (task.music.getMediaType() == 1) {
         return createTempPath(task.music.id, 2496, task.format, "2496");
      } else if (task.music.getMediaType() == 3) {
         return StringUtils.formatSafeLocale(Locale.CHINA, "%s%d.%s.%s.%s", new Object[]{tempPrefix, task.music.id, DownloadQualityMapper.getQualityLabel(MusicQuality.AR501, DownloadProxy.DownType.PLAY), task.format, "dat"});
      } else {
         String prefix = "";
         DownloadProxy.DownType downType = task.downType;
         if (downType == DownloadProxy.DownType.PLAY || downType == DownloadProxy.DownType.PREFETCH) {
            if (task.isTryListen) {
               prefix = "try_cache_";
            } else {
               prefix = "cache_";
            }
         }
         // Only this branch reads task.extraInfo.code, so extraInfo must be non-null for other
         // media types.
         return createCacheTempPath(prefix, task.music.id, task.bitrate, task.extraInfo.code, task.format);
      }
   }

   // 是否需要加密
   protected boolean needsEncryption(FinalDownloadTask task) {
      // Subclasses return true to route onDownloadSuccess and file naming through encryption.
      return false;
   }

   // 将歌曲插入媒体库
   protected final void insertIntoMediaStore(FinalDownloadTask task) {
      // Nothing is inserted or broadcast unless this config flag is on.
      if (AppConfig.isAppCustomizedEnabled()) {
         ContentValues contentValues = new ContentValues();
         contentValues.put("title", task.music.name);
         contentValues.put("is_music", "1");
         contentValues.put("album", task.music.album);
         contentValues.put("artist", task.music.artist);
         contentValues.put("mime_type", task.format);
         contentValues.put("_data", task.savePath);
         try {
            Uri uri = App.getRealApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            App.getRealApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
         } catch (Exception e) {
            // If the insert or scan broadcast throws, a media-mounted broadcast is sent for the
            // base directory, or for the configured download path on SONG downloads.
            Uri uri = Uri.parse(DirectoryUtils.getDirectory(2));
            if (task.downType == DownloadProxy.DownType.SONG && !TextUtils.isEmpty(ServiceLocator.getSettingMgr().getDownloadPath())) {
               uri = Uri.parse(ServiceLocator.getSettingMgr().getDownloadPath());
            }
            try {
               App.getRealApplication().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
            } catch (Exception e1){
               KwLogger.error("MusicStrategyBase", " sendBroadcast error:" + e1.getMessage());
            }
         }
      }
   }

   // 下载完成后的操作
   protected void onPostDownload(FinalDownloadTask task) {
   }
}
