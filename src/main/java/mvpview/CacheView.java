package mvpview;

import cn.zenrevik.mod.cache.ICache;

import java.util.List;

/**
 * The clear-cache page: a scan runs while the loading animation plays, each scanned cache is
 * reported as it is measured, and the scan ends with the full list and its total size in bytes.
 */
public interface CacheView extends RelaxView {
    void startLoadingAnimation();

    void showScanProgress(String path, long length);

    void showCaches(List<ICache> caches, long totalBytes);
}
