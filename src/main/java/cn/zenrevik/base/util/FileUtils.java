/*
 * Provides file and path helpers: name extraction, FileProvider Uri resolution, folder listing,
 * sizing and deletion, MD5 checks, stream copying and image detection. The first three methods
 * consult a SwordProxy switch bit and, when the proxy reports support, return its result in place
 * of the local logic. getFileName relies on removeExtension, and the recursive helpers call
 * themselves per sub-folder. Most methods turn empty or null input and I/O failures into a neutral
 * result ("", null, false, 0 or an empty list) instead of throwing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils extends FileHeaderUtil {

    /**
     * 获取不带后缀名的文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        byte[] switches = SwordSwitches.switches1;
        // When this switch bit is set and the proxy says it handled the call, its result is
        // returned and nothing below runs.
        if (switches != null && (switches[122] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(filePath, null, 0x3d5);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Only a separator past index 0 that is not the last character triggers the trim; a path
        // with no separator, one whose only separator is at the start, or one ending with a
        // separator is returned as given, extension included.
        int slash = filePath.lastIndexOf(File.separator);
        if (slash > 0 && slash != filePath.length() - 1) {
            // Example: /sdcard/music/a:song.mp3 takes the segment a:song.mp3, drops the extension
            // to a:song, then the colon at index 1 leaves song; a colon at index 0 or at the end
            // is kept.
            filePath = removeExtension(filePath.substring(slash + 1, filePath.length()));
            int colon = filePath.indexOf(":");
            if (colon > 0 && colon < filePath.length() - 1) {
                filePath = filePath.substring(colon + 1);
            }
        }
        return filePath;
    }

    /**
     * 本方法用于移除文件的后缀名。 比如picture.png变为picture。
     */
    public static String removeExtension(String value) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[124] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(value, null, 0x3e2);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String filename = value;
        // Cuts at the last dot anywhere in the string: archive.tar.gz becomes archive.tar, .hidden
        // becomes "", and dir.v2/file becomes dir.
        int index = value.lastIndexOf(".");
        if (index != -1) {
            int i = 5 << 0;
            filename = value.substring(0, index);
        }

        return filename;
    }

    public static String getProviderPath(Context context, Uri uri) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[124] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{context, uri}, null, 0x3e8);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (context != null && uri != null) {
            String pathAuth = uri.getAuthority();
            if (!TextUtils.isEmpty(pathAuth)) {
                try {
                    // Scans every installed package that declares providers for one whose
                    // authority matches the Uri; only a provider whose class is exactly
                    // FileProvider is resolved.
                    List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                    if (infos != null) {
                        String className = FileProvider.class.getName();
                        for (PackageInfo info : infos) {
                            ProviderInfo[] list = info.providers;
                            if (list != null) {
                                for (ProviderInfo p : list) {
                                    if (uri.getAuthority().equals(p.authority)) {
                                        if (p.name.equalsIgnoreCase(className)) {
                                            try {
                                                // Reflection reaches FileProvider's private
                                                // getPathStrategy and its nested
                                                // PathStrategy.getFileForUri, which map the Uri back
                                                // to a file under the provider's configured roots;
                                                // if either member is absent this throws, is logged
                                                // and falls through to null.
                                                Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                                method.setAccessible(true);
                                                Object pathStrategy = method.invoke(null, context, uri.getAuthority());
                                                if (pathStrategy != null) {
                                                    Class clazz = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                                    Method getFile = clazz.getDeclaredMethod("getFileForUri", Uri.class);
                                                    getFile.setAccessible(true);
                                                    Object file = getFile.invoke(pathStrategy, uri);
                                                    if (file instanceof File) {
                                                        return ((File) file).getAbsolutePath();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                KwLogger.errorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
                                            }
                                        }
                                        // Stops at the first matching authority in this package,
                                        // resolved or not; the outer loop still checks the
                                        // remaining packages.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
                }
            }
        }
        // Reached for null input, no authority, no matching FileProvider, or any failure.
        return null;
    }


    /**
     * The files and folders directly in dir; an empty list when dir is not a folder or can't be
     * read.
     */
    public static List<File> listFiles(String dir) {
        List<File> result = new ArrayList<>();
        if (TextUtils.isEmpty(dir)) {
            return result;
        }
        // listFiles returns null for a missing folder, a plain file or an unreadable folder, which
        // yields the empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    /**
     * Bytes taken by the files under dir (sub-folders included) whose names end with suffix.
     */
    public static long getUsageBySuffix(File dir, String suffix) {
        if (dir == null || suffix == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long total = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                // Example: suffix .tmp over a.tmp (10 bytes) and sub/b.tmp (5 bytes) gives 15;
                // matching is case-sensitive and on the name only.
                total += getUsageBySuffix(file, suffix);
            } else if (file.getName().endsWith(suffix)) {
                total += file.length();
            }
        }
        return total;
    }

    /**
     * Deletes the files under dir (sub-folders included) whose names end with suffix; the folders
     * stay.
     */
    public static void deleteFilesBySuffix(String dir, String suffix) {
        if (TextUtils.isEmpty(dir) || suffix == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesBySuffix(file.getPath(), suffix);
            } else if (file.getName().endsWith(suffix) && !file.delete()) {
                KwLogger.warn("FileUtils", "deleteFilesBySuffix: can't delete " + file);
            }
        }
    }

    /**
     * Whether the MD5 of file's content is md5 (hex, any case); false when the file cannot be
     * read.
     */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || TextUtils.isEmpty(md5) || !file.isFile()) {
            return false;
        }
        java.io.InputStream in = null;
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            in = new java.io.FileInputStream(file);
            // Reads in 8 KB chunks so large files are hashed without loading them whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, high nibble first: 0x3a gives "3a";
                // masking with 0xF drops the sign extension of negative bytes.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            // The expected value is trimmed and compared case-insensitively, so surrounding spaces
            // or uppercase digits still match.
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            KwLogger.warn("FileUtils", "checkMd5: " + e.getMessage());
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * The file name a URL's file is stored under: the last path segment (without query or
     * fragment); "" for a null or empty URL or one ending with '/'.
     */
    public static String urlToFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Whether the file at path decodes as an image (its size can be read). */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels; the reported width and
        // height stay non-positive when the file is not a decodable image.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Writes everything in {@code in} to {@code dest}, replacing it; closes {@code in} afterwards
     * when closeInput. False when anything fails.
     */
    public static boolean writeStreamToFile(File dest, java.io.InputStream in, boolean closeInput) {
        if (dest == null || in == null) {
            return false;
        }
        java.io.OutputStream out = null;
        try {
            // Opened without append, so existing content is replaced; a copy that fails midway can
            // leave a partial file.
            out = new java.io.FileOutputStream(dest, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (java.io.IOException e) {
            KwLogger.error("FileUtils", "writeStreamToFile " + dest + ": " + e.getMessage());
            return false;
        } finally {
            // Closing errors are ignored; the input is closed only when the caller passed
            // closeInput.
            try {
                if (out != null) {
                    out.close();
                }
                if (closeInput) {
                    in.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Whether path names a folder that exists, or can be made, and can be written. */
    public static boolean isValidDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // Creates any missing folders as a side effect, so a true result means the folder now
        // exists.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }

    /** Deletes the folder at path with everything in it; true when nothing is left there. */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // A folder that is already missing counts as deleted.
            return true;
        }
        deleteRecursively(dir);
        return !dir.exists();
    }

    /**
     * Children go first because File.delete fails on a non-empty folder; single failures are
     * ignored and the caller's exists check decides the result.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Total size in bytes of the files in the folder at path; sub-folders count only when
     * recursive. 0 when there is no such folder.
     */
    public static long getDirectorySize(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return 0L;
        }
        long total = 0L;
        for (File child : children) {
            if (child.isFile()) {
                total += child.length();
            } else if (recursive) {
                total += getDirectorySize(child.getPath(), true);
            }
        }
        return total;
    }
}
