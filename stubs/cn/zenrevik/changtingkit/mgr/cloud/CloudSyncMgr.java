/*
 * Stand-in for the account's cloud copy of the recently played books (the sign-in service's sync),
 * which no address in this program reaches: with sync on, a push or a fetch fails and a full sync
 * changes nothing.
 */
package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.RecentBean;
import event.ChargeEventCenter;

import java.util.List;

/**
 * 听书云同步：keeps the recently played books in step with the user's cloud copy, for CloudDataMgr.
 * With sync on a push or a fetch ends in onError (ERROR_NO_SERVICE) and a full sync changes
 * nothing; with sync off nothing is sent at all. CloudDataMgr keeps sync off, and keeps every row
 * locally either way.
 */
public final class CloudSyncMgr {
    private static final String TAG = "CloudSyncMgr";
    /** The cloud copy cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final CloudSyncMgr INSTANCE = new CloudSyncMgr();

    private volatile boolean enabled;

    private CloudSyncMgr() {
    }

    public static CloudSyncMgr getInstance() {
        return INSTANCE;
    }

    /** Turns syncing with the cloud copy on or off. */
    public void observe(boolean enabled) {
        this.enabled = enabled;
    }

    /** Brings the whole local store in step with the cloud copy. */
    public void syncAll() {
        if (!enabled) {
            KwLogger.info(TAG, "syncAll: sync off");
            return;
        }
        KwLogger.warn(TAG, "syncAll: no cloud service");
    }

    /** Sends the recent rows to the cloud copy; the listener (may be null) hears the outcome. */
    public void pushRecent(List<RecentBean> recents, RecentSyncListener listener) {
        KwLogger.info(TAG, "pushRecent " + (recents != null ? recents.size() : 0));
        fail(listener);
    }

    /** Fetches the cloud copy of the recent rows; the listener hears the rows and their books. */
    public void fetchRecent(List<RecentBean> recents, RecentSyncListener listener) {
        KwLogger.info(TAG, "fetchRecent " + (recents != null ? recents.size() : 0));
        fail(listener);
    }

    private void fail(final RecentSyncListener listener) {
        if (listener == null) {
            return;
        }
        ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
            @Override
            public void call() {
                listener.onError(ERROR_NO_SERVICE, enabled ? "no cloud service" : "sync off");
            }
        });
    }
}
