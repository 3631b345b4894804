/*
 * Reads and writes a music file's album, artist and title tags, and reads its bitrate and length,
 * through a native handle. The static initializer loads the native library only when
 * AppConfig.isUpdateEnabled() is true. open closes any previous handle and stores the new one. The
 * tag methods and save pass that handle to the native side, and close releases it. open must
 * succeed before the other methods are used.
 */
package cn.zenrevik.base.natives;

import cn.zenrevik.base.util.NativeLibLoader;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;

/**
 * 获取音乐文件标签信息。
 */
public class MediaFormat {

  /**
   * Native handle for the open file. 0 means no file is open.
   */
  private long  mNativeContext;

  static private final String             logtag     = "MediaFormat";
  static private final String             libname    = "kwbase";
  /**
   * Stays false if the update flag is off or the library fails to load.
   */
  static private boolean isLoad;

  static {
    LegacyLogger.info(logtag, "begin load MediaFormat");
    if (AppConfig.isUpdateEnabled()) {
      isLoad = NativeLibLoader.loadLibrary(libname);
    }
    LegacyLogger.info(logtag, StringUtils.formatSafe("is load MediaFormat: %b", isLoad));
  }

  public static boolean isLoad() {
    return isLoad;
  }

  public String album() {
    return nativeAlbum(mNativeContext);
  }

  public String artist() {
    return nativeArtist(mNativeContext);
  }

  public int bitrate() {
    return nativeBitrate(mNativeContext);
  }

  public void close() {
    if (mNativeContext != 0L) {
      nativeClose(mNativeContext);
      // Zeroing the handle turns a repeated close into a no-op and lets open report failure.
      mNativeContext = 0L;
    }
  }

  public int length() {
    return nativeLength(mNativeContext);
  }

  /**
   * If the library isn't loaded, no native call is made and the handle is never set, so this
   * returns false.
   */
  public boolean open(String path) {
    if (isLoad()) {
      close();
      mNativeContext = nativeOpen(path);
    }
    // A handle of 0 from nativeOpen means the file could not be opened.
    return mNativeContext != 0L;
  }

  public boolean save() {
    return nativeSave(mNativeContext);
  }

  public void setAlbum(String album) {
    nativeSetAlbum(mNativeContext, album);
  }

  public void setArtist(String artist) {
    nativeSetArtist(mNativeContext, artist);
  }

  public void setTitle(String title) {
    nativeSetTitle(mNativeContext, title);
  }

  public String title() {
    return nativeTitle(mNativeContext);
  }

  private static native String nativeAlbum(long context);

  private static native String nativeArtist(long context);

  private static native int nativeBitrate(long context);

  private static native void nativeClose(long context);

  private static native int nativeLength(long context);

  private static native long nativeOpen(String path);

  private static native boolean nativeSave(long context);

  private static native void nativeSetAlbum(long context, String album);

  private static native void nativeSetArtist(long context, String mArtist);

  private static native void nativeSetTitle(long context, String title);

  private static native String nativeTitle(long context);
}
