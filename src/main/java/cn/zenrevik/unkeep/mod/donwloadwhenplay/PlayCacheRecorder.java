package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the files the player caches while it plays and prefetches, when they are not
 * kept by the download-while-playing cache: which are recorded and whether their download
 * completed, which one is playing now, and which are not to be kept. A file not to be kept is
 * deleted once it is neither playing nor the download that just finished.
 */
public class PlayCacheRecorder {
    private static final String TAG = "PlayCacheRecorder";

    /** Recorded cache files, with whether their download completed. */
    private final Map<String, Boolean> records = new HashMap<>();
    /** Files not to be kept. */
    private final Set<String> discarded = new HashSet<>();
    private String inUse;

    public synchronized void addPath(String path) {
        if (!TextUtils.isEmpty(path) && !records.containsKey(path)) {
            records.put(path, Boolean.FALSE);
        }
    }

    public synchronized void markCompleted(String path) {
        if (!TextUtils.isEmpty(path) && records.containsKey(path)) {
            records.put(path, Boolean.TRUE);
            discarded.remove(path);
        }
    }

    /** path is what the player plays now; discarded files no longer playing are deleted. */
    public synchronized void markInUse(String path) {
        inUse = path;
        deleteDiscarded(null);
    }

    public synchronized void removeRecord(String path) {
        if (path != null) {
            records.remove(path);
        }
    }

    /** path is not to be kept (its download failed, or caching while playing is off). */
    public synchronized void markFailed(String path) {
        if (!TextUtils.isEmpty(path)) {
            discarded.add(path);
        }
    }

    /** A download to path finished: discarded files other than it and the playing one go. */
    public synchronized void onDownloadFinished(String path) {
        deleteDiscarded(path);
    }

    private void deleteDiscarded(String keep) {
        Iterator<String> it = discarded.iterator();
        while (it.hasNext()) {
            String path = it.next();
            if (path.equals(inUse) || path.equals(keep)) {
                continue;
            }
            it.remove();
            records.remove(path);
            File file = new File(path);
            if (file.isFile() && !file.delete()) {
                KwLogger.warn(TAG, "could not delete " + path);
            }
        }
    }
}
