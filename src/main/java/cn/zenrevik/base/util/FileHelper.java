package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File system helpers for the app's start.
 */
public class FileHelper {
    private FileHelper() {
    }

    /**
     * Makes the directory and any missing parents.
     *
     * @return whether the directory exists afterwards
     */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }
}
