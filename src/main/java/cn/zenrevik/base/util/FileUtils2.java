package cn.zenrevik.base.util;

import android.os.StatFs;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Path and file helpers for local songs, the play cache and downloads.
 * <p>
 * Play-cache names follow the download strategies: "cache_&lt;rid&gt;.&lt;bitrate&gt;.&lt;format&gt;.song" once
 * complete, ".dat" while still being written, and a "try_cache_" prefix for try-listen parts.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    /** Below this much free storage a new download is refused. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    /** True when path is non-empty and a file or folder exists there. */
    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /** True when a path is set at all, whether or not a file is there. */
    public static boolean hasLocalPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    /** A try-listen part of the play cache. */
    public static boolean isTrialFile(String path) {
        return !TextUtils.isEmpty(path) && getFileName(path).startsWith("try_cache_");
    }

    /** A play-cache file, complete (".song") or still being written (".dat"). */
    public static boolean isCacheFile(String path) {
        return path != null && (path.endsWith("song") || path.endsWith("dat"));
    }

    /** A file still being downloaded. */
    public static boolean isTempFile(String path) {
        return path != null && path.endsWith("dat");
    }

    /** A file in the download folder. */
    public static boolean isDownloadFile(String path) {
        return isUnderPath(DirectoryUtils.getDirectory(2), path);
    }

    /** Same as {@link #isDownloadFile(String)}. */
    public static boolean isDownloadedFile(String path) {
        return isDownloadFile(path);
    }

    /** A file encrypted in the app's own format (it starts with FileHeaderUtil's header flag). */
    public static boolean isEncryptedFile(String path) {
        return !TextUtils.isEmpty(path) && FileHeaderUtil.hasHeaderFlag(path);
    }

    /** A file outside the app's own folder, e.g. a song the user copied onto a card. */
    public static boolean isExternalFile(String path) {
        return !TextUtils.isEmpty(path) && !isUnderPath(DirectoryUtils.getDirectory(1), path);
    }

    /** True when path lies inside dir (both resolved); false when either is empty. */
    public static boolean isUnderPath(String dir, String path) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(path)) {
            return false;
        }
        String base = resolvePath(dir);
        String target = resolvePath(path);
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base) || (target + File.separator).equals(base);
    }

    /** Canonical form of path (links and ".." resolved); the absolute path if that fails. */
    public static String resolvePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Deletes everything inside dir and keeps dir itself. */
    public static void clearDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            KwLogger.warn(TAG, "clearDir: cannot delete " + file.getPath());
        }
    }

    /**
     * Moves from onto to, by rename or else by copy and delete. An existing target is replaced
     * only when overwrite is set.
     */
    public static boolean moveFile(String from, String to, boolean overwrite) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        if (dst.exists()) {
            if (!overwrite || !dst.delete()) {
                return false;
            }
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        try {
            copy(src, dst);
        } catch (IOException e) {
            KwLogger.warn(TAG, "moveFile: " + e.getMessage());
            dst.delete();
            return false;
        }
        return src.delete();
    }

    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The file at path, with its parent folders created so it can be written. */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** Name after the last separator; "" for an empty path. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** Text after the last '.' of the file name, e.g. "flac"; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index >= 0 ? name.substring(index + 1) : "";
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return getFileSize(new File(path));
    }

    /** Size of a file, or the total size of everything under a folder; 0 if nothing is there. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    /** SHA-1 of the file's content as lowercase hex; "" when it cannot be read. */
    public static String getFileHash(String path) {
        if (!isExist(path)) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            KwLogger.warn(TAG, "getFileHash: " + e.getMessage());
            return "";
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /** File name for caching what key (usually a URL) points at: the MD5 of key as hex. */
    public static String getCacheName(String key) {
        return CryptUtils.sign(key);
    }

    /** Where the data for key is cached: the cache folder (DirectoryUtils index 3) plus getCacheName(key). */
    public static String buildPath(String key) {
        return DirectoryUtils.getDirectory(3) + getCacheName(key);
    }

    /** Content of a UTF-8 text file; null when it cannot be read. */
    public static String readString(String path) {
        if (!isExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(StreamUtils.readAllBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            KwLogger.warn(TAG, "readString: " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /** Replaces the file's content with text as UTF-8; false when it cannot be written. */
    public static boolean writeString(String path, String text) {
        if (TextUtils.isEmpty(path) || text == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getFile(path));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            KwLogger.warn(TAG, "writeString: " + e.getMessage());
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Whether a download may start: the storage holding the download folder has at least 100 MB
     * free, and the download space limit set by the user (DownloadSpaceManager) is not reached.
     */
    public static boolean hasEnoughSpace() {
        String dir = DirectoryUtils.getDirectory(2);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        long free;
        try {
            free = new StatFs(dir).getAvailableBytes();
        } catch (Exception e) {
            free = new File(dir).getUsableSpace();
        }
        if (free < MIN_FREE_BYTES) {
            KwLogger.info(TAG, "free space too low: " + free);
            return false;
        }
        return DownloadSpaceManager.getInstance().hasSpaceForDownload();
    }

    /** Files directly in dir whose names match regex, sorted by order when given; null if dir can't be listed. */
    public static File[] findFiles(String dir, String regex, java.util.Comparator<File> order) {
        if (TextUtils.isEmpty(dir) || regex == null) {
            return null;
        }
        final java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
        File[] files = new File(dir).listFiles(new java.io.FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && pattern.matcher(file.getName()).matches();
            }
        });
        if (files != null && order != null) {
            java.util.Arrays.sort(files, order);
        }
        return files;
    }

    /** Files directly in dir whose names match regex; null if dir can't be listed. */
    public static File[] listFilesByPattern(String dir, String regex) {
        return findFiles(dir, regex, null);
    }

    /** path without the extension of its file name ("/a/b.mp3" gives "/a/b"). */
    public static String getPathWithoutExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
    }

    /** The folder path lies in; "" when path has no folder part. */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** Content of a text file in charset; null when it cannot be read. */
    public static String readTextWithCharset(String path, String charset) {
        if (!isExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return new String(StreamUtils.readAllBytes(in), java.nio.charset.Charset.forName(charset));
        } catch (IOException | RuntimeException e) {
            KwLogger.warn(TAG, "readTextWithCharset: " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * The charset a text file is written in: UTF-16 or UTF-8 when it starts with their byte order
     * mark or its bytes are valid UTF-8, else GBK; null when it cannot be read.
     */
    public static String detectCharset(String path) {
        if (!isExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] data = StreamUtils.readAllBytes(in);
            if (data.length >= 2 && ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE)) {
                return "UTF-16LE";
            }
            if (data.length >= 2 && ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)) {
                return "UTF-16BE";
            }
            try {
                StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
                        .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT)
                        .decode(java.nio.ByteBuffer.wrap(data));
                return "UTF-8";
            } catch (java.nio.charset.CharacterCodingException e) {
                return "GBK";
            }
        } catch (IOException e) {
            KwLogger.warn(TAG, "detectCharset: " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /** Copies from to to (folders created); an existing target is replaced only when overwrite is set. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        if (!isExist(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File dst = getFile(to);
        if (dst.exists() && (!overwrite || !dst.delete())) {
            return false;
        }
        try {
            copy(new File(from), dst);
            return true;
        } catch (IOException e) {
            KwLogger.warn(TAG, "copyFile: " + e.getMessage());
            dst.delete();
            return false;
        }
    }

    /** An http(s) address rather than a file on the device. */
    public static boolean isRemotePath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** A file is there and holds data. */
    public static boolean isFileNonEmpty(String path) {
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }

    /** A complete play-cache file (".song"). */
    public static boolean isSongPath(String path) {
        return path != null && path.endsWith(".song");
    }

    /** name with the characters file systems refuse (\ / : * ? " < > |, control characters) made '_'. */
    public static String sanitizeFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    /** Creates dir and its parents; true when it exists afterwards. */
    public static boolean mkdirs(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** Storage to keep free for the system when downloading, in MB. */
    public static int getReservedSpaceMb() {
        return (int) (MIN_FREE_BYTES / (1024 * 1024));
    }

    /** Free bytes on the storage holding the app's folder; 0 when it can't be read. */
    public static long getAvailableSpace() {
        String dir = DirectoryUtils.getDirectory(1);
        File file = TextUtils.isEmpty(dir) ? null : new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0L;
        }
        try {
            return new StatFs(file.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return file.getUsableSpace();
        }
    }

    /** The file a file: address or a plain path names; null for a network address. */
    public static String toLocalPath(String url) {
        if (TextUtils.isEmpty(url) || isRemotePath(url)) {
            return null;
        }
        if (url.startsWith("file://")) {
            return android.net.Uri.parse(url).getPath();
        }
        return url;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
