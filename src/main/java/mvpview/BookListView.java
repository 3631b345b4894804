package mvpview;

import cn.zenrevik.bean.BookBean;

/**
 * A paged grid of audiobooks, one page of books per onDataLoaded.
 */
public interface BookListView extends DataListView<BookBean> {
}
