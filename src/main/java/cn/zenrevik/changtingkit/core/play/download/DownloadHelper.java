package cn.zenrevik.changtingkit.core.play.download;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StoragePaths;

import java.io.File;

/**
 * Finds and removes the audiobook chapter files on disk. A finished chapter file is named as the
 * path builders (download.path) name it: {@code <dir><rid>/tingshu.<rid>.<quality>.<format>.audio},
 * in the download folder (directory 19) for the user's downloads, or in the cache folder
 * (directory 16) for played and prefetched chapters; a download still running ends in ".dat".
 */
public final class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    private static final String PREFIX = "tingshu.";
    private static final String SUFFIX = ".audio";

    private DownloadHelper() {
    }

    /**
     * The finished file of a chapter: the user's download first, then the cache. quality ("128kmp3"
     * ...) picks that quality only; null takes any. Returns null when there is none. The file is
     * found by the chapter id (rid); bookId is only logged.
     */
    public static String getFilePath(long bookId, long rid, String quality) {
        if (rid <= 0) {
            return null;
        }
        String path = findIn(StoragePaths.getPath(19), rid, quality);
        if (path == null) {
            path = findIn(StoragePaths.getPath(16), rid, quality);
        }
        KwLogger.debug(TAG, "book " + bookId + " chapter " + rid + " file: " + path);
        return path;
    }

    /**
     * True for an existing, non-empty, finished chapter file (not a ".dat" download in progress).
     */
    public static boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || !filePath.endsWith(SUFFIX)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Deletes the file, and its chapter folder once that is empty.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        boolean deleted = file.delete();
        File dir = file.getParentFile();
        if (dir != null) {
            String[] left = dir.list();
            if (left != null && left.length == 0) {
                dir.delete();
            }
        }
        if (!deleted) {
            KwLogger.warn(TAG, "delete failed: " + filePath);
        }
        return deleted;
    }

    private static String findIn(String rootDir, long rid, String quality) {
        if (TextUtils.isEmpty(rootDir)) {
            return null;
        }
        File[] files = new File(rootDir, String.valueOf(rid)).listFiles();
        if (files == null) {
            return null;
        }
        String head = PREFIX + rid + "." + (TextUtils.isEmpty(quality) ? "" : quality + ".");
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(head) && isValidFile(f.getPath())) {
                return f.getPath();
            }
        }
        return null;
    }
}
