/*
 * Player observer told when a book has loaded, with a load-more flag, or has failed.
 */
package playback2;

import cn.zenrevik.base.messagemgr.PlayerObserver;
import cn.zenrevik.bean.BookBean;

public interface BookObserver extends PlayerObserver {
    void onBookLoaded(BookBean bean, boolean loadMore);
    void onBookError();
}
