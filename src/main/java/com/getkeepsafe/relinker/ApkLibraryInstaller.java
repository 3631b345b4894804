/*
 * Extracts a native library from the app's APKs into a given file. installLibrary asks
 * findApkWithLibrary for the first base or split APK, taken from getApkPaths, that holds
 * lib/<abi>/<name> for a supported ABI. It then copies that entry to the destination with
 * copyStream, checking the copied byte count against the file's length and trying up to three
 * times. The ZipFile returned by the search is left open, so installLibrary owns it and closes it
 * in its finally block.
 */
package com.getkeepsafe.relinker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import cn.zenrevik.base.log.KwLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkLibraryInstaller implements ReLinker.LibraryInstaller {
    @Override
    public void installLibrary(Context context, String[] supportedAbis, String mappedLibraryName, File destination) {

        LibraryLocation location = null;
        try {
            location = findApkWithLibrary(context, supportedAbis, mappedLibraryName);
            if (location == null) {
                // With no APK holding the library for any supported ABI, the exception leaves the
                // method, and the finally block has nothing to close.
                throw new MissingLibraryException(mappedLibraryName);
            }

            // Up to three attempts to extract the library from the APK
            for (int i = 0; i < 3; i++) {
                try {
                    if (!destination.exists() && !destination.createNewFile()) continue;
                } catch (IOException e) {
                    KwLogger.error("ApkLibraryInstaller", " m:installLibrary1 " + e.getMessage());
                    continue;
                }

                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = location.zipFile.getInputStream(location.zipEntry);
                    // FileOutputStream truncates any existing content, so each attempt rewrites
                    // the file from the start.
                    os = new FileOutputStream(destination);

                    final long libSize = copyStream(is, os);
                    // Syncing pushes the bytes to the device before length() is read, so the size
                    // check below sees what was actually stored.
                    os.getFD().sync();

                    final long fileSize = destination.length();
                    // A short file counts as a failed attempt and the copy is retried; for
                    // example, 12288 bytes copied but 8192 on disk.
                    if (libSize != fileSize) {
                        continue;
                    }
                } catch (FileNotFoundException e) {
                    KwLogger.error("ApkLibraryInstaller", " m:installLibrary2 " + e.getMessage());
                    continue;
                } catch (IOException e) {
                    KwLogger.error("ApkLibraryInstaller", " m:installLibrary3 " + e.getMessage());
                    continue;
                } finally {
                    closeSilently(is);
                    closeSilently(os);
                }

                // The file becomes readable and executable by every user, and writable by its
                // owner only.
                destination.setReadable(true, false);
                destination.setExecutable(true, false);
                destination.setWritable(true);
                // If all three attempts fail, the loop ends and the method returns without
                // throwing.
                return;
            }
        } finally {
            try {
                if (location != null && location.zipFile != null)
                    location.zipFile.close();
            } catch (IOException e) {
                KwLogger.error("ApkLibraryInstaller", " m:installLibrary4 " + e.getMessage());
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until the end of the stream and returns the total bytes written;
     * for example, a 10000-byte entry is read as 4096, 4096 and 1808.
     */
    private long copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
            count += n;
        }
        os.flush();
        return count;
    }

    private void closeSilently(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            KwLogger.error("ApkLibraryInstaller", " m:closeSilently " + e.getMessage());
        }
    }

    /**
     * Returns the first match, searching APKs in getApkPaths order and ABIs in supportedAbis
     * order, so the preferred ABI wins within one APK; returns null if nothing matches.
     */
    private LibraryLocation findApkWithLibrary(Context context, String[] supportedAbis, String mappedLibraryName) {
        final String[] apks = getApkPaths(context);
        ZipFile zipFile = null;

        for (String apk : apks) {
            zipFile = null;
            // Up to three attempts to open each APK
            for (int i = 0; i < 3; i++) {
                try {
                    zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    KwLogger.error("ApkLibraryInstaller", " m:findAPKWithLibrary " + e.getMessage());
                }
            }
            if (zipFile == null) continue;

            for (int i = 0; i < 3; i++) {
                for (String abi : supportedAbis) {
                    // For example, "lib/arm64-v8a/libfoo.so" on Android, where separatorChar is
                    // '/'.
                    final String entryPath = "lib" + File.separatorChar + abi + File.separatorChar + mappedLibraryName;
                    final ZipEntry entry = zipFile.getEntry(entryPath);
                    if (entry != null) {
                        return new LibraryLocation(zipFile, entry);
                    }
                }
            }

            // The zip is closed only when it held no match; on a match it stays open inside the
            // returned LibraryLocation.
            try {
                zipFile.close();
            } catch (IOException e) {
                KwLogger.error("ApkLibraryInstaller", " m:findAPKWithLibrary " + e.getMessage());
            }
        }

        return null;
    }

    private String[] getApkPaths(Context context) {
        final ApplicationInfo appInfo = context.getApplicationInfo();
        // splitSourceDirs exists only from Lollipop; on earlier versions only the base APK is
        // searched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] splitSourceDirs = appInfo.splitSourceDirs;

            if (splitSourceDirs != null && splitSourceDirs.length != 0) {
                final String[] paths = new String[splitSourceDirs.length + 1];
                // The base APK goes first, so its copy of a library is found before any split's
                // copy.
                paths[0] = appInfo.sourceDir;
                System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
                return paths;
            }

            return new String[] { appInfo.sourceDir };
        }

        return new String[] { appInfo.sourceDir };
    }

    /**
     * Pairs an open ZipFile with the matching entry so the caller can read the entry and then
     * close the zip.
     */
    private static class LibraryLocation {
        public ZipFile zipFile;
        public ZipEntry zipEntry;

        public LibraryLocation(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
