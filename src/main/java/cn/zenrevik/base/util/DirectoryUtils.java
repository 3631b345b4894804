/*
 * Resolves the app's storage directories by integer index and creates each one on demand. The
 * static initializer fixes the storage base, the default root and a hidden-folder prefix. The base
 * is external storage when AppConfig.isVoiceEnabled() holds, else the app cache dir.
 * refreshRootDir then applies a root path read from MultiProcessSp, and getDirectory calls it
 * before building each path. Most indexes join baseDir, rootFolderName and a fixed subfolder; a
 * few instead use the ConfMgr download save path, the database path, or mount lines parsed from
 * the system root's etc/vold.fstab. The usage and clearing helpers go through getDirectory, so
 * they also create the folder they inspect.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;

import moduleconfig.ModuleConfig;
import multiprocess.MultiProcessSp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DirectoryUtils {
    /**
     * Default root folder name; setRootFolderName replaces it, and getDirectory copies it into
     * rootFolderName only while that field is empty.
     */
    private static String appDirName = "kw_sdk";
    /**
     * Folder joined to baseDir in most paths; refreshRootDir sets it from a configured root and
     * strips one trailing '/', and a value starting with the separator is treated as absolute by
     * getDirectory.
     */
    public static String rootFolderName;
    /**
     * Parent folder used by getKuwoMusicDir: the configured root when there is one, otherwise the
     * storage path.
     */
    public static String customRootDir;
    /**
     * Storage path plus separator; getDirectory sets it to "" once rootFolderName is absolute, and
     * nothing in this class sets it back.
     */
    private static String baseDir;
    private static final String defaultRootDir;
    private static final String externalFilesPath;
    /**
     * Cached KEY_KUWO_ROOT_PATH value, re-read only by refreshRootDir(true), so the
     * refreshRootDir(false) inside getDirectory reuses it without touching the store.
     */
    private static String configuredRoot;
    private static final String hiddenDirPrefix;
    /**
     * null means index 9 has not been looked up yet; it becomes "" before the lookup, so a failed
     * or empty parse of vold.fstab is never retried.
     */
    private static String externalSdPath;
    private static File voldFstabFile;
    /**
     * Raw dev_mount lines from vold.fstab, refilled by loadExternalSdMounts for index 9.
     */
    private static ArrayList<String> mountEntries;

    static {
        // getExternalStoragePath is called twice, so baseDir and defaultRootDir start equal; if it
        // fails, both become just the separator, e.g. "/".
        String externalStoragePath = getExternalStoragePath();
        baseDir = externalStoragePath + File.separator;
        defaultRootDir = getExternalStoragePath() + File.separator;
        // This runs while externalFilesPath is still unassigned, so the cache check inside reads
        // null and the path is computed fresh.
        externalFilesPath = getExternalFilesPath();
        configuredRoot = null;
        // Decided once: "." makes the folder used by index 20 hidden, unless a marker file
        // kuwo.zhp exists under the default root, in which case the prefix is empty.
        hiddenDirPrefix = !new File(defaultRootDir + File.separator + "kuwo.zhp").exists() ? "." : "";
        externalSdPath = null;
        voldFstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
        mountEntries = new ArrayList<>();
    }

    /**
     * Returns the cached value once it is set. Otherwise it returns the external files dir when
     * voice is enabled, falling back to the cache dir if that dir is null, or the cache dir when
     * voice is off. Any exception yields "".
     */
    private static String getExternalFilesPath() {
        String absolutePath;
        try {
            if (!TextUtils.isEmpty(externalFilesPath)) {
                absolutePath = externalFilesPath;
                return absolutePath;
            }
            if (AppConfig.isVoiceEnabled()) {
                File externalFilesDir = App.getRealApplication().getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = App.getRealApplication().getCacheDir();
                }
                absolutePath = externalFilesDir.getAbsolutePath();
                return absolutePath;
            }
            absolutePath = App.getRealApplication().getCacheDir().getAbsolutePath();
            return absolutePath;
        } catch (Exception e) {
            KwLogger.errorWithThrowable("DirUtils", "m:getExternalFilesDir", e);
            return "";
        }
    }

    /**
     * External storage root when AppConfig.isVoiceEnabled(), otherwise the cache dir of
     * ModuleConfig's application context; any exception yields "".
     */
    public static String getExternalStoragePath() {
        try {
            if (AppConfig.isVoiceEnabled()) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return ModuleConfig.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        } catch (Exception e) {
            KwLogger.errorWithThrowable("DirUtils", " m:getExternalStorageDirectory ", e);
            return "";
        }
    }

    /**
     * Uses customRootDir when non-empty, else defaultRootDir. Only the first needs an added
     * separator, because getAbsolutePath-based paths lack a trailing one while defaultRootDir
     * already has it. Example: customRootDir "/sdcard/x" gives "/sdcard/x/KuwoMusic/".
     */
    public static String getKuwoMusicDir() {
        String dir;
        if (!TextUtils.isEmpty(customRootDir)) {
            dir = customRootDir + File.separator + "KuwoMusic" + File.separator;
        } else {
            dir = defaultRootDir + "KuwoMusic" + File.separator;
        }
        return dir;
    }

    /**
     * Dots become underscores, e.g. "a.b" gives "a_b", and an empty name keeps the current
     * appDirName. appDirName only reaches rootFolderName while that is empty, and a stored root
     * read by the reload below takes precedence.
     */
    public static void setRootFolderName(String name) {
        if (!TextUtils.isEmpty(name)) {
            appDirName = name.replace(".", "_");
        }
        refreshRootDir(true);
    }

    /**
     * Clears and refills the shared mountEntries, keeping lines that start with dev_mount
     * untrimmed, unlike readMountEntries.
     */
    private static void loadExternalSdMounts() throws IOException {
        mountEntries.clear();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(voldFstabFile));
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            } else if (line.startsWith("dev_mount")) {
                mountEntries.add(line);
            }
        }
        bufferedReader.close();
        mountEntries.trimToSize();
    }

    /**
     * Reads the same file into a new list on each call and keeps trimmed dev_mount lines; the
     * finally block closes the reader on both return and error.
     */
    private static ArrayList<String> readMountEntries() throws IOException {
        File file = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        ArrayList<String> entries = new ArrayList<>();
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return entries;
                }
                if (line.trim().startsWith("dev_mount")) {
                    entries.add(line.trim());
                }
            }
        } finally {
            bufferedReader.close();
        }
    }

    /**
     * Returns the directory for index dirIndex with a trailing separator and creates it when missing. An
     * unknown index yields "".
     */
    public static String getDirectory(int dirIndex) {
        // Runs first so that a configured root has replaced rootFolderName before any path is
        // built.
        refreshRootDir(false);
        if (TextUtils.isEmpty(rootFolderName)) {
            rootFolderName = appDirName;
        }
        String path = "";
        // an absolute root folder replaces the storage base
        if (rootFolderName.startsWith(File.separator)) {
            baseDir = "";
        }
        switch (dirIndex) {
            case 0:
                // Index 0 is the storage base itself, or the absolute root folder once baseDir has
                // been cleared.
                if (TextUtils.isEmpty(baseDir)) {
                    path = rootFolderName;
                } else {
                    path = baseDir;
                }
                break;
            case 1:
                path = baseDir + rootFolderName;
                break;
            case 2:
                path = baseDir + rootFolderName + "/Song";
                // A configured download save_path replaces the default Song folder; index 16
                // always gives the default.
                String savePath = ConfMgr.getString("download", "save_path", null);
                if (!TextUtils.isEmpty(savePath)) {
                    path = savePath;
                }
                break;
            case 3:
                path = baseDir + rootFolderName + "/Cache";
                break;
            case 4:
                path = baseDir + rootFolderName + "/Lyrics";
                break;
            case 5:
                // App-private database path, independent of baseDir and rootFolderName.
                path = ModuleConfig.getContext().getApplicationContext().getDatabasePath("playlist").getPath();
                break;
            case 6:
                path = baseDir + rootFolderName + "/codecs";
                break;
            case 7:
                path = baseDir + rootFolderName + "/playcache";
                break;
            case 8:
                path = baseDir + rootFolderName + "/crash";
                break;
            case 9:
                // Set to "" before parsing, so only the first call ever reads the file.
                if (externalSdPath == null) {
                    externalSdPath = "";
                    try {
                        loadExternalSdMounts();
                    } catch (IOException e) {
                        KwLogger.errorWithThrowable("DirUtils", "m:getDirectory EXTERNAL_SD_PATH ", e);
                        return "";
                    }
                    // the second dev_mount entry holds the external SD card's mount point
                    if (mountEntries.size() > 1) {
                        // Fields are tab-separated and the third is taken as the path; e.g.
                        // "dev_mount\tsdcard\t/mnt/ext\t..." gives "/mnt/ext".
                        String[] parts = mountEntries.get(1).split("\t");
                        if (parts.length > 2) {
                            externalSdPath = parts[2];
                        }
                    }
                }
                // Returned directly, so unlike other indexes it gets no trailing separator and no
                // mkdirs.
                return externalSdPath;
            case 10:
                path = baseDir + rootFolderName + "/setting";
                break;
            case 11:
                path = baseDir + rootFolderName + "/log";
                break;
            case 12:
                path = baseDir + rootFolderName + "/offlinelog";
                break;
            case 13:
                path = baseDir + rootFolderName + "/skin";
                break;
            case 14:
                path = baseDir + rootFolderName + "/temp";
                break;
            case 15:
                path = baseDir + rootFolderName + "/libs";
                break;
            case 16:
                path = baseDir + rootFolderName + "/Song";
                break;
            case 17:
                path = baseDir + rootFolderName + "/picture";
                break;
            case 18:
                path = baseDir + rootFolderName + "/welcome";
                break;
            case 19: {
                ArrayList<String> entries;
                try {
                    // Re-read on every call; unlike index 9, nothing is cached.
                    entries = readMountEntries();
                } catch (IOException e) {
                    KwLogger.errorWithThrowable("DirUtils", " m:getDirectory EXT_ROOT", e);
                    return "";
                }
                if (entries != null && entries.size() > 1) {
                    entries.trimToSize();
                    Iterator<String> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        // Splits on a single space or tab. The first entry whose second field is
                        // sdcard wins, and its path is used only if it differs from
                        // defaultRootDir. Example: "dev_mount sdcard /mnt/sdcard ..." with
                        // defaultRootDir "/mnt/sdcard/" leaves path "". Fewer than two entries
                        // also leave "".
                        String[] parts = iterator.next().split(" |\t");
                        if (parts.length > 2 && "sdcard".equalsIgnoreCase(parts[1])) {
                            String mountPath = parts[2] + File.separator;
                            if (!mountPath.equalsIgnoreCase(defaultRootDir)) {
                                path = mountPath;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 20:
                // hiddenDirPrefix was fixed at class init; the folder follows the current
                // rootFolderName.
                path = baseDir + rootFolderName + File.separator + hiddenDirPrefix + "mvcache";
                break;
            case 21:
                path = baseDir + rootFolderName + "/mvDownload";
                break;
            case 22:
                path = baseDir + rootFolderName + "/superSoundV3";
                break;
            case 23:
                path = baseDir + rootFolderName + "/superSoundCache";
                break;
            case 24:
                path = baseDir + rootFolderName + "/.adcache/res";
                break;
            case 25:
                path = baseDir + rootFolderName + "/.adcache/log";
                break;
            case 26:
                path = baseDir + rootFolderName + "/soundscene";
                break;
            case 27:
                path = baseDir + rootFolderName + "/tencentcache";
                break;
            case 28:
                path = baseDir + rootFolderName + "/tmachine";
                break;
            case 29:
                // Index 29 sits under the external files or cache path and 30 under the music
                // folder; clearXlogDirs empties both.
                path = getExternalFilesPath() + "/xlog";
                break;
            case 30:
                path = getKuwoMusicDir() + "xlog";
                break;
            case 31:
                path = baseDir + rootFolderName + "/.hotfix";
                break;
            case 32:
                path = baseDir + rootFolderName + "/config";
                break;
            case 33:
                path = baseDir + rootFolderName + "/fireeye";
                break;
            case 34:
                path = baseDir + rootFolderName + "/slAudio";
                break;
            case 35:
                path = baseDir + rootFolderName + "/update";
                break;
            default:
                break;
        }
        // Unknown indexes and failed lookups stay "" instead of becoming a lone separator.
        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        // The path is returned whether or not mkdirs created it; exceptions from mkdirs are only
        // logged.
        File file = new File(path);
        if (!FileUtils2.isExist(file)) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                KwLogger.debug("DirUtils", e.getMessage());
            }
        }
        return path;
    }

    /**
     * reload = true re-reads KEY_KUWO_ROOT_PATH from the multi-process store. A configured root becomes
     * both customRootDir and rootFolderName. Without one, customRootDir falls back to the storage
     * path and rootFolderName is left as is.
     */
    public static void refreshRootDir(boolean reload) {
        if (reload) {
            configuredRoot = MultiProcessSp.getStringValue("", "KEY_KUWO_ROOT_PATH", null);
        }
        String root = configuredRoot;
        if (TextUtils.isEmpty(root)) {
            customRootDir = getExternalStoragePath();
        } else {
            customRootDir = root;
            rootFolderName = root;
        }
        // Strips one trailing slash: "/data/x/" becomes "/data/x", while "/data/x//" keeps one.
        if (!TextUtils.isEmpty(rootFolderName) && rootFolderName.endsWith("/")) {
            String folderName = rootFolderName;
            rootFolderName = folderName.substring(0, folderName.length() - 1);
        }
    }

    /**
     * Goes through getDirectory, so the directory is created if missing before FileUtils sums the
     * files with the suffix.
     */
    public static long getDirectoryUsage(int dirIndex, String suffix) {
        return FileUtils.getUsageBySuffix(new File(getDirectory(dirIndex)), suffix);
    }

    /**
     * Deletes .xlog files from both xlog folders, index 29 and index 30.
     */
    public static void clearXlogDirs() {
        FileUtils.deleteFilesBySuffix(getDirectory(29), ".xlog");
        FileUtils.deleteFilesBySuffix(getDirectory(30), ".xlog");
    }

    /**
     * Returns false for null, a plain file, a missing path, an unreadable listing or an empty
     * directory. Otherwise it calls delete on each direct child and ignores the results, so true
     * means deletion was attempted, not that every child is gone.
     */
    public static boolean clearFiles(File file) {
        File[] listFiles;
        if (file == null || file.isFile() || !file.exists() || (listFiles = file.listFiles()) == null || listFiles.length == 0) {
            return false;
        }
        for (File child : listFiles) {
            child.delete();
        }
        return true;
    }

    /**
     * Empties the top level of the indexed directory through clearFiles, after getDirectory has
     * created it if missing.
     */
    public static boolean clearDirectory(int dirIndex) {
        return clearFiles(new File(getDirectory(dirIndex)));
    }
}
