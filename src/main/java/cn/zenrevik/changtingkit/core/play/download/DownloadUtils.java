package cn.zenrevik.changtingkit.core.play.download;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on the files of audiobook downloads.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /** The file at path is there and holds size bytes (any size when size is 0 or less). */
    public static boolean isFileComplete(String path, long size) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        return size <= 0 ? file.length() > 0 : file.length() == size;
    }

    /** path can't be written to: empty, or its folder can't be made. */
    public static boolean isInvalidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File parent = new File(path).getParentFile();
        return parent == null || !(parent.isDirectory() || parent.mkdirs());
    }
}
