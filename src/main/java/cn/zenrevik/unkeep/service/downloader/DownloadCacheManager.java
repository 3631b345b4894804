/*
 * Tracks downloaded and play-cached song files on disk and keeps a per-process index of them.
 * saveDownloadSongBitrate and deleteDownloadSongBitrate change provider rows, then rebuild the
 * in-memory index through updateDownloadItems and notify a content URI. The lookup methods read
 * that index or scan the cache directory by file-name pattern, and they parse the bitrate from the
 * dotted file name. init must run first: it stores the worker handler that the async deletes post
 * to, loads the index, and registers the observer for the other process's changes. Other helpers
 * write and read the small ".info" side files, encrypt finished files and fix their embedded tags.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.ByteDecoder;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileHeaderUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.unkeep.base.bean.TimeRange;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadObserver;
import app.core.ServiceLocator;
import downloadkey.KeyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadCacheManager
{
  /**
   * The main process notifies this URI and the other process observes it; init sets up that
   * cross-wiring.
   */
  private static Uri localUri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");
  /**
   * This URI is notified from non-main processes and is observed by the main process.
   */
  private static Uri remoteUri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles_remote");
  /**
   * In-memory index keyed by rid, rebuilt by updateDownloadItems. Each list keeps query order,
   * which is highest bitrate first, so a forward scan finds the best available file first.
   */
  private static final Map<Long, List<DownloadSongInfo>> downloadedItems = new HashMap<>();
  private static DownloadObserver observer = null;
  /**
   * These are the only columns updateDownloadItems reads from each row.
   */
  private static final String[] projection = new String[]
  {
    "rid", "bitrate", "file"
  };
  /**
   * Stays null until init is called, and both async delete methods return early while it is null.
   */
  private static ThreadMessageHandler threadMessageHandler = null;

  static
  {
    new DownloadCacheManager();
  }

  /**
   * These are plain suffix checks with no dot, so a name such as "xsong" also matches; a null path
   * gives false.
   */
  public static boolean isCacheFile(String path)
  {
    return isSongFile(path) || isDatFile(path);
  }

  public static boolean isSongFile(String path)
  {
    return path != null && path.endsWith("song");
  }

  public static boolean isDatFile(String path)
  {
    return path != null && path.endsWith("dat");
  }

  /**
   * Despite the name, this deletes any ".info" side file of from and then moves from onto to. It
   * returns true without moving when the two strings are equal, and false when either is null.
   */
  public static boolean isSamePath(String from, String to)
  {
    if (from != null && to != null)
    {
      deleteInfoFile(from);
      if (from.equals(to))
      {
        return true;
      }
      return FileUtils2.moveFile(from, to, true);
    }
    return false;
  }

  /**
   * Same flow as isSamePath except that the file is copied rather than moved, so from stays on
   * disk while its info file is removed.
   */
  public static boolean isSamePathIgnoreCase(String from, String to)
  {
    if (from != null && to != null)
    {
      deleteInfoFile(from);
      if (from.equals(to))
      {
        return true;
      }
      return FileUtils2.copyFile(from, to, true);
    }
    return false;
  }
  
  /**
   * Each process notifies only its own URI, so an index change here reaches the observer that init
   * registered in the other process.
   */
  private static void notifyDownloadChanged() {
    if(App.getInstance().isCurrentProcessMain()) {
      KwLogger.info("DownCacheMgr", " notifyChange " + localUri);
      App.getRealApplication().getContentResolver().notifyChange(localUri, null);      
    }else {
      KwLogger.info("DownCacheMgr", " notifyChange " + remoteUri);
      App.getRealApplication().getContentResolver().notifyChange(remoteUri, null);
    }
  }

  /**
   * 删除已缓存的歌曲
   */
  public static void deleteDownloadSongBitrate(long rid)
  {
    LegacyLogger.infoSecondary("DownCacheMgr", "removeDownloadSongBitrateInfo: " + rid);
    try
    {
      // The matching rid rows are deleted, whatever their bitrate; the index and the notification
      // are refreshed only when at least one row was removed.
      Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");
      long ret = App.getRealApplication().getContentResolver().delete(uri, "rid=?", new String[]{String.valueOf(rid)});
      if (ret > 0)
      {
        updateDownloadItems();
        notifyDownloadChanged();
      }
    } catch (Exception ex)
    {

    }
  }

  /**
   * 写info文件
   */
  public static void writeDownloadInfo(File file, DownType downType, int bitrate)
  {
    writeInfoFile(file, downType, bitrate);
  }

  /**
   * 保存已下载歌曲码率
   */
  public static void saveDownloadSongBitrate(long rid, int bitrate, String path)
  {
    LegacyLogger.infoSecondary("DownCacheMgr", "saveDownloadSongBitrate rid:" + rid + ",bitrate:" + bitrate + ",path:" + path);
    try
    {
      ContentValues values = new ContentValues();
      values.put("rid", rid);
      values.put("bitrate", bitrate);
      values.put("file", path);
      // Remote paths are never inserted into the provider, so they also never appear in the
      // rebuilt index.
      if (!FileUtils2.isRemotePath(path))
      {
        Uri downloadRet = App.getRealApplication().getContentResolver().insert(Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles"), values);
        if (downloadRet != null)
        {
          updateDownloadItems();
          notifyDownloadChanged();
        }
      }
    } catch (Exception e)
    {

    }
  }

  /**
   * The file layout is two ints, the DownType ordinal and then the bitrate, which
   * readBitrateFromFile reads back in the same order. IO errors leave the file partly written or
   * missing without telling the caller.
   */
  private static void writeInfoFile(File infoFile, DownType downType, int bitrate)
  {
    if (infoFile == null)
    {
      return;
    }
    try
    {
      FileOutputStream fio = new FileOutputStream(infoFile);
      try
      {
        StreamUtils.writeInt(fio, downType.ordinal());
        StreamUtils.writeInt(fio, bitrate);
      } finally
      {
        fio.close();
      }
    } catch (IOException ignored)
    {

    }
  }

  /**
   * Returns false when the native MediaFormat library is not loaded, the file already carries the
   * header flag, the extension is not one of the six listed, data is null, or the tags cannot be
   * opened. It returns true once the file opens, whether or not any tag was rewritten.
   */
  public static boolean fixMediaInfo(String filePath, Music data)
  {
    MediaFormat mediaFormat = null;
    if (MediaFormat.isLoad() && !FileHeaderUtil.hasHeaderFlag(filePath))
    {
      String ext = FileUtils2.getExtension(filePath);
      if (!"aac".equalsIgnoreCase(ext) && !"mp3".equalsIgnoreCase(ext) && !"flac".equalsIgnoreCase(ext)
          && !"ape".equalsIgnoreCase(ext) && !"dat".equalsIgnoreCase(ext) && !"song".equalsIgnoreCase(ext))
      {
        return false;
      }
      else
      {
        if (data == null)
        {
          return false;
        }

        // With name, artist and album all empty there is nothing to write, so the file is not
        // opened.
        if (!TextUtils.isEmpty(data.name) || !TextUtils.isEmpty(data.artist)
            || !TextUtils.isEmpty(data.album))
        {
          mediaFormat = new MediaFormat();
          if (mediaFormat.open(filePath))
          {
            String title = mediaFormat.title();
            // The raw tag is decoded, and if the decoded text is judged garbled it is treated as
            // missing so that it gets overwritten.
            if (!TextUtils.isEmpty(title))
            {
              title = ByteDecoder.decodeText(title);
              if (ByteDecoder.isGarbled(title))
              {
                title = null;
              }
            }
            boolean changed = false;
            // A tag is replaced when it is empty or garbled, equals the fixed placeholder string,
            // or changed during decoding. Only a tag that decodes to itself and differs from the
            // placeholder is kept.
            if (!TextUtils.isEmpty(data.name)
                && (TextUtils.isEmpty(title) || "kuwo".equals(title) || !title
                .equals(mediaFormat.title())))
            {
              try
              {
                mediaFormat.setTitle(new String(data.name.getBytes(), "UTF-8"));
                changed = true;
              } catch (UnsupportedEncodingException e)
              {
              }
            }
            String artist = mediaFormat.artist();
            if (!TextUtils.isEmpty(artist))
            {
              artist = ByteDecoder.decodeText(artist);
              if (ByteDecoder.isGarbled(artist))
              {
                artist = null;
              }
            }
            if (!TextUtils.isEmpty(data.artist)
                && (TextUtils.isEmpty(artist) || "kuwo".equals(artist) || !artist.equals(mediaFormat.artist())))
            {
              try
              {
                mediaFormat.setArtist(new String(data.artist.getBytes(), "UTF-8"));
                changed = true;
              } catch (UnsupportedEncodingException e)
              {
              }
            }
            String album = mediaFormat.album();
            if (!TextUtils.isEmpty(album))
            {
              album = ByteDecoder.decodeText(album);
              if (ByteDecoder.isGarbled(album))
              {
                album = null;
              }
            }
            if (!TextUtils.isEmpty(data.album)
                && (TextUtils.isEmpty(album) || "kuwo".equals(album) || !album.equals(mediaFormat.album())))
            {
              try
              {
                mediaFormat.setAlbum(new String(data.album.getBytes(), "UTF-8"));
                changed = true;
              } catch (UnsupportedEncodingException e)
              {
              }
            }
            // save runs only if some tag was set; close runs in both cases.
            if (changed)
            {
              KwLogger.warn("DownCacheMgr", "setMediaInfo : " + data.name + "--" + data.artist + "--"
                  + data.album + "--" + filePath);
              mediaFormat.save();
            }
            mediaFormat.close();
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 更新已下载歌曲的码率信息
   */
  public static void updateDownloadItems()
  {
    // The index is cleared before the query, so until the loop finishes, or after a failed query,
    // lookups see an empty or partial map.
    downloadedItems.clear();
    try
    {
      KwLogger.debug("DownCacheMgr", "updateDownloadItems start ");
      List<Long> ridToDelete = new ArrayList<>();
      Cursor cursor = App.getRealApplication().getContentResolver().query(
          Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles"), projection,
          null, null, "bitrate" + " desc");
      try
      {
        while (cursor != null && cursor.moveToNext())
        {
          long rid = cursor.getLong(cursor.getColumnIndex("rid"));
          int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
          String path = cursor.getString(cursor.getColumnIndex("file"));
          // Rows whose file is missing or empty are left out of the index but are not deleted from
          // the provider.
          if (FileUtils2.isFileNonEmpty(path))
          {
            DownloadSongInfo info = new DownloadSongInfo();
            info.path = path;
            info.bitrate = bitrate;
            List<DownloadSongInfo> items;
            if (downloadedItems.containsKey(rid))
            {
              items = downloadedItems.get(rid);
            }
            else
            {
              items = new ArrayList<>();
            }
            items.add(info);
            downloadedItems.put(rid, items);
            KwLogger.debug("DownCacheMgr", StringUtils.formatSafe("updateDownloadItems downloadedItems put rid:%s bitrate:%s path:%s", rid, bitrate, info));
          }
        }
      } catch (Exception e)
      {
        KwLogger.errorWithThrowable("DownCacheMgr", " m:setDataSource ", e);
      } finally
      {
        if (cursor != null && !cursor.isClosed())
        {
          cursor.close();
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    KwLogger.debug("DownCacheMgr", "updateDownloadItems end ");
  }

  
  /**
   * 查找 rid 已下载且码率不低于 bitrate 的文件
   * 
   * @return 找到的码率，不存在或失败返回0
   */
  public static int getCachedBitrate(long rid, int bitrate)
  {
    // Lookups read only the in-memory index; the provider is touched only by the null check on the
    // content resolver.
    Uri uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");
    if (App.getRealApplication().getContentResolver() == null)
    {
      return 0;
    }
    try
    {
      List<DownloadSongInfo> items = downloadedItems.get(rid);
      if (items != null && items.size() > 0)
      {
        // Since the list is highest-first, this returns the highest cached bitrate at or above the
        // request. Example: a list of [320, 128] with a request of 128 returns 320 if that file
        // exists, and otherwise falls back to 128.
        for(int i = 0;i < items.size();i++) {
          DownloadSongInfo item = items.get(i);
          if (item.bitrate >= bitrate && FileUtils2.isExist(item.path))
          {
            return item.bitrate;
          }
        }
      }
    } catch (Exception e)
    {
      LegacyLogger.infoSecondary("DownCacheMgr", "" + e);
    }
    LegacyLogger.infoSecondary("DownCacheMgr", "checkDownloadSongBitrate end ");
    return 0;
  }

  /**
   * Unlike isSamePath, any existing dst is deleted before the move.
   */
  public static boolean renameCacheFile(String src, String dst)
  {
    if (src != null && dst != null)
    {
      deleteInfoFile(src);
      if (src.equals(dst))
      {
        return true;
      }
      FileUtils2.deleteFile(dst);
      return FileUtils2.moveFile(src, dst, true);
    }
    return false;
  }

  /**
   * The bitrate goes into the name, e.g. "/x/a.dat" with bitrate 320 gives "/x/a.320.info". The
   * contents are written with a bitrate of 0, and getInfoFileBitrate reads the value back from the
   * name.
   */
  public static File createInfoFile(String cachePath, DownType downType, int bitrate)
  {
    StringBuilder infoPath = new StringBuilder(FileUtils.removeExtension(cachePath));
    infoPath.append(".");
    infoPath.append(bitrate);
    infoPath.append(".");
    infoPath.append("info");
    File infoFile = new File(infoPath.toString());
    writeInfoFile(infoFile, downType, 0);
    return infoFile;
  }

  /**
   * The check and delete run later on the init handler's thread. Song files are deleted alone, dat
   * files with their info file, and any other suffix is left untouched.
   */
  public static void deleteCacheFileAsync(final String path)
  {
    ThreadMessageHandler tmh = getThreadMessageHandler();
    if (tmh == null)
    {
      KwLogger.warn("DownCacheMgr", "deleteCacheFile threadMessageHandler is null");
      return;
    }
    Handler targetHandler = tmh.getHandler();
    if (targetHandler == null)
    {
      KwLogger.warn("DownCacheMgr", "deleteCacheFile handler is null");
      return;
    }
    KwLogger.warn("DownCacheMgr", "deleteCacheFile asyncRunTargetHandler");
    MessageManager
        .getInstance()
        .addSubscriberOnHandler(targetHandler, new MessageManager.MessageSubscriber()
        {
          @Override
          public void call()
          {
            if (DownloadCacheManager.isSongFile(path))
            {
              FileUtils2.deleteFile(path);
            }
            else if (DownloadCacheManager.isDatFile(path))
            {
              DownloadCacheManager.deleteInfoFile(path);
              FileUtils2.deleteFile(path);
            }
          }
        });
  }

  /**
   * The lookup inside getInfoFile may itself delete a stale info file when the cache file is
   * already gone.
   */
  public static void deleteInfoFile(String cachePath)
  {
    File file = getInfoFile(cachePath);
    if (file != null)
    {
      file.delete();
    }
  }

  /**
   * Runs on the init handler like deleteCacheFileAsync, but deletes the info file and the path
   * with no suffix check.
   */
  public static void deleteTempFile(final String path)
  {
    ThreadMessageHandler tmh = getThreadMessageHandler();
    if (tmh == null)
    {
      KwLogger.warn("DownCacheMgr", "deleteTempFile threadMessageHandler is null");
      return;
    }
    Handler targetHandler = tmh.getHandler();
    if (targetHandler == null)
    {
      KwLogger.warn("DownCacheMgr", "deleteTempFile handler is null");
      return;
    }
    KwLogger.warn("DownCacheMgr", "deleteTempFile syncRunTargetHandler");
    MessageManager
        .getInstance()
        .addTypedSubscriberOnHandler(targetHandler, new MessageManager.MessageSubscriber()
        {
          @Override
          public void call()
          {
            DownloadCacheManager.deleteInfoFile(path);
            FileUtils2.deleteFile(path);
          }
        });
  }

  /**
   * A file that already carries the header flag is only moved, or left alone when source and
   * target are the same. Any other file is encrypted through the native call. range and music are
   * dereferenced, so they must not be null for an unflagged file.
   */
  public static boolean encryptMusicFile(String srcFile, String destFile, TimeRange range,
                                         String format, Music music, int bitrate)
  {
    KwLogger.info("DownCacheMgr", StringUtils.formatSafe("encryptMusicFile path:%s target:%s", srcFile, destFile));
    if (TextUtils.isEmpty(srcFile))
    {
      KwLogger.warn("DownCacheMgr", "encryptMusicFile path is null or empty");
      return false;
    }
    File path = new File(srcFile);
    if (!path.exists())
    {
      KwLogger.info("DownCacheMgr", "encryptMusicFile path no exists return false");
      return false;
    }
    if (destFile == null)
    {
      KwLogger.warn("DownCacheMgr", "encryptMusicFile target is null");
      return false;
    }
    // The last Encrypt argument is 2 for a top bitrate and 1 otherwise.
    boolean isSq = MusicQuality.isTopBitrate(bitrate);
    File target = new File(destFile);
    boolean isEqualPath = path.equals(target);
    if (FileHeaderUtil.hasHeaderFlag(srcFile))
    {
      if (isEqualPath)
      {
        KwLogger.info("DownCacheMgr", "path equals with target and is kwm file. return true");
        return true;
      }
      boolean ret = FileUtils2.moveFile(srcFile, destFile, true);
      KwLogger.info("DownCacheMgr", "file is kwm format, move to " + destFile);
      return ret;
    }
    else
    {
      // An existing target is deleted first. When the paths are equal it is kept, because it is
      // the source itself.
      if (target.exists() && !isEqualPath)
      {
        KwLogger.info("DownCacheMgr", "target exists，delete");
        target.delete();
      }
      boolean ret;
      // Encrypting a file onto itself goes through srcFile + ".temp", which is then moved back
      // over the source. The move result is only logged, so ret reflects the encryption alone.
      if (isEqualPath)
      {
        String tempPath = srcFile + ".temp";
        KwLogger.info("DownCacheMgr", "path equals with target,encrypt to temp path: " + tempPath);
        ret = FileServerJNI.Encrypt(srcFile, tempPath, music.rid, range.start,
            range.end, format, 0, isSq ? 2 : 1);
        if (ret)
        {
          KwLogger.info("DownCacheMgr", "encypted success,file move: " + FileUtils2.moveFile(tempPath, srcFile, true));
        }
      }
      else
      {
        ret = FileServerJNI.Encrypt(srcFile, destFile, music.rid, range.start,
            range.end, format, 0, isSq ? 2 : 1);
        if (ret)
        {
          // The source is removed only after a successful encryption into a different path, so a
          // failure leaves the plain file in place.
          KwLogger.info("DownCacheMgr", "encrypt success delete path: " + FileUtils2.deleteFile(srcFile));
        }
      }
     
      KwLogger.info("DownCacheMgr", "encryptMusicFile ret: " + ret);
      return ret;
    }
  }

  public static File getInfoFile(String cachePath)
  {
    File[] infoFiles = FileUtils2.listFilesByPattern(FileUtils2.getParentPath(cachePath),
        FileUtils.getFileName(cachePath) + ".*.info");
    if (infoFiles == null)
    {
      return null;
    }
    if (!FileUtils2.isExist(cachePath))
    {
      infoFiles[0].delete();
      return null;
    }
    return infoFiles[0];
  }

  /**
   * Strips the last extension and then takes the extension of what remains, the same name segment
   * that getInfoFileBitrate parses for info files.
   */
  public static String getCacheFileTitle(String cachePath)
  {
    String name = FileUtils.getFileName(cachePath);
    if (name != null)
    {
      name = FileUtils.removeExtension(name);
      if (name != null)
      {
        name = FileUtils2.getExtension(name);
      }
    }
    return name;
  }

  /**
   * Song paths carry the bitrate in their name, and temp files fall back to the provider index for
   * the rid. Any other path, or a null music, gives 0.
   */
  public static int getMusicBitrate(Music music)
  {
    if (music != null)
    {
      if (FileUtils2.isSongPath(music.filePath))
      {
        return parseBitrateFromPath(music.filePath);
      }
      else if (FileUtils2.isTempFile(music.filePath))
      {
        return getDownloadBitrate(music.rid);
      }
    }
    return 0;
  }

  // 文件名形如 name.bitrate.xxx，取第一个和第二个点之间的码率
  public static int parseBitrateFromPath(String file)
  {
    // A path needs a '/' past index 0, and the file name needs a first dot past index 0 followed
    // by a non-empty segment before the next dot. Example: "/d/cache_7.320.song" gives the name
    // "cache_7.320.song", then "320.song", then "320", which parses to 320. A bare "a.320.song"
    // with no slash gives 0.
    if (!TextUtils.isEmpty(file))
    {
      int p = file.lastIndexOf("/");
      if (p > 0)
      {
        final String fileName = file.substring(p + 1, file.length());
        final int beginBitrate = fileName.indexOf(".");
        if (beginBitrate > 0)
        {
          final String last = fileName.substring(beginBitrate + 1);
          final int endBitrate = last.indexOf(".");
          if (endBitrate > 0)
          {
            final String sBitrate = last.substring(0, endBitrate);
            try
            {
              return StringUtils.parseInt(sBitrate);
            }
            catch (Exception ignored) {}
          }
        }
      }
    }
    return 0;
  }

  /**
   * The first int, the DownType ordinal written by writeInfoFile, is skipped. A missing file, a
   * read failure or a negative value all give 0.
   */
  public static int readBitrateFromFile(File file)
  {
    int bitrate = 0;
    if (file != null && file.exists())
    {
      try
      {
        FileInputStream fis = new FileInputStream(file);
        try
        {
          StreamUtils.readInt32(fis);
          bitrate = (int) StreamUtils.readInt32(fis);
        }
        finally
        {
          fis.close();
        }
      }
      catch (Exception ignored) {}
    }
    return bitrate >= 0 ? bitrate : 0;
  }

  /**
   * Returns the highest indexed bitrate whose file still exists, ignoring any requested quality; 0
   * when nothing is indexed.
   */
  public static int getDownloadBitrate(long rid)
  {
    KwLogger.info("DownCacheMgr", "getDownloadMusicBitrate: " + rid);
    try
    {
      List<DownloadSongInfo> items = downloadedItems.get(rid);
      if (items != null && items.size() > 0)
      {
        for(int i=0;i< items.size(); i++) {
          DownloadSongInfo item = items.get(i);
          if (FileUtils2.isExist(item.path))
          {
            return item.bitrate;
          }
        }
      }
    } catch (Exception ignored)
    {

    }
    return 0;
  }

  /**
   * Needs a bitrate at or above the request and a non-empty file, so it is stricter than
   * getCachedBitrate, which only checks that the file exists.
   */
  public static DownloadSongInfo getDownloadSong(long rid, int bitrate)
  {
    LegacyLogger.infoSecondary("DownCacheMgr", "getDownloadSong: " + rid + " bitrate: " + bitrate);
    try
    {
      List<DownloadSongInfo> items = downloadedItems.get(rid);
      if (items != null && items.size() > 0)
      {
        for(int i=0;i<items.size();i++) {
          DownloadSongInfo item = items.get(i);
          if (item.bitrate >= bitrate && FileUtils2.isFileNonEmpty(item.path))
          {
            return item;
          }
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  // 在歌曲目录下查找 歌名-歌手.aac 文件
  public static DownloadSongInfo getAacCacheSong(Music music)
  {
    // Builds "<download path or directory 2><name>-<artist>.aac" by plain concatenation, so the
    // base path must already end with a separator.
    String aacPath = ServiceLocator.getSettingMgr().getDownloadPath();
    if (!TextUtils.isEmpty(aacPath))
    {
      aacPath = new StringBuilder(aacPath).toString();
    }
    else
    {
      aacPath = new StringBuilder(DirectoryUtils.getDirectory(2))
          .toString();
    }
    aacPath += FileUtils2.sanitizeFileName(music.name) + '-'
        + FileUtils2.sanitizeFileName(music.artist) + ".aac";
    if (FileUtils2.isExist(aacPath))
    {
      DownloadSongInfo info = new DownloadSongInfo();
      info.path = aacPath;
      // A found file always reports a bitrate of 24, since its real bitrate is not read.
      info.bitrate = 24;
      return info;
    }
    return null;
  }

  /**
   * Returns null, not an empty list, when no "cache_<rid>.*.song" file exists.
   */
  public static List<String> getCachedSongPaths(long ridForCached)
  {
    List<String> path = new ArrayList<>();
    File[] files = FileUtils2.listFilesByPattern(DirectoryUtils.getDirectory(7),
        "cache_" + ridForCached + ".*.song");
    if (files == null || files.length == 0)
    {
      return null;
    }
    for (File file : files)
    {
      path.add(file.getPath());
    }
    return path;
  }

  public static DownloadSongInfo findCachedSong(DownType downType, MusicQuality musicQuality, boolean tryListen,
          long ridForCached, int bitrate_oldwayneedit)
  {
    
    // MV downloads and a null quality never match. A bitrate at or below 0 is replaced with the
    // one mapped from the quality and downType.
    if (downType == DownType.DOWNMV) {
      return null;
    }
    if (musicQuality == null) {
      return null;
    }
    if(bitrate_oldwayneedit <=0){
      bitrate_oldwayneedit = DownloadQualityMapper.getBitrate(musicQuality, downType);
    }
    
    DownloadSongInfo infos = null;
    
    // Trial-listen lookups skip the provider index and only scan "try_cache_" files.
    if(!tryListen) {
      infos= getDownloadSong(ridForCached, bitrate_oldwayneedit);
    }
    
    if (infos != null) {
      return infos;
    }

    File[] files;
    String prefix = "cache_";
    if (tryListen)
    {
      prefix = "try_cache_";
    }
    files = FileUtils2.listFilesByPattern(DirectoryUtils.getDirectory(7),
        prefix + ridForCached + ".*." + "song");
    if (files == null || files.length == 0)
    {
      return null;
    }
    // For trial listens the first listed file is returned whatever its bitrate.
    if(tryListen) {
      File file = files[0];
      DownloadSongInfo info = new DownloadSongInfo();
      int b = parseBitrateFromPath(file.getPath());
      info.path = file.getPath();
      info.bitrate = b;
      return info;
    }
    // Otherwise this returns the first listed file whose parsed bitrate reaches the target.
    // Listing order is not sorted by bitrate, so this need not be the highest one.
    for (File file : files)
    {
      int b = parseBitrateFromPath(file.getPath());
      if (b >= bitrate_oldwayneedit)
      {
        DownloadSongInfo info = new DownloadSongInfo();
        info.path = file.getPath();
        info.bitrate = b;
        return info;
      }
    }
    return null;
  }

  public static DownloadSongInfo findCachedSongForQuality(DownType downType, boolean tryListen,
          MusicQuality musicQuality, long ridForCached)
  {
    return findCachedSong(downType, musicQuality, tryListen, ridForCached, 0);
  }

  /**
   * Keeps every play-cached Music with this rid whose file exists. A rid of 0 or less gives an
   * empty list.
   */
  public static List<Music> getPlayCacheFiles(long rid)
  {
    List<Music> cacheList = new ArrayList<>();
    try
    {
      List<Music> cachedMusics = ServiceLocator.getDownloadWhenPlay().getCachedMusics();
      LegacyLogger.infoSecondary("DownCacheMgr", StringUtils.formatSafe("getPlayCacheFifle:%s cacheMusics:%s", rid, cachedMusics.size()));
      if (cachedMusics.size() > 0)
      {
        for (int i = 0; i < cachedMusics.size(); i++)
        {
          Music m = cachedMusics.get(i);
          if (rid > 0)
          {
            if (m.rid == rid && FileUtils2.isExist(m.filePath))
            {
                cacheList.add(m);
            }
          }
        }
      }
    } catch (Exception e)
    {
      LegacyLogger.infoSecondary("DownCacheMgr", "e:" + e);
    }
    return cacheList;
  }
  
  /**
   * Takes the bitrate from the info file's name, e.g. "a.320.info" gives "320". A missing file or
   * a non-numeric segment gives 0.
   */
  public static int getInfoFileBitrate(String cachePath)
  {
    File file = getInfoFile(cachePath);
    if (file == null)
    {
      return 0;
    }

    int bitrate = 0;
    String sBitrate = FileUtils2.getExtension(FileUtils.removeExtension(file.getName()));
    if (TextUtils.isEmpty(sBitrate))
    {
      return 0;
    }
    try
    {
      bitrate = StringUtils.parseInt(sBitrate);
    } catch (NumberFormatException localNumberFormatException)
    {
      bitrate = 0;
    }

    return bitrate;
  }
  
  /**
   * For song and dat paths the segment before the final suffix is returned; a null path gives "".
   */
  public static String getCacheFileName(String path) {
    if(path == null) {
      return "";
    }
    if(path.endsWith("song") ||
    path.endsWith("dat")) {
      return FileUtils2.getExtension(FileUtils.removeExtension(path));
    }else {
      return FileUtils2.getExtension(path);
    }
  }

  private static ThreadMessageHandler getThreadMessageHandler()
  {
    return threadMessageHandler;
  }
  
  /**
   * Only remote-path entries that exist count, and the loop does not stop early, so the last match
   * in the list wins.
   */
  public static Music getPlayCacheMusic(long rid)
  {
    Music music = null;
    try
    {
      List<Music> cachedMusics = ServiceLocator.getDownloadWhenPlay().getCachedMusics();
      LegacyLogger.infoSecondary("DownCacheMgr", StringUtils.formatSafe("getPlayCacheFifle:%s cacheMusics:%s", rid, cachedMusics.size()));
      if (cachedMusics.size() > 0)
      {
        for(int i=0;i<cachedMusics.size();i++) {
          Music m = cachedMusics.get(i);
          if (rid > 0)
          {
            if (m.rid == rid && FileUtils2.isRemotePath(m.filePath))
            {
              String cachePath = m.filePath;
              if(FileUtils2.isExist(cachePath)) {
                music = m;
              }
            }
          }
        }
      }
    } catch (Exception e)
    {
      LegacyLogger.infoSecondary("DownCacheMgr", "e:" + e);
    }
    return music;
  }
  
  public static String getCachedSongPath(DownType downType, boolean tryListen, MusicQuality q,
      long ridForCached)
  {

    // For SONG and DOWNMV the exact "<rid>.<bitrate>.*.dat" name is tried first.
    int bitrate = DownloadQualityMapper.getBitrate(q, downType);
    
    //下载的歌曲和视频
    if(downType == DownType.SONG || downType == DownType.DOWNMV) {
      File[] files = FileUtils2.listFilesByPattern(DirectoryUtils.getDirectory(7),
          ridForCached + "." + bitrate + ".*."
             + "dat");
      if (files != null && files.length > 0) {
        File file = files[0];
        return file.getPath();
      }
    }
    
    // The fallback scan lists "<rid>.*.dat", which is replaced by "try_cache_<rid>.*.dat" for
    // trial listens.
    File[] files = FileUtils2.listFilesByPattern(DirectoryUtils.getDirectory(7),
        ridForCached + ".*." + "dat");
    if(tryListen) {
      files = FileUtils2.listFilesByPattern(DirectoryUtils.getDirectory(7),
          "try_cache_" + ridForCached + ".*." + "dat");
    }
 
    if (files == null || files.length == 0)
    {
      return null;
    }
    
    // For non-SONG types a parsed bitrate in (24, 48] is returned at once, while one at or below
    // 24 is remembered as a fallback. Example: listed files with 24 and then 48 return the 48
    // file.
    File fbLow = null;
    for (File file : files)
    {
      if(tryListen) {
        return file.getPath();
      }
      int b = parseBitrateFromPath(file.getPath());
      if (downType == DownType.SONG)
      {
        if (b >= bitrate)
        {
          return file.getPath();
        }
      }
      else
      {
        if (b <= 24)
        {
          fbLow = file;
        }else if(b <=48) {
          return file.getPath();
        }
      }
    }
    if (fbLow != null)
    {
      return fbLow.getPath();
    }
    return null;
  }

  /**
   * Builds "[cache_]<rid>" followed by dot-joined fields chosen by audio type and a ".dat" suffix
   * in directory 7. "cache_" is added only for PLAY and PREFETCH. The path is returned only if the
   * file exists and is non-empty; otherwise, or on missing task fields, null.
   */
  public static String getDownloadCachePath(FinalDownloadTask task)
  {
    if (task != null && task.music != null && task.extraInfo != null)
    {
      long rid = task.music.rid;
      KeyInfo ki = task.extraInfo;
      StringBuilder path = new StringBuilder(DirectoryUtils.getDirectory(7));
      if (task.downType == DownType.PLAY
          || task.downType == DownType.PREFETCH)
      {
        path.append("cache_");
      }
      path.append(rid);

      if (task.music.getAudioType() == 1)
      {
        path.append(".");
        path.append(ki.flags);
        path.append(".");
        path.append("2496");
        path.append(".");
        path.append("dat");
      }
      else if( task.music.getAudioType() == 3) {
        path.append(".");
        path.append("51");
        path.append(".");
        path.append(ki.path);
        path.append(".");
        path.append("dat");
      }
      else
      {
        path.append(".");
        path.append(ki.flags);
        path.append(".");
        path.append(ki.code);
        path.append(".");
        path.append(ki.path);
        path.append(".");
        path.append("dat");

      }
      String pathStr = path.toString();
      if(FileUtils2.isExist(pathStr) && FileUtils2.getFileSize(pathStr) > 0) {
        return pathStr;
      }
    }
    return null;
  }
  
  /**
   * The observer is created and registered only once, but each call replaces the handler and
   * rebuilds the index.
   */
  public static void init(ThreadMessageHandler tmh) {
    KwLogger.info("DownCacheMgr", "init: " + tmh);
    threadMessageHandler = tmh;
    updateDownloadItems();
    if(observer == null) {
      observer = new DownloadObserver(App.getMainHandler());
      if(App.getInstance().isCurrentProcessMain()) {
        KwLogger.info("DownCacheMgr", " registerContentObserver " + remoteUri);
        App.getRealApplication().getContentResolver().registerContentObserver(remoteUri, true, observer);
      }else {
        KwLogger.info("DownCacheMgr", " registerContentObserver " + localUri);
        App.getRealApplication().getContentResolver().registerContentObserver(localUri, true, observer);
      }
      
    }
  }

  /**
   * The index entry for one cached file. bitrate is package-private, so only its path can be read
   * from outside the package.
   */
  public static final class DownloadSongInfo
  {
    public String path;
    int bitrate;

    @Override
    public String toString()
    {
      return "DownloadSongInfo{" +
              "path='" + path + '\'' +
              ", bitrate=" + bitrate +
              '}';
    }
  }
}
