package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * Outcome of syncing recently played books: the user's recent rows and the books they belong to,
 * or an error code with its message.
 */
public interface RecentSyncListener {
    void onSuccess(List<RecentBean> recents, List<BookBean> books);

    void onError(int errorCode, String errorMsg);
}
