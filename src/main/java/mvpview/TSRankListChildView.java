package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;

/**
 * One tag's ranked audiobooks, loaded page by page.
 */
public interface TSRankListChildView extends BaseView {
    void onBooksLoaded(KwList<BookBean> books);
}
