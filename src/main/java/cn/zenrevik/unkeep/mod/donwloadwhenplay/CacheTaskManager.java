package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.os.StatFs;

import app.download.DownloadWhenPlayDb;
import cn.zenrevik.base.log.KwLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 边听边存的缓存：the files saved while playing (and prefetched ones), kept as rows of the
 * download_when_play_list table. Adding a file records it; {@link #trimCache()} drops records
 * whose file is gone and deletes the longest-unused files while the cache is over its size limit
 * or the volume is short of free space.
 */
public final class CacheTaskManager {
    private static final String TAG = "CacheTaskManager";

    /** Most the cached files may take together. */
    static final long MAX_CACHE_BYTES = 500L * 1024 * 1024;
    /** Free space to leave on the cache's volume. */
    static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    private static final CacheTaskManager INSTANCE = new CacheTaskManager();

    /** Cached files by their key; null until read from the table. */
    private Map<String, CacheTaskInfo> tasks;

    private CacheTaskManager() {
    }

    public static CacheTaskManager getInstance() {
        return INSTANCE;
    }

    private Map<String, CacheTaskInfo> tasks() {
        if (tasks == null) {
            Map<String, CacheTaskInfo> all = new HashMap<>();
            DownloadWhenPlayDb.listAll(all, new HashMap<String, String>());
            tasks = all;
        }
        return tasks;
    }

    /** Reads the table again (another process changed it). */
    public synchronized void reload() {
        tasks = null;
    }

    /**
     * Records a file saved to the cache; a file of the same song and kind replaces the older one
     * (whose file is deleted when it is a different file). Then trims the cache.
     */
    public synchronized void addTask(CacheTaskInfo info) {
        if (info == null || info.getFilepath() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (info.getCreateTime() <= 0) {
            info.setCreateTime(now);
        }
        if (info.getLastUseTime() <= 0) {
            info.setLastUseTime(now);
        }
        if (info.getSize() <= 0) {
            info.setSize(new File(info.getFilepath()).length());
        }
        CacheTaskInfo old = tasks().put(info.getKey(), info);
        if (old != null) {
            DownloadWhenPlayDb.deleteItem(old);
            if (!info.getFilepath().equals(old.getFilepath())) {
                deleteFile(old.getFilepath());
            }
        }
        DownloadWhenPlayDb.insert(info);
        KwLogger.info(TAG, "addTask " + info);
        trimCache();
    }

    /** The cached files, in no particular order. */
    public synchronized List<CacheTaskInfo> getTasks() {
        return new ArrayList<>(tasks().values());
    }

    /**
     * Drops records whose file is gone, then deletes the longest-unused cached files until they
     * take at most {@link #MAX_CACHE_BYTES} and the volume has {@link #MIN_FREE_BYTES} free.
     */
    public synchronized void trimCache() {
        List<CacheTaskInfo> list = new ArrayList<>();
        long total = 0;
        for (CacheTaskInfo info : new ArrayList<>(tasks().values())) {
            File file = info.getFilepath() == null ? null : new File(info.getFilepath());
            if (file == null || !file.exists()) {
                remove(info);
                continue;
            }
            long size = file.length();
            info.setSize(size);
            total += size;
            list.add(info);
        }
        Collections.sort(list, new Comparator<CacheTaskInfo>() {
            @Override
            public int compare(CacheTaskInfo a, CacheTaskInfo b) {
                return Long.compare(a.getLastUseTime(), b.getLastUseTime());
            }
        });
        int i = 0;
        while (i < list.size() && (total > MAX_CACHE_BYTES || isShortOfSpace(list.get(i).getFilepath()))) {
            CacheTaskInfo oldest = list.get(i++);
            total -= oldest.getSize();
            remove(oldest);
            deleteFile(oldest.getFilepath());
            KwLogger.info(TAG, "trimCache dropped " + oldest);
        }
    }

    private void remove(CacheTaskInfo info) {
        tasks().remove(info.getKey());
        DownloadWhenPlayDb.deleteItem(info);
    }

    private static boolean isShortOfSpace(String path) {
        try {
            File dir = new File(path).getParentFile();
            if (dir == null || !dir.exists()) {
                return false;
            }
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            KwLogger.warn(TAG, "could not delete " + path);
        }
    }
}
