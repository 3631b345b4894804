package download;

import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgr;
import cn.zenrevik.changtingkit.mgr.cloud.CloudDataMgrApi;
import cn.zenrevik.changtingkit.mgr.download.DownloadMgr;
import cn.zenrevik.changtingkit.mgr.download.DownloadMgrImpl;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;

/**
 * 听书模块的入口：the three managers of the audiobook kit, for the pages and helpers outside it.
 * <ul>
 *   <li>{@link #getPlayControl()}: playing a book (state, current book and chapter, chapter list);</li>
 *   <li>{@link #getDownloadMgr()}: chapter downloads;</li>
 *   <li>{@link #getDataStore()}: the saved books, chapters and recent plays.</li>
 * </ul>
 */
public final class DownloadManager {
    private static DownloadMgr downloadMgr;

    private DownloadManager() {
    }

    public static PlayHelper getPlayControl() {
        return PlayHelper.getInstance();
    }

    /** Built and initialized on first use. */
    public static synchronized DownloadMgr getDownloadMgr() {
        if (downloadMgr == null) {
            DownloadMgr mgr = new DownloadMgrImpl();
            mgr.init();
            downloadMgr = mgr;
        }
        return downloadMgr;
    }

    public static CloudDataMgrApi getDataStore() {
        return CloudDataMgr.getInstance();
    }
}
