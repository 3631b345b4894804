package cn.zenrevik.unkeep.mod.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import scan.MusicScanner;
import scan.ScanConfig;

/**
 * Runs one scan at a time on its own thread: walks the given volumes under the rules of a
 * {@link ScanConfig} (include/exclude roots, excluded folder names, recursion, hidden files, minimum
 * size and duration), reads each audio file's tags with MusicTagScanner and hands the songs to the
 * listener in batches, then calls onScanFinished.
 */
public class ScanExecutor {
    private static final String TAG = "ScanExecutor";
    private static final int BATCH_SIZE = 50;
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(java.util.Arrays.asList(
            "mp3", "flac", "aac", "m4a", "wav", "ape", "ogg", "wma", "amr", "opus"));

    private volatile boolean scanning;
    @Nullable
    private volatile MusicScanner.ScanCallback listener;

    public void setListener(@Nullable MusicScanner.ScanCallback listener) {
        this.listener = listener;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a scan of scanVolumes plus the config's include paths. False when a scan is already
     * running or there is nothing to scan.
     */
    public boolean startScan(@NonNull List<String> scanVolumes, @NonNull final ScanConfig scanConfig) {
        final List<String> roots = new ArrayList<>(scanVolumes);
        Collection<String> include = scanConfig.getIncludePaths();
        if (include != null) {
            for (String path : include) {
                if (path != null && !roots.contains(path)) {
                    roots.add(path);
                }
            }
        }
        if (roots.isEmpty()) {
            return false;
        }
        synchronized (this) {
            if (scanning) {
                KwLogger.warn(TAG, "a scan is already running");
                return false;
            }
            scanning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicScanner.ScanCallback callback = listener;
                try {
                    scan(roots, scanConfig, callback);
                } finally {
                    scanning = false;
                    if (callback != null) {
                        callback.onScanFinished();
                    }
                }
            }
        }, TAG).start();
        return true;
    }

    private void scan(List<String> roots, ScanConfig config, @Nullable MusicScanner.ScanCallback callback) {
        List<String> files = new ArrayList<>();
        for (String root : roots) {
            if (!isExcludedPath(root, config)) {
                collect(new File(root), config, true, files);
            }
        }
        int total = files.size();
        KwLogger.info(TAG, "scan " + roots.size() + " folders, " + total + " audio files");
        ArrayList<Music> batch = new ArrayList<>();
        int current = 0;
        for (String path : files) {
            current++;
            Music music = MusicTagScanner.scan(path);
            if (music == null) {
                continue;
            }
            if (config.isFilterEnabled() && music.duration > 0 && music.duration < config.getMinDuration()) {
                continue;
            }
            batch.add(music);
            if (batch.size() >= BATCH_SIZE) {
                if (callback != null) {
                    callback.onMusicBatch(true, current, total, batch);
                }
                batch = new ArrayList<>();
            }
        }
        if (!batch.isEmpty() && callback != null) {
            callback.onMusicBatch(true, current, total, batch);
        }
    }

    private void collect(File file, ScanConfig config, boolean isRoot, List<String> out) {
        if (file == null || !file.exists()) {
            return;
        }
        if (config.isSkipHidden() && file.getName().startsWith(".")) {
            return;
        }
        if (file.isFile()) {
            if (isAudio(file.getName())
                    && (!config.isFilterEnabled() || file.length() >= config.getMinFileSize())) {
                out.add(file.getAbsolutePath());
            }
            return;
        }
        if (!isRoot && (!config.isRecursive() || isExcludedDir(file, config))) {
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            collect(child, config, false, out);
        }
    }

    private static boolean isExcludedPath(String path, ScanConfig config) {
        Collection<String> exclude = config.getExcludePaths();
        if (exclude == null) {
            return false;
        }
        for (String root : exclude) {
            if (root != null && !root.isEmpty() && path.startsWith(root)
                    && (path.length() == root.length() || root.endsWith("/")
                    || path.charAt(root.length()) == '/')) {
                return true;
            }
        }
        return false;
    }

    private static boolean isExcludedDir(File dir, ScanConfig config) {
        if (isExcludedPath(dir.getAbsolutePath(), config)) {
            return true;
        }
        Collection<String> names = config.getExcludeDirs();
        return names != null && names.contains(dir.getName());
    }

    private static boolean isAudio(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
