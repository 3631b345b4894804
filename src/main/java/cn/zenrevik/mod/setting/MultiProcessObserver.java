/*
 * Watches settings changes published through a content URI. It takes the changed key from the
 * URI's last segment and drops that key from the SettingManager cache, so the next read goes back
 * to the store. A root-path change also makes each non-main process refresh its root directory.
 */
package cn.zenrevik.mod.setting;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import core.SettingsHolder;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;

public class MultiProcessObserver extends ContentObserver {
    public MultiProcessObserver(Handler handler) {
        super(handler);
        KwLogger.info("MultiProcessObserver", "MultiProcessObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String key = uri.getLastPathSegment();
        KwLogger.info("MultiProcessObserver", "MultiProcessObserver onChange with uri LastPathSegment:" + uri.getLastPathSegment());
        // The process that stores a new root path refreshes itself in setKuwoRootPath; here only
        // processes other than the main one refresh.
        if ("KEY_KUWO_ROOT_PATH".equals(key) && !App.getInstance().isCurrentProcessMain()) {
            DirectoryUtils.refreshRootDir(true);
        }
        // Every change clears the key from the cache, whatever the key is, so a cached value never
        // outlives a write seen by this observer.
        SettingsHolder.getSettingMgr().removeCache(key);
    }
}
