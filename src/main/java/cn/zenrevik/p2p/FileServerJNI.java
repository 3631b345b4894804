/*
 * Declares native entry points of the p2p library for inspecting, encrypting, decrypting and
 * registering cached media files, plus a Java helper that works out a file's bitrate. The library
 * is loaded when the class initialises, before any native method can run.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.NativeLibLoader;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

public class FileServerJNI {
    private static final String TAG = "FileServerJNI";

    public static final int KW_ENCRYPT_TYPE_NON = 0;
    public static final int KW_ENCRYPT_TYPE_KWM = 1;
    public static final int KW_ENCRYPT_TYPE_TME = 2;
    public static final int KW_ENCRYPT_TYPE_TME_ORG = 3;

    static {
        NativeLibLoader.loadLibrary("p2p");
    }

    public static native boolean isKwmPocoFile(String filePath);

    public static native long getRid(String filePath);

    public static native String getFormat(String filePath);

    public static native boolean Decrypt(String encryFilePath, String outDir);

    public static native boolean Encrypt(String filePath, String encryPath, long rid, long duration, long version, String mimeType, int level, int encrptType);

    public static native void delFile(String filePath);

    public static native void linkFile(String p2pPath, String localPath);

    public static native void setFile(String filePath, String p2pUrl, int type, int rid, String w, String eKey, int length);

    public static native void updateFile(String filePath, int length);

    public static native int init(int glbTypexxx, boolean isIpDirect);

    public static int init(int encrypVer) {
        // Convenience overload that passes false for isIpDirect.
        return init(encrypVer, false);
    }

    public static native int getKwPocoVersion(String filePath);

    public static native String getUrl(String filePath);

    public static int getBitrate(String filePath) {
        //以解析原文件的format为准，解析原文件失败再按文件名解码
        try {
            String format = getFormat(filePath);
            if (!TextUtils.isEmpty(format)) {
                int bitrate;
                // A format such as 320kmp3 is cut before its first k, giving 320; a format without
                // a k goes to parseDigitsInt instead.
                if (format.contains("k")) {
                    bitrate = NumberUtils.parseIntValue(format.substring(0, format.indexOf("k")));
                } else {
                    bitrate = NumberUtils.parseDigitsInt(format);
                }
                // A zero or negative result counts as unparsed and falls through to the path-based
                // fallback.
                if (bitrate > 0) {
                    return bitrate;
                }
            }
        } catch (Exception e) {
            KwLogger.error(TAG, " m:getBitrate " + e.getMessage());
        }
        // Reached when the native format is empty, yields no positive bitrate, or an exception was
        // thrown.
        return DownloadCacheManager.parseBitrateFromPath(filePath);
    }
}
