package cleanup;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.DownloadWhenPlayDb;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheTaskInfo;

/**
 * Clears the music that was saved while it played (the download_when_play_list records and their
 * files), for the "clear cache" choice of the start screen.
 */
public final class MusicCacheCleaner {
    private static final String TAG = "MusicCacheCleaner";

    private MusicCacheCleaner() {
    }

    /**
     * Deletes every saved file and its record. Runs on the calling thread.
     */
    public static void clearAll() {
        Map<String, CacheTaskInfo> all = new HashMap<>();
        Map<String, String> keyByPath = new HashMap<>();
        DownloadWhenPlayDb.listAll(all, keyByPath);
        int deleted = 0;
        for (CacheTaskInfo info : all.values()) {
            String path = info.getFilepath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && !file.delete()) {
                    KwLogger.warn(TAG, "could not delete " + path);
                }
            }
            deleted += DownloadWhenPlayDb.deleteItem(info) > 0 ? 1 : 0;
        }
        KwLogger.info(TAG, "clearAll records:" + all.size() + " deleted:" + deleted);
    }
}
