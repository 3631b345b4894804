package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

/**
 * Watches the download tables another process writes: a change of the play-cache table
 * (download_when_play_list) makes the play cache read it again, a change of the downloaded-files
 * table makes the download cache manager reload its items.
 */
public class DownloadObserver extends ContentObserver {
    private static final String TAG = "DownloadObserver";

    public DownloadObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String path = uri == null ? null : uri.getPath();
        KwLogger.debug(TAG, "onChange " + uri);
        if (path == null || path.contains("download_when_play_list")) {
            CacheTaskManager.getInstance().reload();
        }
        if (path == null || path.contains("kwhd_downpathmusicfiles")) {
            DownloadCacheManager.updateDownloadItems();
        }
    }
}
