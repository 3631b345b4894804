/*
 * Describes one group of cached data that can be cleared, together with an estimated size, built
 * by chaining the add and include calls. Each call records directories, paths or flags and adds
 * their usage at that moment to size. clear() then empties every recorded directory, registers a
 * ForwardingListener with CacheManager for each recorded path, and clears logs, the image disk
 * cache or search history according to the flags. checked and enabled are flags set by callers
 * that clear() never reads. Several methods first let SwordProxy take over the call when a
 * SwordSwitches bit is set, and return its result instead of running the body.
 */
package cn.zenrevik.mod.cache;

import cache.CacheManager;
import app.core.ServiceLocator;
import app.hooks.CustomizerHolder;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.kwmusiccar.KwApp;
import download.DownloadManager;
import logbridge.ForwardingListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 缓存信息类
 */
public class CacheInfo implements ICache {
    private final String name;
    /**
     * Running total: each add or include call adds to it and setSize overwrites it; clear() leaves
     * it unchanged.
     */
    private long size;
    private boolean checked;
    private boolean enabled;

    /**
     * Flags read only by clear(). They are set by the include methods and never reset, so a second
     * clear() repeats the same work.
     */
    private boolean clearLogs;
    private boolean clearMemory;
    private boolean clearFiles;
    /**
     * keys holds resolved directory paths from both addKeys and addKeyNames, and paths holds the
     * raw strings given to addPaths. Both stay null until the first add, and clear() checks for
     * that.
     */
    private List<String> keys;
    private List<String> paths;

    public CacheInfo(String name) {
        this.name = name;
    }

    /**
     * Stores each path as given and adds CacheManager.getTimestamp(path) to size. Adding the same
     * path twice stores it and counts it twice, and an empty varargs call still creates the list.
     */
    public CacheInfo addPaths(String... paths) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(paths, this, 5905);
            if (result.isSupported) {
                return (CacheInfo) result.result;
            }
        }
        if (this.paths == null) {
            this.paths = new ArrayList<>();
        }
        for (String s : paths) {
            size += CacheManager.getInstance().getTimestamp(s);
            this.paths.add(s);
        }
        return this;
    }

    /**
     * Resolves each int key through DirectoryUtils.getDirectory and counts FileUtils2.getFileSize
     * of the result. The resolved path, not the int, is what clear() later compares and empties.
     */
    public CacheInfo addKeys(int... keys) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[735] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(keys, this, 5886);
            if (result.isSupported) {
                return (CacheInfo) result.result;
            }
        }
        if (this.keys == null) {
            this.keys = new ArrayList<>();
        }
        for (int key : keys) {
            String s = DirectoryUtils.getDirectory(key);
            size += FileUtils2.getFileSize(s);
            this.keys.add(s);
        }
        return this;
    }

    /**
     * Same as addKeys, for the audiobook folders (19 the downloaded chapters, 16 the chapter cache,
     * as the download path builders name them); the keys go through StoragePaths.getPath.
     */
    public CacheInfo addKeyNames(int... keys) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(keys, this, 5895);
            if (result.isSupported) {
                return (CacheInfo) result.result;
            }
        }
        // Shares the keys list with addKeys, so both kinds of directory are emptied by the same
        // loop in clear().
        if (this.keys == null) {
            this.keys = new ArrayList<>();
        }
        for (int key : keys) {
            String s = StoragePaths.getPath(key);
            size += FileUtils2.getFileSize(s);
            this.keys.add(s);
        }
        return this;
    }

    /**
     * Counts the .xlog usage of directories 29 and 30. clear() removes these files through
     * clearXlogDirs rather than through the keys loop.
     */
    public CacheInfo includeLogs() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5912);
            if (result.isSupported) {
                return (CacheInfo) result.result;
            }
        }
        clearLogs = true;
        size += DirectoryUtils.getDirectoryUsage(29, ".xlog");
        size += DirectoryUtils.getDirectoryUsage(30, ".xlog");
        return this;
    }

    /**
     * Adds nothing to size; the flag only makes clear() wipe the search history.
     */
    public CacheInfo includeMemory() {
        clearMemory = true;
        return this;
    }

    /**
     * Adds the image cache size reported by ImageManager; clear() later calls
     * ImageManager.clearDiskCache for the same flag.
     */
    public CacheInfo includeFiles() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5919);
            if (result.isSupported) {
                return (CacheInfo) result.result;
            }
        }
        clearFiles = true;
        size += ImageManager.getCacheSize(KwApp.getInstance3());
        return this;
    }

    /**
     * Works in a fixed order: key directories, then paths, then logs, image files and search
     * history. Null lists and unset flags are skipped.
     */
    @Override
    public void clear() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5922).isSupported) {
            return;
        }
        if (this.keys != null) {
            for (String key : this.keys) {
                // Before the directory from DirectoryUtils.getDirectory(2) is emptied, the
                // download manager's finished list is appended to SeldaTia under
                // "download.finish". A null list skips this step, and the directory is still
                // cleared.
                if (Objects.equals(key, DirectoryUtils.getDirectory(2))) {
                    MusicList downloads = ServiceLocator.getDownloadMgr().getDownloadedList();
                    if (downloads != null) {
                        ServiceLocator.getSeldaTia().appendMusics("download.finish", downloads.toList());
                    }
                }
                // For the directory from StoragePaths.getPath(19), deleteAllTasks(1) runs before
                // its files are removed.
                if (Objects.equals(key, StoragePaths.getPath(19))) {
                    DownloadManager.getDownloadMgr().deleteAllTasks(1);
                }
                FileUtils2.clearDir(key);
            }
        }
        // Each path gets a new ForwardingListener wrapping CustomizerHolder.customizer through
        // CacheManager.setCallback.
        if (this.paths != null) {
            for (String path : this.paths) {
                CacheManager.getInstance().setCallback(path, new ForwardingListener(CustomizerHolder.customizer));
            }
        }
        if (clearLogs) {
            DirectoryUtils.clearXlogDirs();
        }
        if (clearFiles) {
            ImageManager.clearDiskCache(App.getInstance());
        }
        if (clearMemory) {
            SearchHistoryUtils.clearSearchHistory();
        }
    }

    /**
     * Replaces the total built by the add and include calls; later add calls keep adding to the
     * new value.
     */
    @Override
    public ICache setSize(long size) {
        this.size = size;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * Returns ICache so the call can end a builder chain.
     */
    public ICache setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
