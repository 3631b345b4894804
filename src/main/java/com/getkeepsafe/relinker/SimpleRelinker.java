/*
 * Loads a native library through a process-wide singleton, extracting it from the APK into the
 * app's private "lib" directory when the local copy is missing or stale. loadLibrary checks its
 * arguments and calls ensureInstalled, which is synchronized so concurrent loads never extract
 * over each other. ensureInstalled checks freshness with isUpToDate, removes old copies, installs
 * with ApkLibraryInstaller, loads with DefaultPlatform and records the file's hash. Link errors, a
 * missing library and bad arguments are logged and passed to the optional LoadListener instead of
 * being thrown.
 */
package com.getkeepsafe.relinker;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class SimpleRelinker {
    private static class SingletonHolder {
        private final static SimpleRelinker instance = new SimpleRelinker();
    }

    public static SimpleRelinker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Hashes are kept per library name in memory only, so in a new process the map is empty,
     * isUpToDate returns false and the first load of each library extracts it again.
     */
    private volatile HashMap<String, String> installedPaths = new HashMap<>();
    private ReLinker.LibraryInstaller installer = new ApkLibraryInstaller();
    private ReLinker.LibraryLoader platform = new DefaultPlatform();

    private SimpleRelinker() {}

    private File getLibraryDir(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; 0 << 0 is just 0.
        return context.getDir("lib", 0 << 0);
    }

    private File getLibraryFile(Context context, String library) {
        final String mappedLibrary = platform.mapLibraryName(library);
        return new File(getLibraryDir(context), mappedLibrary);
    }

    private synchronized void ensureInstalled(Context context, String library) {
        final File destinationFile = getLibraryFile(context, library);

        // Hashes are keyed by the unmapped name, the same key used when the hash is stored below.
        if (!isUpToDate(destinationFile.getAbsolutePath(), library)) {
            deleteOldCopies(context, library);
            final String[] abis = platform.supportedAbis();
            installer.installLibrary(context, abis, platform.mapLibraryName(library), destinationFile);
        }

        // This runs even when installation did not produce the file; a missing or bad file then
        // surfaces as an UnsatisfiedLinkError, which loadLibrary catches.
        platform.loadPath(destinationFile.getAbsolutePath());

        // A hash is stored only when the file exists and has loaded; a failed install leaves the
        // old entry in place.
        if (FileUtils2.isExist(destinationFile)) {
            final String sha1 = FileUtils2.getFileHash(destinationFile.getAbsolutePath());
            installedPaths.put(library, sha1);
        }
    }

    public void loadLibrary(Context context, String library, LoadListener listener) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("Given context is null");
            }

            if (TextUtils.isEmpty(library)) {
                throw new IllegalArgumentException("Given library is either null or empty");
            }

            // Any other runtime exception from installing or loading propagates to the caller.
            ensureInstalled(context, library);

            if (listener != null) {
                listener.onLoaded();
            }
        } catch (UnsatisfiedLinkError e) {
            KwLogger.error("SimpleRelinker", " m:loadLibrary1 " + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } catch (MissingLibraryException e) {
            KwLogger.error("SimpleRelinker", " m:loadLibrary2 " + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } catch (IllegalArgumentException e) {
            KwLogger.error("SimpleRelinker", " m:loadLibrary3 " + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    // The copy is current when its hash matches the one recorded at the last install
    private boolean isUpToDate(String libraryPath, String library) {
        if (FileUtils2.isExist(libraryPath)) {
            final String sha1 = FileUtils2.getFileHash(libraryPath);
            final String installed = installedPaths.get(library);

            // A null or empty hash on either side counts as stale, so the library is reinstalled.
            if (StringUtils.isNotEmpty(sha1) && StringUtils.isNotEmpty(installed)
                    && sha1.equals(installed)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes every file whose name starts with the mapped name; for example, "libfoo.so" also
     * matches "libfoo.so.old".
     */
    private void deleteOldCopies(Context context, String library) {
        final File dir = getLibraryDir(context);
        final String mappedLibrary = platform.mapLibraryName(library);
        final File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(mappedLibrary);
            }
        });

        // listFiles returns null when the directory cannot be listed.
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Receives onLoaded after a successful load, or onFailed with the caught error.
     */
    public interface LoadListener {
        public void onLoaded();
        public void onFailed(Throwable throwable);
    }

}
