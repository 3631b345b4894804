package cn.zenrevik.unkeep.mod.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import scan.MusicScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the songs in folders on a thread of its own: walks the folders (hidden ones skipped),
 * reads the tags of each audio file with MusicTagScanner, and reports them in batches. A full scan
 * walks every given folder; otherwise only the incremental folders are walked when some are
 * given. One scan runs at a time; stop() ends it after the current file.
 */
public class MusicScannerImpl implements MusicScanner {
    private static final String TAG = "MusicScannerImpl";
    private static final int BATCH_SIZE = 50;
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(java.util.Arrays.asList(
            "mp3", "flac", "aac", "m4a", "wav", "ape", "ogg", "wma", "amr", "opus"));

    private volatile boolean scanning;
    private volatile boolean stopped;

    @Override
    public void startScan(@NonNull final List<String> directories, final boolean forceFullScan,
                          @Nullable final ScanCallback listener, @Nullable final List<String> incrementalDirs) {
        synchronized (this) {
            if (scanning) {
                KwLogger.warn(TAG, "a scan is already running");
                return;
            }
            scanning = true;
            stopped = false;
        }
        final List<String> roots = !forceFullScan && incrementalDirs != null && !incrementalDirs.isEmpty()
                ? new ArrayList<>(incrementalDirs) : new ArrayList<>(directories);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(roots, listener);
                } finally {
                    scanning = false;
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                }
            }
        }, "MusicScanner").start();
    }

    private void scan(List<String> roots, @Nullable ScanCallback listener) {
        List<String> files = new ArrayList<>();
        for (String root : roots) {
            collect(new File(root), files);
        }
        int total = files.size();
        KwLogger.info(TAG, "scan " + roots.size() + " folders, " + total + " audio files");
        ArrayList<Music> batch = new ArrayList<>();
        int current = 0;
        for (String path : files) {
            if (stopped) {
                break;
            }
            current++;
            Music music = MusicTagScanner.scan(path);
            if (music != null) {
                batch.add(music);
            }
            if (batch.size() >= BATCH_SIZE) {
                if (listener != null) {
                    listener.onMusicBatch(true, current, total, batch);
                }
                batch = new ArrayList<>();
            }
        }
        if (!batch.isEmpty() && listener != null) {
            listener.onMusicBatch(true, current, total, batch);
        }
    }

    private void collect(File dir, List<String> out) {
        if (stopped || dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            if (isAudio(dir.getName())) {
                out.add(dir.getAbsolutePath());
            }
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            collect(child, out);
        }
    }

    private static boolean isAudio(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    /** The song in the file at path, with its tags read; null when it is not a readable song. */
    @Nullable
    @Override
    public Music getMusic(@NonNull String path) {
        return MusicTagScanner.scan(path);
    }
}
